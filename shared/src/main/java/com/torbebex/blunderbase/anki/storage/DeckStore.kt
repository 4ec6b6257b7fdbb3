package com.torbebex.blunderbase.anki.storage

import com.torbebex.blunderbase.deck.ExportFormat

interface DeckStore {
    fun findDeck(name: String): String
    var currentDeck: ExportFormat
    fun addDeck(name: String)
    fun removeDeck(name: String)
    fun close()
}
