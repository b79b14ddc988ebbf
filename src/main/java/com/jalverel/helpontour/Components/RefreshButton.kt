/*
 * A 40 dp toolbar button showing the ic_redo icon at 18×18 dp, all set up by ToolbarIconButton.
 */
package com.jalverel.helpontour.Components

import android.content.Context
import com.jalverel.helpontour.R

class RefreshButton(context: Context) :
        ToolbarIconButton(context,
                R.drawable.ic_redo,
                18,
                18) {
}
