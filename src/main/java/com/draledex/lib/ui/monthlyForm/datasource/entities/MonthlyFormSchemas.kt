package com.draledex.lib.ui.monthlyForm.datasource.entities

import com.google.gson.annotations.SerializedName

/**
 * GET answer: the released form and whether the user has still to answer it.
 */
class MonthlyFormMetadataSchema(
    @SerializedName("show") val show: Boolean,
    @SerializedName("id") val id: Int,
    @SerializedName("version") val version: Int
)

/**
 * POST body: where the answers come from, which form they answer, and the responses.
 */
class MonthlyFormSchema(
    @SerializedName("source") val source: SourceSchema,
    @SerializedName("form") val form: FormSchema,
    @SerializedName("responses") val responses: List<ResponseSchema>
)

class SourceSchema(
    @SerializedName("name") val name: String,
    @SerializedName("code_version") val codeVersion: String
)

class FormSchema(@SerializedName("id") val id: Int, @SerializedName("version") val version: Int)

class ResponseSchema(@SerializedName("id") val id: Int, @SerializedName("value") val value: String)

/**
 * The body of a refusal: code is a number as text.
 */
class ErrorSchema(@SerializedName("code") val code: String, @SerializedName("message") val message: String)
