package com.torbebex.blunderbase.matchparser

import com.torbebex.blunderbase.io.readInt32
import com.torbebex.blunderbase.io.readInt8Array
import java.io.ByteArrayInputStream

class HeaderRecord(blob: ByteArray, recordVersion: Int): Record {

    val version: Int
    val subVersion: Int
    val flagOne: Boolean
    private val values: IntArray
    private val countOne: Int
    private val flagTwo: Boolean
    private val countTwo: Int
    private val countThree: Int
    private val optionalCount: Int?

    init {
        ByteArrayInputStream(blob).use { stream ->
            stream.readNBytes(12)

            version = readInt32(stream)
            subVersion = readInt32(stream)

            flagOne = stream.read() != 0x00

            stream.read();
            
            values = readInt8Array(stream, 26)
            countOne = readInt32(stream)
            flagTwo = stream.read() != 0x00;

            stream.readNBytes(3)

            countTwo = readInt32(stream)
            countThree = readInt32(stream)
            optionalCount = if ( recordVersion >= 26 ) {
                readInt32(stream)
            } else {
                null
            }

        }
    }
}
