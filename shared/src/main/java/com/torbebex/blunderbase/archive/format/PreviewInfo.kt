/*
 * Reads a small preview descriptor from the header stream: a 32-bit offset, a 16-bit width and
 * height, and eight more bytes, advancing the stream with each read.
 */
package com.torbebex.blunderbase.archive.format

import com.torbebex.blunderbase.io.readUInt16
import com.torbebex.blunderbase.io.readUInt32
import java.io.InputStream

class PreviewInfo(inputStream: InputStream) {

    private val offset: Long

    private val width: Int
    private val height: Int

    private val data: ByteArray

    init {
        offset = inputStream.readUInt32()

        width = inputStream.readUInt16()

        height = inputStream.readUInt16()

        data = inputStream.readNBytes(8)
    }
}
