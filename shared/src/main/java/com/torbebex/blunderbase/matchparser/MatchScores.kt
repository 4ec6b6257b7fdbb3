package com.torbebex.blunderbase.matchparser

/**
 * As a data class, two scores compare equal only when all six fields match.
 */
data class MatchScores(
    // Is Money Game
    val isMoneyGame: Boolean,
    // Match Length
    val matchLength: Int,
    // Player Score
    val playerScore: Int,
    // Opponent Score
    val opponentScore: Int,
    // Is Crawford
    val isCrawford: Boolean,
    // Is Jacoby Rule
    val jacobyRuleValid: Boolean
)
