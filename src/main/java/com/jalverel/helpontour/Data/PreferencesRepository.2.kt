package com.jalverel.helpontour.Data

import android.content.SharedPreferences

fun SharedPreferences.setValue(value: String?, key: String) {
    val editor = edit()
    editor.putString(key, value)
    // apply() updates the in-memory value at once and writes to disk asynchronously.
    editor.apply()
}

fun SharedPreferences.setBooleanValue(value: Boolean, key: String) {
    val editor = edit()
    editor.putBoolean(key, value)
    editor.apply()
}
