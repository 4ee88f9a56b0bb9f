/*
 * Converts the monthly form's answer objects to and from an Android Parcel as a flat run of ints
 * and strings. Each write function has a matching read function, and both must handle fields in
 * the same order, because a Parcel stores no field names. A rating is its id followed by its level
 * ordinal. Coaching is the coach contact followed by a counted list of reasons.
 */
package com.draledex.lib.ui.monthlyForm.presentation.entities

import android.os.Parcel

internal fun Parcel.readAccueilRating(): AccueilRating {
    return AccueilRating(
        readInt(),
        readRateLevel()
    )
}

internal fun Parcel.readContenuRating(): ContenuRating {
    return ContenuRating(
        readInt(),
        readRateLevel()
    )
}

internal fun Parcel.readFormateurRating(): FormateurRating {
    return FormateurRating(
        readInt(),
        readRateLevel()
    )
}

internal fun Parcel.readToolsRating(): ToolsRating {
    return ToolsRating(
        readInt(),
        readRateLevel()
    )
}

internal fun Parcel.readAccompagnementRating(): AccompagnementRating {
    return AccompagnementRating(
        readInt(),
        readRateLevel()
    )
}

/**
 * The writers store level.ordinal, so the int passed to getRateTypeFromInt here is that ordinal.
 */
private fun Parcel.readRateLevel(): MonthlyFormRateLevel =
    MonthlyFormRateLevel.getRateTypeFromInt(readInt())


internal fun Parcel.readCoaching(): Coaching {
    return Coaching(
        readCoachContact(),
        readContactReasons()
    )
}

private fun Parcel.readCoachContact(): CoachContact {
    return CoachContact(
        readInt(),
        readBooleanExtension()
    )
}

internal fun Parcel.readComment(): Comment {
    // readString() is forced non-null with !!, so a string written by writeComment must sit at
    // this position.
    return Comment(
        readInt(), readString()!!
    )
}

private fun Parcel.readContactReasons(): List<CoachContactReason> {
    // The count written by writeCoaching sets how many entries follow: a count of 2 reads six more
    // ints, and a count of 0 returns an empty list.
    val size = readInt()
    val contactReasons: MutableList<CoachContactReason> = ArrayList()

    for (i in 0 until size) {
        // The checked flag is asserted non-null, so a -1 stored for it makes this read throw
        // instead of adding a reason.
        contactReasons.add(
            CoachContactReason(
                readInt(),
                readReasonType(),
                readBooleanExtension()!!
            )
        )
    }

    return contactReasons
}

private fun Parcel.readReasonType(): MonthlyFormCoachContactReason {
    return MonthlyFormCoachContactReason.getReasonFromInt(
        readInt()
    )
}

internal fun Parcel.writeAccueilRating(accueilRating: AccueilRating) {
    writeInt(accueilRating.id)
    writeInt(accueilRating.level.ordinal)
}

internal fun Parcel.writeContenuRating(contenuRating: ContenuRating) {
    writeInt(contenuRating.id)
    writeInt(contenuRating.level.ordinal)
}

internal fun Parcel.writeFormateurRating(formateurRating: FormateurRating) {
    writeInt(formateurRating.id)
    writeInt(formateurRating.level.ordinal)
}

internal fun Parcel.writeToolsRating(toolsRating: ToolsRating) {
    writeInt(toolsRating.id)
    writeInt(toolsRating.level.ordinal)
}

internal fun Parcel.writeAccompagnementRating(accompagnementRating: AccompagnementRating) {
    writeInt(accompagnementRating.id)
    writeInt(accompagnementRating.level.ordinal)
}

internal fun Parcel.writeCoaching(coaching: Coaching) {
    writeInt(coaching.coachContact.id)
    writeBooleanExtension(
        coaching.coachContact.isEnabled
    )

    writeInt(coaching.reasons.size)
    for (reason in coaching.reasons) {
        writeInt(reason.id)
        writeInt(reason.type.ordinal)
        writeBooleanExtension(reason.isChecked)
    }
}

internal fun Parcel.writeComment(comment: Comment) {
    writeInt(comment.id)
    writeString(comment.text)
}

// Nullable boolean encoding: -1 = null, 1 = true, anything else = false
private fun Parcel.readBooleanExtension(): Boolean? {
    // Only 1 decodes as true, so the 0 from writeBooleanExtension and any other stray value both
    // read back as false.
    return when (readInt()) {
        -1 -> null
        1 -> true
        else -> false
    }
}

private fun Parcel.writeBooleanExtension(value: Boolean?) =
    when {
        (value == null) -> writeInt(-1)
        (value == true) -> writeInt(1)
        else -> writeInt(0)
    }
