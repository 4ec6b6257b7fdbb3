package com.torbebex.blunderbase.play

import com.torbebex.blunderbase.matchparser.MatchScores

class TakePlay(info: MatchScores, board: Board, label: String?, val dice: List<String>,
                         val hits: List<Float>, val cubeValue: Int?) : AbstractPlay(info, board, label)
