/*
 * An AppCompatActivity with no members of its own and a companion flag, isImplemented, fixed at
 * false.
 */
package com.jalverel.helpontour.AR

import androidx.appcompat.app.AppCompatActivity

class ARActivity : AppCompatActivity() {

    companion object {
        val isImplemented = false
    }
}
