package com.draledex.lib.ui.monthlyForm.domain.usecases

import android.content.Context
import com.draledex.lib.ui.doorbell.logsExtractor.DeviceInfoForSupport
import com.draledex.lib.ui.monthlyForm.data.UserMonthlyFormRepositoryImpl
import com.draledex.lib.ui.monthlyForm.datasource.MonthlyFormApi
import com.draledex.lib.ui.monthlyForm.datasource.UserMonthlyFormRemoteDataSourceImpl
import com.draledex.lib.ui.monthlyForm.domain.MonthlyFormRulesV1
import com.draledex.lib.ui.monthlyForm.domain.MonthlyFormRulesV2
import com.draledex.lib.ui.monthlyForm.domain.entities.ErrorSource
import com.draledex.lib.ui.monthlyForm.domain.entities.MFDomainErrorData
import com.draledex.lib.ui.monthlyForm.domain.entities.MonthlyFormAnswers
import com.draledex.lib.ui.monthlyForm.domain.entities.MonthlyFormRelease
import com.draledex.module_network.createNetworkClient
import com.draledex.standin.StandInServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Fetches the form of release 1 v[version] as the fragment builds its use case, rates 4 everywhere, answers, pushes. */
internal fun pushAnswers(context: Context, token: String, version: Int, url: String = "http://localhost:8089/monthlyform/v1/monthlyForm",
                         answer: MonthlyFormAnswers.() -> Unit = {}): MFDomainErrorData {
    // The release id is always 1; only the version varies between calls.
    val release = MonthlyFormRelease(1, version)
    val api = createNetworkClient(context.getString(com.studilib.R.string.PREFIX_LMS_URL)).create(MonthlyFormApi::class.java)
    // Version 1 gets the V1 rules; any other version gets V2.
    val useCase = UserMonthlyFormUseCase(UserMonthlyFormRepositoryImpl(UserMonthlyFormRemoteDataSourceImpl(url, "Bearer $token", api)),
        if (version == 1) MonthlyFormRulesV1(release) else MonthlyFormRulesV2(release), DeviceInfoForSupport(context))
    // Blocks until the form is fetched; data!! throws if the fetch came back without a form.
    val form = useCase.fetch().blockingGet().data!!
    // All five ratings are set to 4 before the caller's lambda runs, so the lambda can override
    // any of them.
    with(form.answers.ratingAnswers) { listOf(accueilAnswer, contenuAnswer, formateurAnswer, toolsAnswer, accompagnementAnswer) }
        .forEach { it.value = 4 }
    form.answers.answer()
    // A failed push comes back as MFDomainErrorData rather than as an exception, which lets
    // callers read its source and code.
    return useCase.push(form).blockingGet()
}

@RunWith(RobolectricTestRunner::class)
class UserMonthlyFormUseCaseTest {
    private val server = StandInServer().start(8089)
    private val context = RuntimeEnvironment.getApplication()

    @After fun tearDown() = server.shutdown()

    @Test fun formsOfBothVersionsReachTheLmsWithTheirIdsValuesAndSource() {
        server.monthlyForm.releaseVersion = 1
        assertEquals(ErrorSource.NONE, pushAnswers(context, "u1", 1).errorSource)
        server.monthlyForm.releaseVersion = 2
        pushAnswers(context, "u2", 2) { coachingAnswers.coachContactAnswer.value = false }
        val received = server.monthlyForm.answers
        // A version 1 push sends 5 responses and a version 2 push sends 14, with ids 1 to 14. Id 1
        // holds a rating of 4 and id 6 holds the coach-contact answer, set to false.
        assertEquals(listOf("u1" to 5, "u2" to 14), received.map { it.token to it.responses.size })
        val values = received.last().responses.associate { it.id to it.value }
        assertEquals((1..14).toSet(), values.keys)
        assertEquals(listOf("4", "false", "false"), listOf(1, 6, 14).map { values[it] })
        val device = DeviceInfoForSupport(context)
        assertEquals(device.osName to device.appCodeVersion.toString(), received.last().source.let { it.name to it.codeVersion })
    }

    @Test fun refusalsComeBackAsServerErrorsWithTheirCodeAndOtherFailuresAsUnknown() {
        // The server refuses a tools rating of 0 with code 1004, which comes back as a SERVER
        // error carrying that code.
        val unrated = pushAnswers(context, "u1", 2) { ratingAnswers.toolsAnswer.value = 0 }
        assertEquals(ErrorSource.SERVER to 1004, unrated.errorSource to unrated.codeError)
        // A push to an unknown path maps to UNKNOWN; the server stores neither of the two failed
        // pushes.
        assertEquals(ErrorSource.UNKNOWN, pushAnswers(context, "u1", 2, "http://localhost:8089/monthlyform/v9").errorSource)
        assertTrue(server.monthlyForm.answers.isEmpty())
    }
}
