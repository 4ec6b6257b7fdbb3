package com.torbebex.blunderbase.desktop.model.file

import com.torbebex.blunderbase.anki.storage.DeckStore
import com.torbebex.blunderbase.deck.ExportFormat
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/** Writes the deck beside the position files: an Anki package (.apkg) or an Anki text import file (.txt). */
class DeckStoreImpl : DeckStore {
    private lateinit var directory: String
    private var collectionName: String? = null

    override var currentDeck: ExportFormat = ExportFormat.APKG

    // the folder of the position files
    override fun addDeck(name: String) {
        directory = name
    }

    // the temporary collection file, packed into the .apkg and removed on close
    override fun removeDeck(name: String) {
        collectionName = name
    }

    // writes the deck file from the content and returns its path
    override fun findDeck(name: String): String {
        val deck = File(directory, "$DECK_FILE_NAME.${currentDeck.name.lowercase()}")
        when (currentDeck) {
            ExportFormat.APKG -> ZipOutputStream(deck.outputStream()).use { zip ->
                zip.putNextEntry(ZipEntry(collectionName))
                File(directory, collectionName!!).inputStream().use { it.copyTo(zip) }
                zip.putNextEntry(ZipEntry("media"))
                zip.write(name.toByteArray())
                zip.closeEntry()
            }
            ExportFormat.TXT -> deck.writeText(name)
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
