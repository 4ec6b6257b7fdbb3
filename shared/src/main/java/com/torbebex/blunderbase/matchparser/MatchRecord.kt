package com.torbebex.blunderbase.matchparser

import com.torbebex.blunderbase.io.readDouble
import com.torbebex.blunderbase.io.readInt16
import com.torbebex.blunderbase.io.readInt32
import com.torbebex.blunderbase.io.readInt8Array
import com.torbebex.blunderbase.io.readPrefixedString
import com.torbebex.blunderbase.play.Board
import java.io.ByteArrayInputStream

class MatchRecord(blob: ByteArray, recordVersion: Int) : Record {

    val player: PlayerSide
    val doubled: Boolean
    val taken: Boolean
    private val crawford: Boolean
    private val beaver: Boolean
    private val sameSide: Boolean
    private val hasCube: Boolean
    private val metadata: Board = Board()
    val board: BoardState
    private val equityOne: Double?
    private val equityTwo: Double?
    private val equityThree: Double?
    private val equityFour: Double?
    private val notation: String
    private val score: Int
    private val isCrawfordGame: Boolean
    private val isJacobyGame: Boolean
    private val evalLevel: EvalLevel
    private val rolloutLevel: EvalLevel
    private val cubeValue: Int
    private val cubeTurned: Boolean
    private val cubeOffered: Boolean
    private val equityFive: Double?
    private val equitySix: Double?
    private val wasDoubled: Boolean
    private val moveCount: Int
    private val extraFlagA: Boolean?
    private val extraFlagB: Boolean?
    private val extraFlagC: Boolean?
    private val extraCountA: Int?
    private val extraCountB: Int?
    private val extraCountC: Int?

    init {

        ByteArrayInputStream(blob).use { inputStream ->
            
            inputStream.readNBytes(12)

            player = if (inputStream.readInt32() == 1) PlayerSide.PLAYER_ONE else PlayerSide.PLAYER_TWO

            doubled = inputStream.readInt32() == 1

            when (inputStream.readInt32()) {
                1 -> { taken = true; crawford = false }
                2 -> { taken = true; crawford = true }
                else -> { taken = false; crawford = false }
            }

            when (inputStream.readInt32()) {
                1 -> { beaver = true; sameSide = false }
                2 -> { beaver = true; sameSide = true }
                else -> { beaver = false; sameSide = false }
            }

            hasCube = inputStream.readInt32() == 1

            metadata.cubeValue = PowerOfTwoReader.readPowerOfTwo(inputStream)
            metadata.checkers = inputStream.readInt8Array(26)
            inputStream.readNBytes(2)
            
            board = BoardState(inputStream)

            inputStream.readNBytes(4)

            // -1000.0 marks a missing value
            val equityOneRaw = inputStream.readDouble()
            equityOne = if (equityOneRaw == -1000.0) null else equityOneRaw

            notation = inputStream.readPrefixedString(3)
            
            inputStream.readNBytes(5)

            val equityTwoRaw = inputStream.readDouble()
            equityTwo = if (equityTwoRaw == -1000.0) null else equityTwoRaw

            score = inputStream.readInt32()

            when (inputStream.readInt32()) {
                1 -> { isCrawfordGame = true; isJacobyGame = false }
                2 -> { isCrawfordGame = false; isJacobyGame = true }
                3 -> { isCrawfordGame = true; isJacobyGame = true }
                else -> { isCrawfordGame = false; isJacobyGame = false }
            }

            evalLevel = EvalLevel.fromCode(inputStream.readInt32())

            inputStream.readNBytes(4)

            val equityThreeRaw = inputStream.readDouble()
            equityThree = if (equityThreeRaw == -1000.0) null else equityThreeRaw

            val equityFourRaw = inputStream.readDouble()
            equityFour = if (equityFourRaw == -1000.0) null else equityFourRaw

            rolloutLevel = EvalLevel.fromCode(inputStream.readInt32())

            cubeValue = inputStream.readInt32()

            cubeTurned = inputStream.readInt16() == 1

            cubeOffered = inputStream.readInt16() == 1

            inputStream.readNBytes(4)

            val equityFiveRaw = inputStream.readDouble()
            equityFive = if (equityFiveRaw == -1000.0) null else equityFiveRaw

            val equitySixRaw = inputStream.readDouble()
            equitySix = if (equitySixRaw == -1000.0) null else equitySixRaw

            wasDoubled = inputStream.read() == 1

            inputStream.readNBytes(3)

            moveCount = inputStream.readInt32()

            if ( recordVersion >= 24 )
                extraFlagA = inputStream.read() == 1
            else
                extraFlagA = null

            if ( recordVersion >= 26 ) {
                extraFlagB = inputStream.read() == 1
                extraFlagC = inputStream.read() == 1
            } else {
                extraFlagB = null
                extraFlagC = null
            }

            if ( recordVersion >= 27 )
                extraCountA = inputStream.read()
            else
                extraCountA = null

            if ( recordVersion >= 28 ) {
                extraCountB = inputStream.readInt32()
                extraCountC = inputStream.readInt32()
            } else {
                extraCountB = null
                extraCountC = null
            }

        }
    }
}
