/*
 * A toolbar icon button that shows the left-chevron drawable.
 */
package com.jalverel.helpontour.Components

import android.content.Context
import com.jalverel.helpontour.R

class BackButton(context: Context): ToolbarIconButton(context,
        R.drawable.ic_chevron_left,
        10,
        16)
