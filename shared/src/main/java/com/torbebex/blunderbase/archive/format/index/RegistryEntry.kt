/*
 * Parses one fixed-size registry record from its blob in field order: two prefixed strings, three
 * length-checked integers, a CRC and two single bytes.
 */
package com.torbebex.blunderbase.archive.format.index

import com.torbebex.blunderbase.io.readLengthChecked
import com.torbebex.blunderbase.io.readPrefixedString
import com.torbebex.blunderbase.io.readUInt32
import java.io.ByteArrayInputStream

class RegistryEntry(blob: ByteArray) {

    val name: String

    private val path: String

    val originalSize: Int

    val compressedSize: Int

    val start: Int

    val checksum: Long

    val isCompressedEntry: Boolean

    private val method: Int

    companion object {
        const val SIZE = 532
    }

    init {
        ByteArrayInputStream(blob).use { inputStream ->
            name = inputStream.readPrefixedString(256)
            path = inputStream.readPrefixedString(256)

            originalSize = inputStream.readLengthChecked("originalSize of $name")
            compressedSize = inputStream.readLengthChecked("compressedSize of $name")

            // start is an offset from the beginning of the archive section and is used by
            // ArchiveReader.readEntryData.
            start = inputStream.readLengthChecked("start of $name")

            checksum = inputStream.readUInt32()

            // A flag byte of 0 marks the entry as compressed; any other value, including -1 when
            // the blob has run out, marks it as stored.
            val compressionFlag = inputStream.read()
            isCompressedEntry = compressionFlag == 0

            method = inputStream.read()
        }
    }
}
