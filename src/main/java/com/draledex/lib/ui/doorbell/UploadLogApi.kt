package com.draledex.lib.ui.doorbell

import okhttp3.MultipartBody
import retrofit2.Call
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query
import retrofit2.http.Url

/**
 * Doorbell's upload endpoint: posts file to url, with apiKey as the "key" query parameter; answers
 * the ids of the uploaded files.
 */
interface UploadLogApi {
    @Multipart
    @POST
    fun upload(@Url url: String,
               @Part file: MultipartBody.Part,
               @Query("key") apiKey: String,
               @Header("User-Agent") userAgent: String): Call<List<Int>>
}
