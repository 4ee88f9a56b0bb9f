package com.draledex.lib.ui.monthlyForm.datasource

import com.draledex.lib.ui.monthlyForm.datasource.entities.ErrorSchema
import com.draledex.lib.ui.monthlyForm.datasource.entities.MonthlyFormMetadataSchema
import com.draledex.lib.ui.monthlyForm.datasource.entities.MonthlyFormSchema
import com.google.gson.Gson
import io.reactivex.Completable
import io.reactivex.Single
import retrofit2.HttpException
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Url

interface MonthlyFormApi {

    @GET
    fun fetchMetadata(@Url url: String, @Header("Authorization") bearerToken: String): Single<MonthlyFormMetadataSchema>

    @POST
    fun pushAnswers(
        @Url url: String,
        @Header("Authorization") bearerToken: String,
        @Body form: MonthlyFormSchema
    ): Completable
}

/**
 * A refusal whose body is an error schema becomes its data.Error; anything else is kept as it is.
 */
internal fun Throwable.toServerError(mapper: SchemaMapper): Throwable =
    (this as? HttpException)?.response()?.errorBody()?.string()
        ?.let { body -> runCatching { mapper.transform(Gson().fromJson(body, ErrorSchema::class.java)) }.getOrNull() }
        ?: this
