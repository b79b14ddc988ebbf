/*
 * Retrofit definitions for patching a user by id at api/users/{id}, either with a prepared request
 * body or as a multipart request with a single file part.
 */
package com.jalverel.helpontour.API.Requests

import com.jalverel.helpontour.Models.User
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Multipart
import retrofit2.http.PATCH
import retrofit2.http.Part
import retrofit2.http.Path

interface UserUpdateService {

    @PATCH("api/users/{id}")
    fun update(@Path("id") id: Int, @Body body: RequestBody): Call<User>

    @Multipart
    @PATCH("api/users/{id}")
    fun updateAvatar(@Path("id") id: Int, @Part filePart: MultipartBody.Part): Call<User>

}
