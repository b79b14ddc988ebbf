/*
 * Navigates to a destination with slide animations: forward moves use slide_in_right and
 * slide_out_left, and popping back uses the mirrored pair.
 */
package com.jalverel.helpontour.Extensions

import android.os.Bundle
import androidx.annotation.IdRes
import androidx.navigation.NavController
import androidx.navigation.NavOptions
import com.jalverel.helpontour.R

fun NavController.navigateAnimated(@IdRes destination: Int, args: Bundle? = null) {
    val options = NavOptions.Builder()
        .setEnterAnim(R.anim.slide_in_right)
        .setExitAnim(R.anim.slide_out_left)
        .setPopEnterAnim(R.anim.slide_in_left)
        .setPopExitAnim(R.anim.slide_out_right)
        .build()
    this.navigate(destination, args, options)
}
