/*
 * Maps a purchasable product from JSON. Equality and hashCode use id only.
 */
package com.jalverel.helpontour.Models

import com.google.gson.annotations.SerializedName

/*
IAP Product model
*/

data class IAPProduct(@SerializedName("id") val id: Int)
{
    @SerializedName("google_play_id")
    var googlePlayId: String? = null

    @SerializedName("title")
    var title: String? = null
}
