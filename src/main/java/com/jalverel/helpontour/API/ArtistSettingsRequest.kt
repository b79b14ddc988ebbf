/*
 * Fetches artist settings from GET api/settings through the shared Retrofit client and forwards
 * the result to the caller's completion.
 */
package com.jalverel.helpontour.API

class ArtistSettingsRequest : ArtistSettingsRequestInterface {
    /**
     * A var, so another NetworkService can be assigned before execute is called.
     */
    var networkService = NetworkService.getInstance()

    override fun execute(completion: ArtistSettingsRequestInterface.Completion) {
        networkService.buildService()
            .create(ArtistSettingsRequestService::class.java)
            .execute()
            .execute(
                onSuccess = {
                    completion.success(settings = it)
                },
                onFailure = {
                    completion.failure(error = it)
                }
            )
    }
}
