/*
 * Moves a signed-out user's access token from a legacy local storage database into the credentials
 * store. migrationNeeded checks that no one is signed in, that the database file exists and that
 * it holds a token. migrate then exchanges that token through SignInRequest for new tokens, saves
 * them and deletes the database. Callers get onComplete after success and also when the server
 * rejects the token as unauthorized. They get onFailure only for other API errors, and in that
 * case the database is kept.
 */
package com.jalverel.helpontour.migrations

import android.content.Context
import com.jalverel.helpontour.API.ApiError
import com.jalverel.helpontour.API.ApiUnauthorizedError
import com.jalverel.helpontour.API.Requests.SignInRequest
import com.jalverel.helpontour.API.Requests.SignInRequestInterface
import com.jalverel.helpontour.Data.CredentialsStore
import com.jalverel.helpontour.Models.Tokens

class MigrationFromShawnTokenManager(private val context: Context, private val credentialsStore: CredentialsStore) {
    private val dbName = "RKStorage"
    /**
     * Lazy, so the helper is only created when the token is first read. removeDB closes it before
     * deleting the file.
     */
    private val shawnAccessCacheDBHelper by lazy {
        ShawnAccessCacheDBHelper(context, dbName)
    }

    val migrationNeeded : Boolean
        get() = !credentialsStore.isSignedIn() && dbExists && shawnAccessCacheDBHelper.accessToken != null

    private val dbExists : Boolean
        get() = context.databaseList().contains(dbName)

    fun migrate(onComplete: () -> Unit, onFailure: (ApiError) -> Unit) {
        // When nothing needs migrating, completion is reported without sending any request.
        if(!migrationNeeded) {
            onComplete()
            return
        }

        // If access token is invalid, onComplete is called

        val accessToken = shawnAccessCacheDBHelper.accessToken

        fun migrateAccessToken() {
            if(!dbExists) {
                onComplete()
            }

            if(accessToken == null) {
                removeDB()
                onComplete()
            }
            else {
                SignInRequest().execute(accessToken, object: SignInRequestInterface.Completion {
                    override fun success(tokens: Tokens?) {
                        tokens?.apply {
                            credentialsStore.setTokens(tokens.accessToken, tokens.refreshToken)
                        }
                        removeDB()
                        onComplete()
                    }

                    override fun failure(error: ApiError) {
                        // An unauthorized reply means the old token cannot be used, so the
                        // database is dropped and the migration counts as finished rather than
                        // failed.
                        if(error is ApiUnauthorizedError) {
                                removeDB()
                                onComplete()
                        }
                        else {
                            onFailure(error)
                        }
                    }
                })
            }
        }

        migrateAccessToken()
    }

    private fun removeDB() {
        // Returning early when the file is already gone keeps close and delete from running on a
        // missing database.
        if(!dbExists) return
        shawnAccessCacheDBHelper.close()
        context.deleteDatabase(dbName)
    }
}
