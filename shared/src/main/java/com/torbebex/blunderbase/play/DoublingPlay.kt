package com.torbebex.blunderbase.play

import com.torbebex.blunderbase.matchparser.MatchScores

class DoublingPlay(info: MatchScores, board: Board, label: String?,
                             private val winChance: Float, private val gammonChance: Float,
                             private val backgammonChance: Float, private val doubleType: DoubleType) :
    AbstractPlay(info, board, label) {

    fun getWinChance(): Float {
        return winChance
    }

    fun getGammonChance(): Float {
        return gammonChance
    }

    fun getBackgammonChance(): Float {
        return backgammonChance
    }

    fun getDoubleType(): DoubleType {
        return doubleType
    }
}
