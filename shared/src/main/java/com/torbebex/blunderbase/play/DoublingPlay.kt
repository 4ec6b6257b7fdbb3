package com.torbebex.blunderbase.play

import com.torbebex.blunderbase.matchparser.MatchScores

class DoublingPlay(info: MatchScores, board: Board, label: String?,
                             private val noDoubleEquity: Float, private val doubleTakeEquity: Float,
                             private val doublePassEquity: Float, private val doubleType: DoubleType) :
    AbstractPlay(info, board, label) {

    fun getNoDoubleEquity(): Float {
        return noDoubleEquity
    }

    fun getDoubleTakeEquity(): Float {
        return doubleTakeEquity
    }

    fun getDoublePassEquity(): Float {
        return doublePassEquity
    }

    fun getDoubleType(): DoubleType {
        return doubleType
    }
}
