/*
 * Common relative-layout base type for toolbar buttons that adds no behavior.
 */
package com.jalverel.helpontour.Components

import android.content.Context
import org.jetbrains.anko._RelativeLayout

abstract class ToolbarButton(context: Context) :
        _RelativeLayout(context)
