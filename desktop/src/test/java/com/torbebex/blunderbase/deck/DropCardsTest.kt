package com.torbebex.blunderbase.deck

import com.torbebex.blunderbase.ui.histogram.bucketCounts
import java.io.File
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class DropCardsTest : DeckGeneratorTest() {

    @AfterEach
    fun closeDeck() {
        generator.closeDeck()
    }

    // equity losses -0.3, -0.15 and 0.0
    private fun threePositions() = listOf(
        dir.writeXgp("small.xgp", checkerPlay(1 to 2, played = 1)),
        dir.writeXgp("big.xgp", checkerPlay(3 to 1, played = 2)),
        dir.writeXgp("none.xgp", checkerPlay(6 to 5, played = 0)),
    )

    @Test
    fun `dropping keeps the cards with the biggest equity losses`() {
        for (format in ExportFormat.values()) {
            generator.generate(threePositions(), format)

            // Keeping 2 drops none.xgp: total -0.15 + -0.3 = -0.45, and keptMax is the larger
            // loss, -0.15.
            generator.keepCards(2)
            assertEquals(DeckState.READY_TO_DROP_CARDS, generator.status.value)
            assertEquals(-0.45, generator.keptTotal.value, 1e-6)
            assertEquals(-0.15, generator.keptMax.value, 1e-6)
            generator.deleteMarkedCards()

            assertEquals("Kept only 2 Anki Card(s).", generator.message.value)
            // Kept cards keep the order of their files.
            assertEquals(listOf("small.xgp", "big.xgp"), generator.cards.value.map { File(it.value.filePath).name })
            val kept = when (format) {
                ExportFormat.APKG -> dir.resolve("BlunderBase.apkg").apkgNotes().values.map { it[2] }
                ExportFormat.TXT -> dir.resolve("BlunderBase.txt").readLines().drop(4)
            }
            assertEquals(2, kept.size)
            assertEquals(1, kept.count { it.contains("<b>13/10, 10/9</b>") })
            assertEquals(1, kept.count { it.contains("<b>24/21, 21/20</b>") })
        }
    }

    @Test
    fun `the number of cards to keep is bounded by the cards made`() {
        generator.generate(threePositions(), ExportFormat.TXT)

        // Asking for 4 of 3 cards keeps 3.
        generator.keepCards(4)
        assertEquals(3, generator.keptCount.value)
        // Keeping all cards leaves nothing to drop, so the deck stays FINISHED.
        generator.keepCards(3)
        assertEquals(DeckState.FINISHED, generator.status.value)
        assertEquals(-0.45, generator.keptTotal.value, 1e-6)
        // Keeping none gives a total of 0.0.
        generator.keepCards(0)
        assertEquals(0, generator.keptCount.value)
        assertEquals(0.0, generator.keptTotal.value)
        assertEquals(DeckState.FINISHED, generator.status.value)
    }

    @Test
    fun `the histogram gathers losses up to -0_3 and from -0_1 in the outer bars`() {
        // -0.5 and -0.3 fall in bar 0, -0.2 in bar 10, -0.1 and 0.0 in bar 20.
        assertEquals(mapOf(0 to 2, 10 to 1, 20 to 2), bucketCounts(listOf(-0.5, -0.3, -0.2, -0.1, 0.0)))
    }
}
