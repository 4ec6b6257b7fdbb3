package com.torbebex.blunderbase.play

import java.io.IOException

class Board {

    var checkers = INITIAL_CHECKERS
        set(value) {
            validateCheckers(value)
            field = value
        }

    /**
     * Die value in 0..6.
     */
    var firstDie: Int = 0
        set(value) {
            validateDie(value)
            field = value
        }

    /**
     * Die value in 0..6.
     */
    var secondDie: Int = 0
        set(value) {
            validateDie(value)
            field = value
        }

    /**
     * Cube value, positive or negative; its absolute value must be one of 1, 2, 4, 8, 16, 32, 64.
     */
    var cubeValue = 1
        set(value) {
            if (Math.abs(value) in VALID_CUBE_VALUES) {
                field = value
            } else {
                throw IOException("Illegal cube value: $value")
            }
        }

    val isDiceRolled: Boolean get() {
        return (firstDie != 0) && (secondDie != 0)
    }

    private fun validateCheckers(checkers: IntArray) {
        if (checkers.size != 26) {
            throw IllegalArgumentException("checkers array must have size 25")
        }
        var playerCheckers = 0
        var opponentCheckers = 0
        for (ch in checkers) {
            if (ch > 0) {
                playerCheckers += ch
            } else {
                opponentCheckers -= ch
            }
        }

        if (playerCheckers > 15) {
            throw IllegalArgumentException("Too many player checkers: $playerCheckers")
        }
        if (opponentCheckers > 15) {
            throw IllegalArgumentException("Too many opponent checkers: $opponentCheckers")
        }
    }

    private fun validateDie(die: Int) {
        if (die !in 0..6) {
            throw IOException("Invalid dice value: $die")
        }
    }

    companion object {

        private val INITIAL_CHECKERS = IntArray(26) { 0 }.also {
            it[1] = -2
            it[6] = 5
            it[8] = 3
            it[12] = -5
            it[13] = 5
            it[17] = -3
            it[19] = -5
            it[24] = 2
        }

        private val VALID_CUBE_VALUES: List<Int> = listOf(1, 2, 4, 8, 16, 32, 64)

    }

}
