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
    private val store by inject<AnkiCardBuilder>()
    private val txtExporter by inject<NoteExporter>()
    private val apkgExporter by inject<DeckWriter>()
    private val exportController by inject<DeckStore>()
    private val fileManager by inject<FileStore>()
    private val apkgUnpacker by inject<CollectionLoader>()
    private val settingsStore by inject<LicenseStore>()
    fun importFile(fileId: String, fileMode: ExportFormat) {
        val fileString = fileManager.getParentDirectory(fileId)
        when (fileMode) {
            ExportFormat.APKG -> {
                val (col, namespace) = apkgUnpacker.loadCollection(fileString)
                apkgExporter.setStore(col)
                apkgExporter.writeDeck()
                exportController.removeDeck(namespace)
            }
            ExportFormat.TXT -> txtExporter.clear()
            else -> {}
        }
        exportController.currentDeck = fileMode
        exportController.addDeck(fileString)
    }

    fun openFile(path: String): FileReader {
        fileManager.validateExtension(path)
        val inStream = fileManager.openStream(path)
        return FileReader(inStream)
    }

    fun addPosition(play: AbstractPlay): Long {
        val qHtml = store.buildHtml(play.info, play.board)
        val aHtml = when (play) {
            is TakePlay -> store.fillMovePage(
                play.moves,
                play.equities,
                play.playedMoveIndex,
                play.playerPipCount,
                play.opponentPipCount,
                play.label
            )
            is DoublingPlay -> store.fillCubePage(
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
        val key = play.buildKey()
        val tmpDto = ExportRecord(key, qHtml, aHtml)
        return when (exportController.currentDeck) {
            ExportFormat.APKG -> apkgExporter.addCard(tmpDto)
            ExportFormat.TXT -> txtExporter.addCard(tmpDto)

        }
    }

    fun exportContent(): String {
        val fileString = when (exportController.currentDeck) {
            ExportFormat.APKG -> apkgExporter.toJson()
            ExportFormat.TXT -> txtExporter.export()
        }
        return exportController.findDeck(fileString)
    }

    fun reset() {
        exportController.close()
    }

    fun setSettingsFile(transactionId: String) = settingsStore.activateLicense(transactionId)
    fun getProfileName(): String = settingsStore.getInstallationId()
    fun loadSettings(): LicenseData = settingsStore.getLicenseData()
    val version: String
        get() = "1.1.1"

    fun importPositions(positions: List<Long>) {
        when(exportController.currentDeck){
            ExportFormat.APKG -> apkgExporter.updateCards(positions)
            ExportFormat.TXT -> txtExporter.markUnsent(positions)
            else -> {}
        }
    }

    fun getPositionCount() = settingsStore.getTrialDaysRemaining()
}
