/*
 * Describes a font by path and name and builds a Typeface from the app's bundled assets.
 */
package com.jalverel.helpontour.UIConfigComponents

import android.content.Context
import android.graphics.Typeface
import com.jalverel.helpontour.App
import java.io.File
import kotlinx.serialization.Serializable

@Serializable
class Font(
    val path: String,
    val name: String
)

fun Font.toTypeface(): Typeface {
    val context: Context = App.context.applicationContext
    /**
     * Directories in path are dropped, so a/b/x.ttf loads fonts/x.ttf from assets.
     */
    return Typeface.createFromAsset(context.assets, "fonts/" + File(path).name)
}
