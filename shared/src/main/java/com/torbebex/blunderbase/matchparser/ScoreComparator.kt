package com.torbebex.blunderbase.matchparser

import kotlin.comparisons.compareValues

internal class ScoreComparator : Comparator<GameRecord?> {
    override fun compare(a: GameRecord?, b: GameRecord?): Int = compareValues(b?.evaluation?.score, a?.evaluation?.score)
}
