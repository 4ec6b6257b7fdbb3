/*
 * Writes export records into a collection database through its DAO. setStore must run first,
 * because the store is lateinit, and it also resets the id counter. addCard refuses a record whose
 * id is already a note guid, then inserts a note and a card that share one id. writeDeck inserts
 * the collection row built from templates with fixed note type and deck ids, and dropCards deletes
 * notes and cards by those shared ids.
 */
package com.torbebex.blunderbase.export

import com.torbebex.blunderbase.di2.ExportRecord
import com.torbebex.blunderbase.io.normalizeWhitespace
import com.torbebex.blunderbase.storage.CollectionDatabase
import com.torbebex.blunderbase.time.Clock
import java.io.IOException

class DeckWriter {

    private lateinit var store: CollectionDatabase
    private var nextId: Long = 1

    fun setStore(store: CollectionDatabase) {
        this.store = store
        this.nextId = 1
    }

    fun addCard(card: ExportRecord) : Long {
        checkUnique(card)
        val now = Clock.now()
        // The id is the clock value plus a per-store counter, so calls within the same clock tick
        // still get different ids: now 5000 with nextId 1 gives 5001, and a second call before the
        // clock moves gives 5002.
        val id: Long = now + nextId++
        store.collectionDao.insertNote(
            id,
            card.blunderBaseId,
            // note type id, as used for %%model%% in the templates
            1681424009686L,
            now / 1000,
            -1L,
            normalizeWhitespace("${card.blunderBaseId}${SEPARATOR}${card.positionHtml}${SEPARATOR}${card.evaluationHtml}"),
            card.blunderBaseId
        )
        // The card reuses the note id as both its own id and its note id, which lets dropCards
        // pass one id list to both deletes.
        store.collectionDao.insertCard(
            id,
            id,
            // deck id, as used for %%deck%% in the templates
            1681425110379L,
            now / 1000,
            id
        )
        return id
    }

    fun writeDeck() {
        val now = Clock.now()
        store.collectionDao.insertCollection(
            now / 1000,
            now,
            now,
            replaceTimestamp(
                Templates.config(),
                "%%",
                1681424009686L
            ),
            replaceTimestamp(
                replaceTimestamp(
                    Templates.model(),
                    "%%model%%",
                    1681424009686L
                ),
                "%%modDate%%",
                1681424009L
            ).replace("%%name%%", "Blunder Base Card"),
            replaceTimestamp(
                replaceTimestamp(
                    Templates.deck(),
                    "%%deck%%",
                    1681425110379L
                ),
                "%%modDate%%",
                1681425110L
            ).replace("%%name%%", "Blunder Base"),
            Templates.dconf()
        )
    }

    fun toJson(): String {
        return "{}"
    }

    /**
     * Throws IOException when any stored note already has this record's id as its guid.
     */
    private fun checkUnique(card: ExportRecord) {
        val notes = store.collectionDao.findGuid(card.blunderBaseId).executeAsList()
        if (notes.isNotEmpty()) {
            throw IOException("Blunder Base Id: " + card.blunderBaseId + " already available")
        }
    }

    private fun replaceTimestamp(source: String, toBeReplaced: String, v: Long): String {
        return source.replace(toBeReplaced, v.toString())
    }

    fun dropCards(noteIds: List<Long>) {
        this.store.collectionDao.deleteNotes(noteIds)
        this.store.collectionDao.deleteCards(noteIds)
    }

    companion object {
        private const val SEPARATOR = '\u001F'
    }

}
