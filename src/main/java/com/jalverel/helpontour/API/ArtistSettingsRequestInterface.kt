/*
 * Callback contract for the artist settings fetch; success may carry null settings.
 */
package com.jalverel.helpontour.API

import com.jalverel.helpontour.Models.ArtistSettings

interface ArtistSettingsRequestInterface {
    interface Completion {
        fun success(settings: ArtistSettings?)
        fun failure(error: ApiError)
    }

    fun execute(completion: Completion)
}
