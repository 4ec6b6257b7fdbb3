/*
 * Routes deck-building calls to services injected by Koin, choosing between an APKG path and a TXT
 * path by the format stored in deckStore. createDeck must run first. It prepares the chosen
 * exporter and stores the format and directory that addPosition, exportContent and dropCards later
 * dispatch on. Each added position becomes an ExportRecord of question HTML, answer HTML and a
 * key, which goes to the active exporter. License and installation queries pass straight through
 * to the LicenseStore.
 */
package com.torbebex.blunderbase.di2

import com.torbebex.blunderbase.anki.render.AnkiCardBuilder
import com.torbebex.blunderbase.anki.storage.CollectionLoader
import com.torbebex.blunderbase.anki.storage.DeckStore
import com.torbebex.blunderbase.anki.storage.FileStore
import com.torbebex.blunderbase.archive.format.FileReader
import com.torbebex.blunderbase.deck.ExportFormat
import com.torbebex.blunderbase.export.DeckWriter
import com.torbebex.blunderbase.export.NoteExporter
import com.torbebex.blunderbase.license.LicenseData
import com.torbebex.blunderbase.license.LicenseStore
import com.torbebex.blunderbase.play.AbstractPlay
import com.torbebex.blunderbase.play.DoublingPlay
import com.torbebex.blunderbase.play.TakePlay
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class BlunderBaseFacade : KoinComponent {
    /**
     * Koin's inject resolves each dependency lazily on first access, so a missing binding surfaces
     * at first use rather than at construction.
     */
    private val cardBuilder by inject<AnkiCardBuilder>()
    private val txtExporter by inject<NoteExporter>()
    private val apkgExporter by inject<DeckWriter>()
    private val deckStore by inject<DeckStore>()
    private val fileStore by inject<FileStore>()
    private val collectionLoader by inject<CollectionLoader>()
    private val settingsStore by inject<LicenseStore>()
    /**
     * Works in the parent directory of the given path. For APKG, the loaded collection is handed
     * to the writer before writeDeck runs, and its name is kept in deckStore. For TXT, the note
     * exporter is emptied. Any other format only has its format and directory recorded.
     */
    fun createDeck(path: String, format: ExportFormat) {
        val directory = fileStore.getParentDirectory(path)
        when (format) {
            ExportFormat.APKG -> {
                val (collection, collectionName) = collectionLoader.loadCollection(directory)
                apkgExporter.setStore(collection)
                apkgExporter.writeDeck()
                deckStore.setCollectionName(collectionName)
            }
            ExportFormat.TXT -> txtExporter.clear()
            else -> {}
        }
        // These are stored after the per-format setup and for every format; later calls dispatch
        // on this stored format.
        deckStore.format = format
        deckStore.setDirectory(directory)
    }

    fun openFile(path: String): FileReader {
        fileStore.validateExtension(path)
        val inStream = fileStore.openStream(path)
        return FileReader(inStream)
    }

    /**
     * Question HTML comes from the play's info and board. Answer HTML comes from the move page for
     * a TakePlay or from the cube page for a DoublingPlay, whose final argument is true only when
     * the board's cube value is 1. Returns the Long that the active exporter's addCard gives back.
     */
    fun addPosition(play: AbstractPlay): Long {
        val qHtml = cardBuilder.buildHtml(play.info, play.board)
        val aHtml = when (play) {
            is TakePlay -> cardBuilder.fillMovePage(
                play.moves,
                play.equities,
                play.playedMoveIndex,
                play.playerPipCount,
                play.opponentPipCount,
                play.label
            )
            is DoublingPlay -> cardBuilder.fillCubePage(
                play.getNoDoubleEquity(),
                play.getDoubleTakeEquity(),
                play.getDoublePassEquity(),
                play.getDoubleType(),
                play.playerPipCount,
                play.opponentPipCount,
                play.label,
                play.board.cubeValue == 1
            )
        }
        // The key from buildKey becomes the record's blunderBaseId.
        val key = play.buildKey()
        val record = ExportRecord(key, qHtml, aHtml)
        return when (deckStore.format) {
            ExportFormat.APKG -> apkgExporter.addCard(record)
            ExportFormat.TXT -> txtExporter.addCard(record)

        }
    }

    /**
     * APKG content is the writer's JSON and TXT content is the note exporter's text; deckStore
     * writes it, and its returned string is passed back to the caller.
     */
    fun exportContent(): String {
        val content = when (deckStore.format) {
            ExportFormat.APKG -> apkgExporter.toJson()
            ExportFormat.TXT -> txtExporter.export()
        }
        return deckStore.writeDeckFile(content)
    }

    /**
     * Delegates only to deckStore.close; neither exporter is touched here.
     */
    fun reset() {
        deckStore.close()
    }

    /**
     * The license calls pass through unchanged: activating with a transaction id, reading the
     * installation id as the profile name, and loading the license data.
     */
    fun setSettingsFile(transactionId: String) = settingsStore.activateLicense(transactionId)
    fun getProfileName(): String = settingsStore.getInstallationId()
    fun loadSettings(): LicenseData = settingsStore.getLicenseData()
    val version: String
        get() = "1.1.1"

    /**
     * Removes the given note ids from the exporter that matches the stored format; other formats
     * are ignored.
     */
    fun dropCards(noteIds: List<Long>) {
        when(deckStore.format){
            ExportFormat.APKG -> apkgExporter.dropCards(noteIds)
            ExportFormat.TXT -> txtExporter.dropCards(noteIds)
            else -> {}
        }
    }

    /**
     * Returns the LicenseStore's remaining trial days.
     */
    fun getPositionCount() = settingsStore.getTrialDaysRemaining()
}
