/*
 * Gson target for the state list response, mapping the "states" array.
 */
package com.jalverel.helpontour.API.Requests

import com.jalverel.helpontour.Models.State
import com.google.gson.annotations.SerializedName

class StateListResponse {
    @SerializedName("states")
    var states: List<State>? = null
}
