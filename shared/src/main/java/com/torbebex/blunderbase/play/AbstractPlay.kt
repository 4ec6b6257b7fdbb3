package com.torbebex.blunderbase.play

import com.torbebex.blunderbase.matchparser.MatchScores
import kotlin.math.sign

sealed class AbstractPlay(val info: MatchScores, val board: Board, val label: String?) {

    fun buildKey(): String {
        var key = "bbid:"
        for (ch in board.checkers) {
            key += pointToChar(ch)
        }
        key += cubeToChar(board.cubeValue)
        key += pointToChar(board.firstDie)
        key += pointToChar(board.secondDie)
        return key
    }

    val playerPipCount: Int
        get() = pipCount(true)

    val opponentPipCount: Int
        get() = pipCount(false)

    // Positive entries count by their index, negative ones by their distance from point 25
    private fun pipCount(isPlayer: Boolean): Int {
        var pips = 0
        for (i in 0..25) {
            val factor: Int
            if (board.checkers[i] > 0 && isPlayer) {
                factor = i
            } else if (board.checkers[i] < 0 && !isPlayer) {
                factor = -(25 - i)
            } else {
                factor = 0
            }
            pips += factor * board.checkers[i]
        }
        return pips
    }

    // 0 - 25  : A - Z
    // -1 - -25: b - z
    private fun pointToChar(i: Int): Char {
        return if (i >= 0) {
            Char('A'.code + i)
        } else {
            Char('a'.code + Math.abs(i))
        }
    }

    // 1 : 0
    // 2 : 1
    // 4 : 2
    // 8 : 3
    // 16: 4
    // 32: 5
    // 64: 6
    // else: 7 times the sign
    private fun cubeToChar(cubeValue: Int): Char {
        return when (Math.abs(cubeValue)) {
            1 -> pointToChar(0)
            2 -> pointToChar(1 * cubeValue.sign)
            4 -> pointToChar(2 * cubeValue.sign)
            8 -> pointToChar(3 * cubeValue.sign)
            16 -> pointToChar(4 * cubeValue.sign)
            32 -> pointToChar(5 * cubeValue.sign)
            64 -> pointToChar(6 * cubeValue.sign)
            else -> pointToChar(7 * cubeValue.sign)
        }
    }

}
