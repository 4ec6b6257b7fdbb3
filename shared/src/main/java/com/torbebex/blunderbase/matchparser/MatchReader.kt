/*
 * Parses a fixed-layout binary position file in a single pass inside the constructor and closes
 * the stream afterward. A header fills the shared gameState with its board, dice and cube, and
 * also sets the match length and rule flags. Four blocks of 32 slots each follow, holding boards,
 * checker moves, evaluation levels and roll statistics. Every slot is read, but only the first
 * playCount of each block are kept. buildPlays then joins the four parallel lists by index into
 * GameRecords and sorts them, so plays is ready as soon as construction returns.
 */
package com.torbebex.blunderbase.matchparser

import com.torbebex.blunderbase.io.readFloat
import com.torbebex.blunderbase.io.readInt16
import com.torbebex.blunderbase.io.readInt32
import com.torbebex.blunderbase.io.readInt8
import com.torbebex.blunderbase.io.readInt8Array
import com.torbebex.blunderbase.play.Board
import com.torbebex.blunderbase.play.CheckerPlay
import java.io.InputStream

class MatchReader(inputStream: InputStream) {
    val gameState = Board()
    /**
     * Filled at the end of init from the four lists below, which always end up with equal length.
     */
    val plays: List<GameRecord>

    /**
     * These are parallel lists. Each of the four loops adds an entry for the same slots, so index
     * i refers to the same play in all of them.
     */
    private val positionList = arrayListOf<Board>()
    private val playMoves = arrayListOf<List<CheckerPlay>>()
    private val levelFlags = arrayListOf<LevelFlag>()
    private val rollInfos = arrayListOf<RollInfo>()

    private val matchLength: Int
    private val boardWidth: Int
    private val boardHeight: Int
    private val crawfordRule: Boolean
    private val jacobyRule: Boolean
    private val playCount: Int
    private val isCrawford: Boolean
    private val startSeq: Int
    private val endSeq: Int

    init {
        with(inputStream) {
            // use closes the stream after parsing, including when a read throws.
            use { inputStream ->
                gameState.checkers = inputStream.readInt8Array(26)
                // Two bytes after the 26 checker values are skipped to reach the 32-bit header
                // fields.
                inputStream.readNBytes(2)
                with(gameState) {
                    firstDie = inputStream.readInt32()
                    secondDie = inputStream.readInt32()
                    matchLength = inputStream.readInt32()
                    boardWidth = inputStream.readInt32()
                    boardHeight = inputStream.readInt32()
                    val weight = inputStream.readInt32()
                    val weightExp = inputStream.readInt32()
                    // A zero exponent gives a cube of 1; otherwise the cube is weight times
                    // weightExp, so weight 2 with weightExp 4 gives 8.
                    cubeValue = if (weightExp == 0) 1 else weight * weightExp
                    crawfordRule = inputStream.readInt32() == 1
                    jacobyRule = inputStream.readInt32() == 1
                }
                // If playCount is above 32, each list still keeps at most 32 entries; if it is
                // zero or negative, none are kept and plays is empty.
                playCount = inputStream.readInt32()
                // The file always holds 32 slots; only the first playCount are kept
                var board: Board
                var readTmp: IntArray
                for (i in 1 until 33) {
                    board = Board()
                    readTmp = inputStream.readInt8Array(
                            26)
                    // Kept boards copy the header's cube value and dice, so every position shares
                    // them. Discarded slots are still read so that the stream stays aligned.
                    if (i <= playCount) {
                        board.checkers = readTmp
                        with(board) {
                            cubeValue = gameState.cubeValue
                            firstDie = gameState.firstDie
                            secondDie = gameState.secondDie
                        }
                        positionList.add(board)
                    }
                }
                // Unused move slots are skipped as 8 raw bytes, the size of the four from/to pairs
                // that readPlayMoves consumes.
                for (i in 1 until 33) {
                    if (i <= playCount) {
                        val pp = readPlayMoves(inputStream)
                        playMoves.add(pp)
                    } else {
                        inputStream.readNBytes(8)
                    }
                }

                var levelFlag: LevelFlag
                for (i in 1 until 33) {
                    // Each level slot takes four bytes: a 16-bit level code, a flag byte where any
                    // nonzero value means true, and one discarded byte.
                    val level = EvalLevel.fromCode(inputStream.readInt16())
                    val flag = inputStream.read() != 0
                    inputStream.read()
                    if (i <= playCount) {
                        levelFlag = LevelFlag(level,
                                flag)
                        levelFlags.add(levelFlag)
                    }
                }

                var rollInfo: RollInfo
                // All seven floats are read for every slot, used or not, so the stream stays
                // aligned for the trailing bytes.
                for (i in 1 until 33) {
                    rollInfo = RollInfo(inputStream.readFloat(),
                            inputStream.readFloat(),
                            inputStream.readFloat(),
                            inputStream.readFloat(),
                            inputStream.readFloat(),
                            inputStream.readFloat(),
                            inputStream.readFloat())
                    if (i <= playCount) {
                        rollInfos.add(rollInfo)
                    }
                }
                // After the four blocks come one byte for isCrawford, one skipped byte, and then
                // the start and end sequence bytes.
                isCrawford = inputStream.read() == 0

                inputStream.read()
                startSeq = inputStream.readInt8()
                endSeq = inputStream.readInt8()
                plays = buildPlays()
            }
        }
    }

    /**
     * Combines entry i of each list into one GameRecord. Iterating over playMoves works because
     * every list received entries for the same slots. Lists with more than one record are sorted
     * by ScoreComparator.
     */
    private fun buildPlays(): List<GameRecord> {
        val pts = arrayListOf<GameRecord>()
        playMoves.indices.forEach { i ->
            pts.add(GameRecord(playMoves[i], rollInfos[i], levelFlags[i], positionList[i]))
        }
        if (pts.size > 1) pts.sortWith(ScoreComparator())
        return pts
    }

    /**
     * Always reads exactly four from/to pairs, whatever their content. Stored indices are shifted
     * up by one, a from of -1 ends the move, and a negative to becomes 0. For example, the pairs
     * (7,3), (5,-2), (-1,-1), (0,0) give the moves 8 to 4 and 6 to 0.
     */
    private fun readPlayMoves(inputStream: InputStream): List<CheckerPlay> {
        var terminator = false
        val pp = arrayListOf<CheckerPlay>()
        repeat(4) {
            val from = inputStream.readInt8()
            val to = inputStream.readInt8()
            // pairs after the -1 terminator are still read but ignored
            if (!terminator) {
                when {
                    from == -1 -> terminator = true
                    to >= 0 -> pp.add(CheckerPlay(from + 1, to + 1))
                    else -> pp.add(CheckerPlay(from + 1, 0))
                }
            }
        }
        // Returns a read-only List copy of the collected moves.
        return listOf(*pp.toTypedArray())
    }
}
