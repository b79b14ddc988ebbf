/*
 * An image URL with the width and height that set the art cell's ratio.
 */
package com.jalverel.helpontour.Modules.Tours

class TourArtUIModel(
    val imageUrl: String,
    val width: Int,
    val height: Int
)
