package com.torbebex.blunderbase.deck

import com.torbebex.blunderbase.XgpWriter
import com.torbebex.blunderbase.deck.state.imports.DroppableNote
import com.torbebex.blunderbase.deck.state.imports.FailedImport
import java.sql.DriverManager
import java.util.zip.ZipFile
import kotlinx.serialization.json.Json
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class DeckJobsTest : DeckGeneratorTest() {

    @Test
    fun `an apkg deck holds one note and card per position`() {
        // One file of each record type, so the deck has one checker play and one cube card.
        val files = listOf(dir.writeXgp("move.xgp", checkerPlay()), dir.writeXgp("cube.xgp", cubeDecision()))

        generator.generate(files, ExportFormat.APKG)

        assertEquals(DeckState.FINISHED, generator.status.value)
        assertEquals("Created 2 Anki Card(s).", generator.message.value)
        val deck = dir.resolve("BlunderBase.apkg")
        // The media entry holds the content given to writeDeckFile, here an empty JSON object.
        ZipFile(deck).use { zip ->
            assertEquals("{}", zip.getInputStream(zip.getEntry("media")).readBytes().decodeToString())
        }
        // The col table must have exactly one row whose four columns parse as JSON.
        DriverManager.getConnection("jdbc:sqlite:${deck.apkgCollection().path}").use { db ->
            val col = db.createStatement().executeQuery("SELECT conf, models, decks, dconf FROM col")
            assertTrue(col.next())
            (1..4).forEach { Json.parseToJsonElement(col.getString(it)) }
            assertFalse(col.next())
        }
        // false sorts before true, so the checker play comes first.
        val (move, cube) = deck.apkgNotes().values.sortedBy { it[2].contains("Best decision") }
        assertTrue(move[1].contains("<svg") && move[1].contains("Black to play 3 1"))
        assertTrue(move[2].contains("<tr><td>8/5, 6/5</td><td>+0.100</td></tr>"))
        // Loss against the best: -0.05 - 0.100 = -0.150; the played move below, -0.2 - 0.1 = -0.3,
        // is bold.
        assertTrue(move[2].contains("<tr><td>24/21, 21/20</td><td>-0.050 (-0.150)</td></tr>"))
        assertTrue(move[2].contains("<tr><td><b>13/10, 10/9</b></td><td><b>-0.200 (-0.300)</b></td></tr>"))
        assertTrue(cube[1].contains("Cube decision?"))
        assertTrue(cube[2].contains("Best decision: Double / Pass"))
        assertTrue(cube[2].contains("<tr><td><b>Double / Pass</b></td><td><b>+1.000</b></td></tr>"))
        // 0.800 - 1.000 = -0.200.
        assertTrue(cube[2].contains("<tr><td>No Double</td><td>+0.800 (-0.200)</td></tr>"))

        // The temporary collection stays until closeDeck.
        assertTrue(dir.resolve("collection.anki21").exists())
        generator.closeDeck()
        assertFalse(dir.resolve("collection.anki21").exists())
    }

    @Test
    fun `a txt import file holds the header and one line per position`() {
        val files = listOf(dir.writeXgp("move.xgp", checkerPlay()), dir.writeXgp("cube.xgp", cubeDecision()))

        generator.generate(files, ExportFormat.TXT)

        val lines = dir.resolve("BlunderBase.txt").readLines()
        assertEquals(listOf("#separator:Pipe", "#html:true", "#notetype:Blunder Base Card", "#deck:Blunder Base"), lines.take(4))
        // Four header lines plus one line per position.
        assertEquals(6, lines.size)
        lines.drop(4).forEach { line ->
            val fields = line.split("|")
            assertEquals(3, fields.size)
            assertTrue(fields[0].startsWith("bbid:") && fields[1].trim().startsWith("<!DOCTYPE html>"))
            assertFalse(line.contains("  "))
        }
        // Lines follow the order of the files.
        assertTrue(lines[4].contains("<b>13/10, 10/9</b>") && lines[5].contains("Best decision: Double / Pass"))
    }

    @Test
    fun `cube decisions that differ only in the opponent's cube value get a card each`() {
        // Both cubes are owned by the opponent, at 2 and at 4.
        val files = listOf(-2, -4).map { dir.writeXgp("cube$it.xgp", cubeDecision(it)) }

        generator.generate(files, ExportFormat.TXT)

        assertEquals("Created 2 Anki Card(s).", generator.message.value)
    }

    @Test
    fun `files that cannot become cards get their error and the others their card`() {
        // START has 5 on point 6; 6 makes 16 player checkers.
        val tooMany = XgpWriter.START.copyOf().apply { this[6] = 6 }
        // After good.xgp each file fails for its own reason: wrong extension, bad checksum, the
        // position of good.xgp again, too many checkers.
        val files = listOf(
            dir.writeXgp("good.xgp", checkerPlay()),
            dir.resolve("notes.txt").apply { writeText("no position") }.path,
            dir.writeXgp("corrupt.xgp", checkerPlay(), corruptCrc = true),
            dir.writeXgp("again.xgp", checkerPlay()),
            dir.writeXgp("checkers.xgp", XgpWriter.cubeDecision(tooMany, 0f, 0f, 0f)),
        )
        // Both formats give the same errors and count.
        for (format in ExportFormat.values()) {
            generator.generate(files, format)

            // One entry per file, in file order.
            val imports = generator.cards.value.map { it.value }
            assertTrue(imports[0] is DroppableNote)
            val errors = imports.drop(1).map { (it as FailedImport).errorMessage }
            assertEquals("Not a .xgp file", errors[0])
            assertTrue(errors[1].startsWith("Archive record corrupted"))
            assertTrue(errors[2].endsWith("already available"), errors[2])
            assertEquals("Too many player checkers: 16", errors[3])
            assertEquals(
                "Created 1 Anki Card(s).\nSome position files have errors. Click on their names for details.",
                generator.message.value
            )
        }
        generator.closeDeck()
    }
}
