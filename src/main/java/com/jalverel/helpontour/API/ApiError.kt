package com.jalverel.helpontour.API

/**
 * Error type handed to request failure callbacks; description gives user-facing text.
 */
interface ApiError {
    val description: String
}
