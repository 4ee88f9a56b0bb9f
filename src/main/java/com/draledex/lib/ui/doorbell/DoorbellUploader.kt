/*
 * Uploads one file as a multipart request to an application-specific upload endpoint and reports
 * the result through an optional Listener. Each uploadFile call builds a fresh network client and
 * Retrofit API from baseUrl, then queues the request asynchronously. When the response arrives,
 * onSuccess receives the returned integer list; onError is called for an HTTP error status or a
 * transport failure.
 */
package com.draledex.lib.ui.doorbell

import android.content.Context
import android.util.Log

import com.draledex.module_network.createNetworkClient

import java.io.File

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class DoorbellUploader(private val context: Context,
                              private val id: String,
                              private val apiKey: String,
                              private val baseUrl: String = "https://doorbell.io/api/") {
    /**
     * This is a relative path that is appended to baseUrl when the call is made; for example, id
     * "42" gives applications/42/upload.
     */
    private val endPoint: String = "applications/${id}/upload"
    /**
     * The listener is read only when the response arrives, so it must be set by then to receive
     * the result; if it is null, the outcome is only logged.
     */
    var listener: Listener? = null

    interface Listener {
        fun onSuccess(ids: List<Int>)
        fun onError()
    }

    fun uploadFile(file: File) {
        val network = createNetworkClient(baseUrl=baseUrl, debug=false)
        val api = network.create(UploadLogApi::class.java)
        // The file is sent with the text/plain media type under the form field "file", and it
        // keeps its own file name.
        val txtBdy = file.asRequestBody("text/plain".toMediaTypeOrNull())
        val multiPartBdy = MultipartBody.Part.createFormData("file", file.name, txtBdy)


        // The absolute URL is passed with each call; the api key and the fixed client string fill
        // the remaining upload arguments.
        api.upload(baseUrl + endPoint,
                    multiPartBdy,
                    apiKey,
                    "Doorbell Android SDK").enqueue(object :
                                                        Callback<List<Int>> {
                                                            override fun onResponse(call: Call<List<Int>>, response: Response<List<Int>>) {
                                                                if(response.isSuccessful) {
                                                                    Log.v("DoorbellUploader", "Upload success")
                                                                    listener?.onSuccess(response.body()!!)
                                                                } else {
                                                                    // Responses outside the 2xx range arrive here rather
                                                                    // than in onFailure; the raw response is logged
                                                                    // before the listener is notified.
                                                                    Log.v("DoorbellUploader", "Upload failed. ERROR -> ${response.raw()}")
                                                                    listener?.onError()
                                                                }
                                                            }

                                                            // This runs when no HTTP response was handled, for
                                                            // example on a network or conversion failure.
                                                            override fun onFailure(call: Call<List<Int>>, t: Throwable) {
                                                                Log.e("DoorbellUploader", "Upload error:${t.message}")
                                                                listener?.onError()
                                                            }
                                                        })
    }
}
