/*
 * Reads a whole archive from one stream in strict order (header, then thumbnail, then archive
 * body) and closes the stream afterwards. Each step starts where the previous one stopped, so
 * reordering them breaks parsing.
 */
package com.torbebex.blunderbase.archive.format

import com.torbebex.blunderbase.archive.format.index.ArchiveReader
import java.io.InputStream

class FileReader(inputStream: InputStream) {

    private val header: ArchiveHeader
    private val thumbnail: Thumbnail

    val archive: ArchiveReader

    init {
        inputStream.use {
            header = ArchiveHeader(
                inputStream = inputStream,
            )

            thumbnail = Thumbnail(
                inputStream = inputStream,
                offset = header.thumbnailOffset,
                size = header.thumbnailSize,
            )

            archive = ArchiveReader(
                inputStream = inputStream,
            )
        }
    }
}
