package com.torbebex.blunderbase.matchparser

import com.torbebex.blunderbase.io.readDouble
import com.torbebex.blunderbase.io.readInt32
import com.torbebex.blunderbase.io.readInt8
import com.torbebex.blunderbase.io.readInt8Array
import com.torbebex.blunderbase.io.readUInt32
import com.torbebex.blunderbase.play.Board
import com.torbebex.blunderbase.play.CheckerPlay
import java.io.ByteArrayInputStream
import java.io.InputStream
import java.util.LinkedList

@Suppress( "PrivatePropertyName" )
class MoveRecord(
    blob: ByteArray,
    version: Int
) : Record {

    private val startingBoard = Board()
    private val currentBoard = Board()
    private val turn: PlayerSide
    private val moves: List<CheckerPlay>
    private val moveCount: Int
    val analysis: MatchReader
    private val isDoubled: Boolean
    private val cubeValue: Double?
    private val player1Points: Double
    private val player2Points: Int
    private val luck: Double
    private val cubeHistory = arrayListOf<Int>()
    private val player1Action: EvalLevel
    private val player2Action: EvalLevel
    private val doublesCount: Int

    // Result board
    private val resultBoard = Board()
    private val resultCode: Int
    private val finalCube: Double?
    private val isResigned: Boolean
    private val crawfordState: Int
    // v24
    private val beaverFlag: Boolean?
    // v26
    private val rating: UInt?
    private val rating2: UInt?
    // v27
    private val extra: Int?

    // Index of the current board among the game list's boards, if found
    val playedMoveIndex: Int?

    init {
        ByteArrayInputStream(blob).use { stream ->
            // Reserved
            stream.readNBytes(9)
            // Starting board
            startingBoard.checkers = stream.readInt8Array( 26 )
            currentBoard.checkers = stream.readInt8Array( 26 )
            // Reserved
            stream.readNBytes(3)
            turn = if ( stream.readInt32() == 1 ) {
                PlayerSide.PLAYER_ONE
            } else {
                PlayerSide.PLAYER_TWO
            }
            moves = try {
                // Automatically trimed empty moves
                readMoves( stream )
            } catch ( e: Exception ) {
                listOf<CheckerPlay>()
            }
            startingBoard.firstDie = stream.readInt32()
            startingBoard.secondDie = stream.readInt32()
            currentBoard.firstDie = startingBoard.firstDie
            currentBoard.secondDie = startingBoard.secondDie
            val rawCubeValue = PowerOfTwoReader.readPowerOfTwo( stream )
            startingBoard.cubeValue = rawCubeValue
            currentBoard.cubeValue = rawCubeValue
            // Unused double
            stream.readDouble()
            moveCount = stream.readInt32()

            analysis = MatchReader( stream )
            val gameStates = arrayListOf<Board>()
            analysis.plays.forEach { gs -> gameStates.add( gs.board ) }
            playedMoveIndex = findBoardIndex( gameStates, currentBoard )

            isDoubled = (stream.read()!=0)
            // Reserved
            stream.readNBytes(3)
            // -1000.0 marks a missing value
            val rawParsedCubeValue = stream.readDouble()
            cubeValue = if ( rawParsedCubeValue == -1000.0 ) {
                null
            } else {
                rawParsedCubeValue
            }
            player1Points = stream.readDouble()
            player2Points = stream.readInt32()
            // Reserved
            stream.readNBytes(4)
            luck = stream.readDouble()
            for ( index in 1..32 ) {
                val code = stream.readInt32()
                // Only the first moveCount entries are kept
                if ( index <= moveCount ) {
                    cubeHistory.add( code )
                }
            }
            player1Action = EvalLevel.fromCode( stream.readInt32() )
            player2Action = EvalLevel.fromCode( stream.readInt32() )

            doublesCount = stream.readInt32()

            // Result board
            resultBoard.checkers = stream.readInt8Array( 26 )
            // Dice come from the starting board
            resultBoard.firstDie = startingBoard.firstDie
            resultBoard.secondDie = startingBoard.secondDie
            // and get the updated cube value
            resultBoard.cubeValue = rawCubeValue
            resultCode = stream.readInt8()
            // Reserved
            stream.read()
            val rawFinalCube = stream.readDouble()
            finalCube = if ( rawFinalCube == -1000.0 ) {
                null
            } else {
                rawFinalCube
            }
            isResigned = ( stream.read()!=0 )
            // Reserved
            stream.readNBytes(3)
            crawfordState = stream.readInt32()

            // v24
            if ( version >= 24 ) {
                beaverFlag = ( stream.read()!=0 )
                // Reserved
                stream.readNBytes(3)
            } else {
                beaverFlag = null
            }
            // v26
            if ( version >= 26 ) {
                rating = stream.readUInt32().toUInt()
                rating2 = stream.readUInt32().toUInt()
            } else {
                rating = null
                rating2 = null
            }
            // v27
            if ( version >= 27 ) {
               extra = stream.readInt32()
            } else {
                extra = null
            }
        }
    }

    @Throws
    private fun readMoves(
        stream : InputStream
    ): List<CheckerPlay> {
        var earlyTermination = false
        val nowMoves = arrayListOf<CheckerPlay>()
        // Queue for easier parsing
        var counter = LinkedList<Int>()
        // Load Queue
        for ( index in 1..8 ) {
            counter.addLast( stream.readInt32() )
        }
        // Parse & terminate
        for ( index in 1..4 ) {
            val head = counter.removeFirst()
            val tail = counter.removeFirst()
            if ( !earlyTermination ) {
                if ( head != -1 ) {
                    nowMoves.add(
                        if ( tail >= 0 ) {
                            CheckerPlay(
                                head + 1,
                                tail + 1
                            )
                        } else {
                            CheckerPlay(
                                head + 1,
                                0
                            )
                        }
                    )
                } else {
                    earlyTermination = true
                }
            }
        }
        return listOf( *nowMoves.toTypedArray() )
    }

    private fun findBoardIndex(
        list : List<Board>,
        g1: Board
    ): Int? {
        for ( i in list.indices ) {
            if ( list[i].checkers.contentEquals( g1.checkers ) )
            {
                return i
            }
        }
        return null
    }
}
