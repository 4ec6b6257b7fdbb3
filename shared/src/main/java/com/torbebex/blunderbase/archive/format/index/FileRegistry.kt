/*
 * Builds a name-to-entry map from the registry blob, inflating the blob first when the trailer
 * marks it as compressed.
 */
package com.torbebex.blunderbase.archive.format.index

import com.torbebex.blunderbase.io.inflate
import java.io.IOException

class FileRegistry(blob: ByteArray, isCompressed: Boolean, fileCount: Int) {

    private var data = blob

    val entries = HashMap<String, RegistryEntry>()

    init {
        if (isCompressed) {
            data = data.inflate()
        }

        // The blob must hold exactly fileCount fixed-size entries, so 3 entries need 1596 bytes,
        // and a fileCount of 0 needs an empty blob.
        if (data.size != RegistryEntry.SIZE * fileCount) {
            throw IOException("Registry not long enough for $fileCount entries, " +
                "size is ${data.size}")
        }

        for (i in 1..fileCount) {
            val entryData = data.take(RegistryEntry.SIZE).toByteArray()
            val entry = RegistryEntry(entryData)

            if (entry.name.isEmpty()) {
                throw IOException("Registry entry #$i has no name")
            }

            // A repeated name replaces the earlier entry.
            entries[entry.name] = entry

            data = data.drop(RegistryEntry.SIZE).toByteArray()
        }
    }
}
