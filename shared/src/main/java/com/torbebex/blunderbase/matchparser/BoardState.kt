/*
 * Decodes one board position and its cube analysis from a binary stream in a fixed field order.
 * Checkers and cube go into a Board; the rest is kept as properties. Every read happens in the
 * constructor, so the order of the read calls is the layout: moving, adding or removing one shifts
 * every later field. The stream is closed when the constructor ends, even if a read throws.
 */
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
    val noDoubleEquity: Float
    val doubleTakeEquity: Float
    val doublePassEquity: Float
    private val engineLevel: EvalLevel
    private val isCubeLeft: Boolean
    private val isCubeRight: Boolean

    init {
        inputStream.use {
            // Reads 26 one-byte checker values, then discards two bytes before the next four-byte
            // fields.
            metadata.checkers = it.readInt8Array(26)
            it.readNBytes(2)
            level = EvalLevel.fromCode(it.readInt32())
            pipCountOne = it.readInt32()
            pipCountTwo = it.readInt32()
            
            // Fall back to a cube value of 1 if it can't be read
            try {
                // If this read throws, the cube value becomes 1 and decoding goes on with the next
                // read.
                metadata.cubeValue = it.readInt32()
            } catch (e: Exception) {
                metadata.cubeValue = 1
            }

            // A following value of -1 flips the sign of the cube value, for example cube 4 then -1
            // gives -4. Any other value leaves it unchanged.
            if (it.readInt32() == -1)
                metadata.cubeValue = -1 * metadata.cubeValue
            onRoll = it.readInt32() == 1
            crawfordFlag = it.readInt16() == 1
            it.readNBytes(2)
            mustRoll = it.readInt16() == 1
            isAutoDouble = it.readInt16() == 1

            // Seven floats are read here, and seven more after the cube flags, so both groups must
            // keep their place around the equity fields.
            startingPoints = RollInfo(
                                it.readFloat(),
                                it.readFloat(),
                                it.readFloat(),
                                it.readFloat(),
                                it.readFloat(),
                                it.readFloat(),
                                it.readFloat()
                                )            
            noDoubleEquity = it.readFloat()
            doubleTakeEquity = it.readFloat()
            doublePassEquity = it.readFloat()
            engineLevel = EvalLevel.fromCode(it.readInt16())

            // Code 1 sets only the left flag, 2 only the right, and 3 both. Any other code,
            // including 0, sets neither.
            when (it.readInt16()) {
                1 -> { isCubeLeft = true; isCubeRight = false }
                2 -> { isCubeLeft = false; isCubeRight = true }
                3 -> { isCubeLeft = true; isCubeRight = true }
                else -> { isCubeLeft = false; isCubeRight = false }
            }

            endingPoints = RollInfo(
                                it.readFloat(),
                                it.readFloat(),
                                it.readFloat(),
                                it.readFloat(),
                                it.readFloat(),
                                it.readFloat(),
                                it.readFloat()
                                )
        }

    }
}
