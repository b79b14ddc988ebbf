/*
 * Holds one country's name, dial code and code, mapped to JSON keys for both Gson and kotlinx
 * serialization.
 */
package com.jalverel.helpontour.Misc

import com.google.gson.annotations.SerializedName
import kotlinx.serialization.Serializable

@Serializable
class PhoneCode (
        @SerializedName("name") var name: String,
        @SerializedName("dial_code") var dialCode: String,
        @SerializedName("code") var code: String
)
