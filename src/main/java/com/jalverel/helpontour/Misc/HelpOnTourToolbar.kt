/*
 * A Toolbar that inflates its own layout into itself. It zeroes the content insets so that layout
 * starts flush at both edges, with or without navigation.
 */
package com.jalverel.helpontour.Misc

import android.content.Context
import android.view.LayoutInflater

import androidx.appcompat.widget.Toolbar

import com.jalverel.helpontour.R

class HelpOnTourToolbar(context: Context) : Toolbar(context) {

    init {
        LayoutInflater.from(context).inflate(R.layout.help_on_tour_toolbar, this, true)
        setContentInsetsRelative(0, 0)
        setContentInsetsAbsolute(0, 0)
        contentInsetStartWithNavigation = 0
    }
}
