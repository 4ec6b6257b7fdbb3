package com.torbebex.blunderbase.desktop.model.file

import com.torbebex.blunderbase.anki.storage.DeckStore
import com.torbebex.blunderbase.deck.ExportFormat
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/** Writes the deck beside the position files: an Anki package (.apkg) or an Anki text import file (.txt). */
class DeckStoreImpl : DeckStore {
    /**
     * Must be set before writeDeckFile; close reads it only once a collection name is set.
     */
    private lateinit var directory: String
    private var collectionName: String? = null

    override var format: ExportFormat = ExportFormat.APKG

    // the folder of the position files
    override fun setDirectory(directory: String) {
        this.directory = directory
    }

    // the temporary collection file, packed into the .apkg and removed on close
    override fun setCollectionName(name: String) {
        collectionName = name
    }

    // writes the deck file from the content and returns its path
    override fun writeDeckFile(content: String): String {
        // Always BlunderBase.apkg or BlunderBase.txt in the position folder, replaced on each
        // write.
        val deck = File(directory, "$DECK_FILE_NAME.${format.name.lowercase()}")
        when (format) {
            // APKG needs setCollectionName first and puts the content in the media entry; TXT
            // writes the content as the whole file.
            ExportFormat.APKG -> ZipOutputStream(deck.outputStream()).use { zip ->
                zip.putNextEntry(ZipEntry(collectionName))
                File(directory, collectionName!!).inputStream().use { it.copyTo(zip) }
                // putNextEntry closes the collection entry before media starts.
                zip.putNextEntry(ZipEntry("media"))
                zip.write(content.toByteArray())
                zip.closeEntry()
            }
            ExportFormat.TXT -> deck.writeText(content)
        }
        return deck.path
    }

    override fun close() {
        collectionName?.let { File(directory, it).delete() }
    }

    companion object {
        const val DECK_FILE_NAME = "BlunderBase"
    }
}
