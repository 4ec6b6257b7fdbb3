/*
 * Builds a pipe-separated text export in memory. clear must run before addCard, because the list
 * is lateinit. addCard appends one line per record and returns that line's index. dropCards blanks
 * lines by index rather than removing them, so later indexes stay valid, and export puts the
 * header in front.
 */
package com.torbebex.blunderbase.export

import com.torbebex.blunderbase.di2.ExportRecord
import com.torbebex.blunderbase.io.normalizeWhitespace
import java.io.IOException

class NoteExporter {

    private lateinit var cards: ArrayList<String>

    fun clear() {
        cards = ArrayList()
    }

    fun addCard(card: ExportRecord) : Long {
        // The match is on the id followed by a pipe, so id 12 does not clash with 123.
        if (this.cards.any { it.startsWith("${card.blunderBaseId}|") }) {
            throw IOException("Blunder Base Id: " + card.blunderBaseId + " already available")
        }
        this.cards.add(
            normalizeWhitespace("${card.blunderBaseId}|${card.positionHtml}|${card.evaluationHtml}") + "\n"
        )
        return this.cards.count().toLong() - 1
    }

    fun dropCards(ids: List<Long>) {
        for (id in ids) {
            this.cards[id.toInt()] = ""
        }
    }

    fun export() : String {
        return this.header() + "\n" + this.cards.joinToString("")
    }

    private fun header() : String {
        return "#separator:Pipe\n" +
               "#html:true\n" +
                "#notetype:Blunder Base Card\n" +
                "#deck:Blunder Base"
    }
}
