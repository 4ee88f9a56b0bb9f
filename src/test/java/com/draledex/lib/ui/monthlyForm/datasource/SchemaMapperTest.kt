/*
 * Checks the schema mapper's validation. Numeric codes such as "1004" parse to Int, while "-1", an
 * empty code, or a 0 in either release number makes transform throw IllegalStateException.
 */
package com.draledex.lib.ui.monthlyForm.datasource

import com.draledex.lib.ui.monthlyForm.datasource.entities.ErrorSchema
import com.draledex.lib.ui.monthlyForm.datasource.entities.MonthlyFormMetadataSchema
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test

class SchemaMapperTest {
    private val mapper = SchemaMapper()

    /** What the data sources rely on to tell a server's refusal or release from garbage. */
    @Test fun onlyNumericCodesAndPositiveReleasesAreAccepted() {
        assertEquals(1004, mapper.transform(ErrorSchema("1004", "x")).code)
        // The third argument becomes the released form's version, here 3.
        assertEquals(3, mapper.transform(MonthlyFormMetadataSchema(true, 2, 3)).currentReleasedForm.version)
        listOf({ mapper.transform(ErrorSchema("-1", "x")) }, { mapper.transform(ErrorSchema("", "x")) },
            { mapper.transform(MonthlyFormMetadataSchema(true, 0, 1)) }, { mapper.transform(MonthlyFormMetadataSchema(true, 1, 0)) })
            .forEach { assertThrows(IllegalStateException::class.java) { it() } }
    }
}
