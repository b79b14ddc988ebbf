/*
 * Describes one order line from JSON. Amounts stay as preformatted strings, and the ordered
 * variant is a nested ProductVariant.
 */
package com.jalverel.helpontour.Models

import com.google.gson.annotations.SerializedName

/*
LineItem model
*/

class LineItem(@SerializedName("id") val id: Int)
{
    @SerializedName("display_amount")
    var displayAmount: String? = null

    @SerializedName("quantity")
    var quantity: Int? = null

    @SerializedName("single_display_amount")
    var singleDisplayAmount: String? = null

    @SerializedName("variant")
    var variant: ProductVariant? = null
}
