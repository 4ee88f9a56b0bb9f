/*
 * Gives the rating levels, plus the five topic ratings that the pages change in place. Each rating
 * pairs its question id with a level that can be changed.
 */
package com.draledex.lib.ui.monthlyForm.presentation.entities

/**
 * The levels a rating page offers; MFR_NONE while nothing is chosen. Stored by ordinal.
 */
enum class MonthlyFormRateLevel {
    MFR_NONE,
    MFR_VERY_BAD,
    MFR_BAD,
    MFR_AVERAGE,
    MFR_GOOD,
    MFR_VERY_GOOD;

    companion object {
        /**
         * Index 0 gives MFR_NONE and 5 gives MFR_VERY_GOOD; -1 or 6 throw.
         */
        fun getRateTypeFromInt(value: Int): MonthlyFormRateLevel = values().getOrNull(value)
            ?: throw IllegalArgumentException("MonthlyFormRateLevel - getRateTypeFromInt(): unknown level $value")
    }
}

class AccueilRating(val id: Int, var level: MonthlyFormRateLevel)

class ContenuRating(val id: Int, var level: MonthlyFormRateLevel)

class FormateurRating(val id: Int, var level: MonthlyFormRateLevel)

class ToolsRating(val id: Int, var level: MonthlyFormRateLevel)

class AccompagnementRating(val id: Int, var level: MonthlyFormRateLevel)
