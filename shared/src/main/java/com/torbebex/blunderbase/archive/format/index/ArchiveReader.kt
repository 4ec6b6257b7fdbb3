/*
 * Loads the rest of the stream into memory and parses it from the end, where an archive section, a
 * registry and a fixed-size trailer follow each other. The trailer is read first because its sizes
 * locate everything else. The checksum is verified next, and then the registry is built so entries
 * can be looked up by name. The two required entries are each validated, extracted, inflated when
 * flagged, checked and wrapped in a RecordReader.
 */
package com.torbebex.blunderbase.archive.format.index

import com.torbebex.blunderbase.matchparser.RecordReader
import com.torbebex.blunderbase.io.inflate
import com.torbebex.blunderbase.io.verifyCrc
import java.io.IOException
import java.io.InputStream

class ArchiveReader(inputStream: InputStream) {

    private val data: ByteArray

    lateinit var trailer: ArchiveTrailer
    lateinit var registry: FileRegistry

    lateinit var xgi: RecordReader
    lateinit var xg: RecordReader

    init {
        data = inputStream.readAllBytes()

        readTrailer()

        verifyChecksum()

        readRegistry()

        readXgi()
        readXg()
    }

    private fun readTrailer() {
        if (data.size < ArchiveTrailer.SIZE) {
            throw IOException("No archive record possible, archive blob has size ${data.size}")
        }

        val trailerBlob = data.takeLast(ArchiveTrailer.SIZE).toByteArray()
        trailer = ArchiveTrailer(
            blob = trailerBlob,
        )
    }

    private fun readRegistry() {
        // For example, with registrySize 100 and a trailer size of 36, this keeps the last 136
        // bytes and then their first 100, which is the registry sitting directly before the
        // trailer.
        val dataBeforeTrailer = data.takeLast(trailer.registrySize + ArchiveTrailer.SIZE)
        val registryBlob = dataBeforeTrailer.take(trailer.registrySize).toByteArray()
        registry = FileRegistry(
            blob = registryBlob,
            isCompressed = trailer.compressed,
            fileCount = trailer.fileCount,
        )
    }

    private fun verifyChecksum() {
        // The CRC covers the archive section and the registry but not the trailer; with
        // archiveSize 600 and registrySize 100, it takes the last 736 bytes and checks their first
        // 700.
        val checkData = data
            .takeLast(trailer.archiveSize + trailer.registrySize + ArchiveTrailer.SIZE)
            .take(trailer.archiveSize + trailer.registrySize)
            .toByteArray()
        verifyCrc(
            data = checkData,
            checksum = trailer.checksum,
        )
    }

    private fun findEntry(name: String): RegistryEntry {
        // Both entries are looked up during init, so if either one is absent the IOException stops
        // the whole archive from loading.
        return registry.entries[name] ?: throw IOException("File $name not found in archive")
    }

    private fun validateEntry(entry: RegistryEntry) {
        if (!entry.isCompressedEntry && entry.originalSize != entry.compressedSize) {
            throw IOException("${entry.name}: File is not compressed and original and compressed size differ: " +
                "o = ${entry.originalSize}, c = ${entry.compressedSize}")
        }

        if (entry.isCompressedEntry && entry.compressedSize == 0) {
            throw IOException("${entry.name}: File is compressed and compressed size is zero")
        }
    }

    private fun readEntryData(entry: RegistryEntry): ByteArray {
        // The entry start is counted from the beginning of the archive section
        val headerSizePlusTrailer = trailer.archiveSize + trailer.registrySize + ArchiveTrailer.SIZE
        // entry.start is relative to the start of the archive section: with 1000 bytes,
        // archiveSize 600, registrySize 100 and start 50, takeLast(736 - 50) begins at index 314,
        // which is 264 + 50, and compressedSize bytes are taken from there.
        val entryData = data
            .takeLast(headerSizePlusTrailer - entry.start)
            .toByteArray()
            .take(entry.compressedSize)
            .toByteArray()
        return if (entry.isCompressedEntry) {
            entryData.inflate()
        } else {
            entryData
        }
    }

    private fun checkInflatedSize(data: ByteArray, entry: RegistryEntry) {
        verifyCrc(
            data = data,
            checksum = entry.checksum,
        )

        if (data.size != entry.originalSize) {
            throw IOException("${entry.name}: Inflated size is ${data.size}, " +
                "should be ${entry.originalSize}")
        }
    }

    private fun readXgi() {
        val entry = findEntry("temp.xgi")

        validateEntry(entry)

        val entryData = readEntryData(entry)

        checkInflatedSize(
            data = entryData,
            entry = entry,
        )

        xgi = RecordReader(
            blob = entryData,
        )
    }

    private fun readXg() {
        val entry = findEntry("temp.xg")

        validateEntry(entry)

        val entryData = readEntryData(entry)

        checkInflatedSize(
            data = entryData,
            entry = entry,
        )

        xg = RecordReader(
            blob = entryData,
        )
    }
}
