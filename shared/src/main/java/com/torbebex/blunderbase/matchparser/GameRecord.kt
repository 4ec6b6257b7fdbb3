/*
 * Bundles a game's checker plays with its roll evaluation, a level flag and the board.
 */
package com.torbebex.blunderbase.matchparser

import com.torbebex.blunderbase.play.Board
import com.torbebex.blunderbase.play.CheckerPlay

class GameRecord(
    val moves: List<CheckerPlay>,
    val evaluation: RollInfo,
    private val flags: LevelFlag,
    val board: Board
)
