/*
 * Immutable data-class bundle of clock settings: a type, a per-game flag, two times, two remaining
 * times and two penalty values.
 */
package com.torbebex.blunderbase.matchparser

internal data class TimeSetting(
        val clockType: Int,
        val perGame: Boolean,
        val time1: Int,
        val time2: Int,
        val penalty: Int,
        val timeLeft1: Int,
        val timeLeft2: Int,
        val penaltyMoney: Int
)
