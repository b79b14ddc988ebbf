/*
 * Records a like read from JSON. isPostLike is true only when likableType is exactly "post".
 */
package com.jalverel.helpontour.Models

import com.google.gson.annotations.SerializedName

/*
Like model
*/

data class Like(@SerializedName("id") val id: Int)
{
    @SerializedName("likable_id")
    var likableId: Int? = null

    @SerializedName("likable_type")
    var likableType: String? = null

    fun isPostLike(): Boolean{ return likableType == "post" }
}
