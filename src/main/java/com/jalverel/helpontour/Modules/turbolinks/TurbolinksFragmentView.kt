/*
 * A frame layout holding a single TurbolinksView, which is exposed so the session can attach to
 * it. The inner view is painted with the configured primary background colour, parsed from a hex
 * string.
 */
package com.jalverel.helpontour.Modules.turbolinks

import android.content.Context

import com.jalverel.helpontour.AppConfig
import com.jalverel.helpontour.Extensions.hexToColor
import com.basecamp.turbolinks.TurbolinksView

import org.jetbrains.anko._FrameLayout

class TurbolinksFragmentView(context: Context): _FrameLayout(context) {
    val turbolinksView: TurbolinksView = TurbolinksView(context)

    init {
        addView(turbolinksView)
        turbolinksView.setBackgroundColor(AppConfig.uiConfig.primaryBgColor.hexToColor())
    }
}
