package com.torbebex.blunderbase.matchparser

/** An evaluation as the position file stores it: six chances, then the equity ([score]). */
class RollInfo(
    loseBackgammon: Float,
    loseGammon: Float,
    lose: Float,
    win: Float,
    winGammon: Float,
    winBackgammon: Float,
    val score: Float
)
