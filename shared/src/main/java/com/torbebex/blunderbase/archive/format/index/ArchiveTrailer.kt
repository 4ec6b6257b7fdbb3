/*
 * Decodes the fixed-size trailer from an in-memory blob, reading fields in order; the sizes it
 * exposes let ArchiveReader locate the registry and the archive section.
 */
package com.torbebex.blunderbase.archive.format.index

import com.torbebex.blunderbase.io.readLengthChecked
import com.torbebex.blunderbase.io.readUInt32
import java.io.ByteArrayInputStream

class ArchiveTrailer(blob: ByteArray) {

    val checksum: Long
    val fileCount: Int
    private val unknownField: Long
    val registrySize: Int
    val archiveSize: Int
    val compressed: Boolean
    private val rest: ByteArray

    companion object {
        const val SIZE = 36
    }

    init {
        ByteArrayInputStream(blob).use { inputStream ->
            checksum = inputStream.readUInt32()
            fileCount = inputStream.readLengthChecked("fileCount")

            unknownField = inputStream.readUInt32()

            registrySize = inputStream.readLengthChecked("registrySize")

            archiveSize = inputStream.readLengthChecked("archiveSize")

            val compressedValue = inputStream.readUInt32()
            // Any nonzero value counts as compressed, so 1 and 2 both give true.
            compressed = compressedValue != 0L

            // Whatever follows the fields read above is kept here unparsed.
            rest = inputStream.readAllBytes()
        }
    }
}
