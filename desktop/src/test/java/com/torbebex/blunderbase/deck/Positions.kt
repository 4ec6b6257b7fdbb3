package com.torbebex.blunderbase.deck

import com.torbebex.blunderbase.XgpWriter
import com.torbebex.blunderbase.startMainModules
import java.io.File
import java.sql.DriverManager
import java.util.zip.ZipFile
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.BeforeEach
import org.junit.jupiter.api.io.TempDir
import org.koin.core.context.stopKoin

/** A checker play from the starting position: 8/5 6/5 is best (+0.100), 13/10 10/9 is played. */
fun checkerPlay(dice: Pair<Int, Int> = 3 to 1, played: Int = 2) = XgpWriter.checkerPlay(
    XgpWriter.START, dice,
    listOf(listOf(8 to 5, 6 to 5) to 0.1f, listOf(24 to 21, 21 to 20) to -0.05f, listOf(13 to 10, 10 to 9) to -0.2f),
    played
)

/** A cube decision where Double / Pass (+1.000) is best. */
fun cubeDecision(cube: Int = 1) =
    XgpWriter.cubeDecision(XgpWriter.START.reversedArray().map { -it }.toIntArray(), 0.8f, 1.2f, 1.0f, cube)

/**
 * Writes the records as a whole .xgp file in this folder and returns its path.
 */
fun File.writeXgp(name: String, records: ByteArray, corruptCrc: Boolean = false) =
    resolve(name).apply { writeBytes(XgpWriter.xgp(records, corruptCrc)) }.path

/** Starts a deck of the given files the way Main does, and creates its cards. */
fun DeckGenerator.generate(files: List<String>, format: ExportFormat) {
    // Same order as Main: card names, then the database from the first file, then the cards.
    setCardNames(files)
    createDatabase(files[0], format)
    generateDeck()
}

/** The collection packed in an .apkg file, unpacked into a temporary file. */
fun File.apkgCollection(): File = ZipFile(this).use { zip ->
    File.createTempFile("collection", ".anki21").apply {
        // The copy is removed when the JVM exits.
        deleteOnExit()
        // The collection entry is named collection.anki21.
        zip.getInputStream(zip.getEntry("collection.anki21")).use { input -> outputStream().use { input.copyTo(it) } }
    }
}

/** The notes (guid, fields) of the collection packed in an .apkg file. */
fun File.apkgNotes(): Map<String, List<String>> =
    DriverManager.getConnection("jdbc:sqlite:${apkgCollection().path}").use { db ->
        val cards = db.createStatement().executeQuery("SELECT id FROM cards").let { rows ->
            generateSequence { if (rows.next()) rows.getLong(1) else null }.toSet()
        }
        // Note fields are split on the 0x1F character; every note must have a card and the counts
        // must match.
        val rows = db.createStatement().executeQuery("SELECT id, guid, flds FROM notes")
        generateSequence { if (rows.next()) Triple(rows.getLong(1), rows.getString(2), rows.getString(3)) else null }
            .onEach { (id, _, _) -> check(id in cards) { "note $id has no card" } }
            .associate { (_, guid, fields) -> guid to fields.split('\u001F') }
            .also { check(it.size == cards.size) { "cards without notes" } }
    }

/** A folder for the position files and a DeckGenerator from Main's modules, for each test. */
abstract class DeckGeneratorTest {

    /**
     * A new folder for each test, removed afterwards.
     */
    @TempDir
    lateinit var dir: File

    protected lateinit var generator: DeckGenerator

    @BeforeEach
    fun start() {
        // A new Koin app for each test, so DeckGenerator starts fresh.
        generator = startMainModules().get()
    }

    @AfterEach
    fun stop() {
        // Stopping Koin lets the next test's startKoin run; starting a second time on a running
        // context fails.
        stopKoin()
    }
}
