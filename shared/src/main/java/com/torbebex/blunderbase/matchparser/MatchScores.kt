package com.torbebex.blunderbase.matchparser

data class MatchScores(
    // Is Money Game
    val isMoney: Boolean,
    // Match Length
    val matchLength: Int,
    // Player Score
    val ownScore: Int,
    // Opponent Score
    val oppScore: Int,
    // Is Crawford
    val isCrawford: Boolean,
    // Is Jacoby Rule
    val shalesEnabled: Boolean
)
