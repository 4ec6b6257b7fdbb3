/*
 * Declares writing deck content, export format, directory and collection-name settings, and
 * closing.
 */
package com.torbebex.blunderbase.anki.storage

import com.torbebex.blunderbase.deck.ExportFormat

interface DeckStore {
    fun writeDeckFile(content: String): String
    var format: ExportFormat
    fun setDirectory(directory: String)
    fun setCollectionName(name: String)
    fun close()
}
