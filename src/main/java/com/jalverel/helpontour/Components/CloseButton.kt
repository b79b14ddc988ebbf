/*
 * Toolbar close button using the close icon at size 12 by 12, tagged with a fixed view id.
 */
package com.jalverel.helpontour.Components

import android.content.Context
import com.jalverel.helpontour.R

class CloseButton(context: Context) : ToolbarIconButton(context, R.drawable.ic_close, 12, 12) {
    companion object {
        val id = R.id.close_button_id
    }

    init {
        id = Companion.id
    }
}
