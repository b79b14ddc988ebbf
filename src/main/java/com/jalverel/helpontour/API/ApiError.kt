package com.jalverel.helpontour.API

/**
 * Error type handed to request failure callbacks; getDescription gives user-facing text.
 */
interface ApiError {
    fun getDescription(): String
}
