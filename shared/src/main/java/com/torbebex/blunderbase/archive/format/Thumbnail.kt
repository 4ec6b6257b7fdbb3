/*
 * Reads the thumbnail bytes, first rejecting an offset or size that would not fit in an Int.
 */
package com.torbebex.blunderbase.archive.format

import java.io.IOException
import java.io.InputStream

class Thumbnail(inputStream: InputStream, offset: Long, size: Long) {

    private val data: ByteArray

    init {
        if (offset > Int.MAX_VALUE) {
            throw IOException("Thumbnail offset too big: $offset")
        }
        if (size > Int.MAX_VALUE) {
            throw IOException("Thumbnail size too big: $size")
        }

        // The offset is counted from the current stream position, and those bytes are read and
        // discarded; a zero or negative offset skips nothing.
        if (offset > 0) {
            inputStream.readNBytes(offset.toInt())
        }

        data = inputStream.readNBytes(size.toInt())
    }
}
