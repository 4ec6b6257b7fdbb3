/*
 * Parses a header blob into scores, a Jacoby rule flag and several counts. Fields are read in
 * order from fixed offsets, and the record version decides whether a final count is present.
 */
package com.torbebex.blunderbase.matchparser

import com.torbebex.blunderbase.io.readInt32
import com.torbebex.blunderbase.io.readInt8Array
import java.io.ByteArrayInputStream

class HeaderRecord(blob: ByteArray, recordVersion: Int): Record {

    val playerScore: Int
    val opponentScore: Int
    val jacobyRule: Boolean
    private val values: IntArray
    private val countOne: Int
    private val flagTwo: Boolean
    private val countTwo: Int
    private val countThree: Int
    private val optionalCount: Int?

    init {
        // Skips the first 12 bytes. Each single-byte flag below is true for any nonzero byte.
        ByteArrayInputStream(blob).use { stream ->
            stream.readNBytes(12)

            playerScore = stream.readInt32()
            opponentScore = stream.readInt32()

            jacobyRule = stream.read() != 0x00

            stream.read();
            
            values = stream.readInt8Array(26)
            countOne = stream.readInt32()
            flagTwo = stream.read() != 0x00;

            stream.readNBytes(3)

            countTwo = stream.readInt32()
            countThree = stream.readInt32()
            // This count exists only from version 26 on: version 25 yields null and reads four
            // fewer bytes.
            optionalCount = if ( recordVersion >= 26 ) {
                stream.readInt32()
            } else {
                null
            }

        }
    }
}
