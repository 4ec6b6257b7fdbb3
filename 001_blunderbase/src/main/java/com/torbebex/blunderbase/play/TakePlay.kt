package com.torbebex.blunderbase.play

import com.torbebex.blunderbase.matchparser.MatchScores

class TakePlay(info: MatchScores, board: Board, label: String?, val dice: List<Int>,
                         val hits: List<Int>, val cubeValue: Int?) : AbstractPlay(info, board, label)
