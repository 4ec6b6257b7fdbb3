/*
 * Names the two sides of a match: player one and player two.
 */
package com.torbebex.blunderbase.matchparser

enum class PlayerSide {
    PLAYER_ONE,
    PLAYER_TWO;
}
