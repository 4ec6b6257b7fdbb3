package com.torbebex.blunderbase.play

import com.torbebex.blunderbase.matchparser.MatchScores

class TakePlay(info: MatchScores, board: Board, label: String?, val moves: List<String>,
                         val equities: List<Float>, val playedMoveIndex: Int?) : AbstractPlay(info, board, label)
