package com.torbebex.blunderbase.matchparser

import com.torbebex.blunderbase.io.readFloat
import com.torbebex.blunderbase.io.readInt16
import com.torbebex.blunderbase.io.readInt32
import com.torbebex.blunderbase.io.readInt8Array
import com.torbebex.blunderbase.play.Board
import java.io.InputStream

class BoardState(inputStream: InputStream) {

    val metadata: Board = Board()
    private val level: EvalLevel
    private val pipCountOne: Int
    private val pipCountTwo: Int
    private val onRoll: Boolean
    private val crawfordFlag: Boolean
    private val mustRoll: Boolean
    private val isAutoDouble: Boolean
    private val startingPoints: RollInfo
    private val endingPoints: RollInfo
    val equityOne: Float
    val equityTwo: Float
    val equityThree: Float
    private val engineLevel: EvalLevel
    private val isCubeLeft: Boolean
    private val isCubeRight: Boolean

    init {
        inputStream.use {
            metadata.setCheckers( readInt8Array(it, 26) )
            it.readNBytes(2)
            level = EvalLevel.fromCode(readInt32(it))
            pipCountOne = readInt32(it)
            pipCountTwo = readInt32(it)
            
            // Fall back to a cube value of 1 if it can't be read
            try {
                metadata.setCubeValue(readInt32(it))
            } catch (e: Exception) {
                metadata.setCubeValue(1)
            }

            if (readInt32(it) == -1)
                metadata.setCubeValue( -1 * metadata.getCubeValue() )
            onRoll = readInt32(it) == 1
            crawfordFlag = readInt16(it) == 1
            it.readNBytes(2)
            mustRoll = readInt16(it) == 1
            isAutoDouble = readInt16(it) == 1

            startingPoints = RollInfo(
                                readFloat(it),
                                readFloat(it),
                                readFloat(it),
                                readFloat(it),
                                readFloat(it),
                                readFloat(it),
                                readFloat(it)
                                )            
            equityOne = readFloat(it)
            equityTwo = readFloat(it)
            equityThree = readFloat(it)
            engineLevel = EvalLevel.fromCode(readInt16(it))

            when (readInt16(it)) {
                1 -> { isCubeLeft = true; isCubeRight = false }
                2 -> { isCubeLeft = false; isCubeRight = true }
                3 -> { isCubeLeft = true; isCubeRight = true }
                else -> { isCubeLeft = false; isCubeRight = false }
            }

            endingPoints = RollInfo(
                                readFloat(it),
                                readFloat(it),
                                readFloat(it),
                                readFloat(it),
                                readFloat(it),
                                readFloat(it),
                                readFloat(it)
                                )
        }

    }
}
