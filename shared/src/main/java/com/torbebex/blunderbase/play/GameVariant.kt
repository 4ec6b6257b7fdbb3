/*
 * Lists the game variants, with ILLEGAL_VALUE as an extra constant.
 */
package com.torbebex.blunderbase.play

enum class GameVariant {
    BACKGAMMON,
    NACKGAMMON,
    HYPERGAMMON,
    LONGGAMMON,
    ILLEGAL_VALUE
}
