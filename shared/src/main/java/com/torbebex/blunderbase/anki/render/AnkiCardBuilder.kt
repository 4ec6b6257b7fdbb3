/*
 * Builds the HTML for Anki cards. buildHtml makes the card front: a BoardSvgRenderer picture
 * captioned with a question chosen by whether dice are rolled. fillMovePage and fillCubePage make
 * the answer pages by replacing $name$ placeholders in two resource templates. For moves, the
 * parallel lists of moves and equities treat index 0 as the top line. For the cube, the three
 * equities yield both a label and a three-row table. Shared helpers format every equity with a
 * sign and three decimals and every pip count with its signed difference.
 */
package com.torbebex.blunderbase.anki.render

import com.torbebex.blunderbase.io.escapeXml
import com.torbebex.blunderbase.io.readResourceText
import com.torbebex.blunderbase.matchparser.MatchScores
import com.torbebex.blunderbase.play.Board
import com.torbebex.blunderbase.play.DoubleType
import java.io.IOException
import kotlin.math.max
import kotlin.math.min

/**
 * Styled answers to the questions about moves and doubling.
 */
class AnkiCardBuilder {

    fun buildHtml(matchScores: MatchScores, board: Board): String {
        return """
            <!DOCTYPE html>
            <html>
            <body>
            ${BoardSvgRenderer(matchScores, board).render(question(board), ANKI_BOARD_SCALE)}
            </body>
            </html>
        """.trimIndent()
    }

    private fun question(board: Board): String {
        return when {
            // With dice rolled the caption names both dice, e.g. "Black to play 6 5"; otherwise it
            // asks for a cube decision.
            board.isDiceRolled -> "Black to play ${board.firstDie} ${board.secondDie}"
            else -> "Black on roll: Cube decision?"
        }
    }

    /**
     * The lists must be non-empty and of equal length, or moveTable throws IOException. moveTable
     * is the first replacement evaluated, so that exception surfaces before moves[0] or
     * equities[0] could fail on an empty list.
     */
    fun fillMovePage(
        moves: List<String>, equities: List<Float>, bestMove: Int?,
        playerPipCount: Int, opponentPipCount: Int, importUrl: String?
    ): String {
        // Each pip count is shown with its signed lead: player 150 and opponent 167 give "150
        // (-17)" and "167 (+17)".
        return MOVE_PAGE_TEMPLATE
            .replace("\$movetable\$", moveTable(moves, equities, bestMove))
            .replace("\$bestmove\$", boldIf(moves[0], bestMove))
            .replace("\$bestequity\$", formatEquity(equities[0]))
            .replace("\$importpath\$", importUrl.escapeXml())
            .replace("\$version\$", "1.1.1")
            .replace("\$playerpipcount\$", "${pipDiff(playerPipCount, opponentPipCount)}")
            .replace("\$opponentpipcount\$", "${pipDiff(opponentPipCount, playerPipCount)}")
    }

    /**
     * bestDecision only chooses which table row is bold; the headline label is derived from the
     * three equities by decisionLabel alone.
     */
    fun fillCubePage(
        eNoDouble: Float, eDoubleTake: Float, eDoublePass: Float, bestDecision: DoubleType,
        playerPipCount: Int, opponentPipCount: Int, importUrl: String?, automaticDoubles: Boolean
    ): String {
        return CUBE_PAGE_TEMPLATE
            .replace(
                "\$bestdecision\$",
                decisionLabel(eNoDouble, eDoubleTake, eDoublePass, automaticDoubles)
            )
            .replace(
                "\$decisionstable\$",
                decisionsTable(
                    eNoDouble, eDoubleTake, eDoublePass, automaticDoubles, bestDecision
                )
            )
            .replace("\$importpath\$", importUrl ?: "")
            .replace("\$version\$", "1.1.1")
            .replace("\$playerpipcount\$", "${pipDiff(playerPipCount, opponentPipCount)}")
            .replace("\$opponentpipcount\$", "${pipDiff(opponentPipCount, playerPipCount)}")
    }

    private fun moveTable(moves: List<String>, equities: List<Float>, bestMove: Int?): String {
        if (moves.isEmpty()) throw IOException("Cannot create Anki Card: List of moves is empty")
        if (equities.isEmpty()) throw IOException("Cannot create Anki Card: List of equities is empty")
        if (moves.size != equities.size) {
            throw IOException(
                "Cannot create Anki Card:" +
                        " moves# = ${moves.size}, equities# = ${equities.size}"
            )
        }
        // A single legal move is already shown as $bestmove$, so no table rows are needed.
        if (moves.size == 1) return "" // skip the move table if there's only one legal move
        // Index 0 is skipped because it fills $bestmove$ and $bestequity$, so the rows start at
        // the second move and are concatenated in list order.
        return (moves.indices.drop(1))
            .fold("") { acc, move -> acc + moveRow(move, moves, equities, bestMove) }
    }

    private fun moveRow(move: Int, moves: List<String>, equities: List<Float>, bestMove: Int?): String {
        var action = moves[move]
        // The bracket is the loss against the top move: equities 0.512 and 0.430 give row "+0.430
        // (-0.082)" for index 1.
        var equity = "${formatEquity(equities[move])} (${formatEquity(equities[move] - equities[0])})"
        // Index 0 never reaches this method, so a bestMove of 0 is bolded by boldIf in the
        // headline instead.
        if (bestMove != null && move == bestMove) {
            action = bold(action)
            equity = bold(equity)
        }
        return "<tr><td>${action}</td><td>${equity}</td></tr>"
    }

    private fun decisionsTable(
        eNoDouble: Float, eDoubleTake: Float, eDoublePass: Float, automaticDoubles: Boolean,
        bestDecision: DoubleType
    ) : String {
        // The doubled side gets the smaller of take and pass, since the opponent picks the reply
        // worse for the doubler; the best result is the larger of that and no double. For example,
        // ND 0.6, DT 0.7 and DP 1.0 give 0.7.
        val eBestTakePass = min(eDoubleTake, eDoublePass)
        val bestNdtET = max(eNoDouble, eBestTakePass)
        return """
            ${decisionRow(DoubleType.NO_DOUBLE, bestNdtET, eNoDouble, automaticDoubles, bestDecision)}
            ${decisionRow(DoubleType.DOUBLE_TAKE, bestNdtET, eDoubleTake, automaticDoubles, bestDecision)}
            ${decisionRow(DoubleType.DOUBLE_PASS, bestNdtET, eDoublePass, automaticDoubles, bestDecision)}
        """.trimIndent()
    }

    private fun decisionRow(
        decision: DoubleType, best: Float, value: Float,
        automaticDoubles: Boolean, bestDecision: DoubleType
    ) : String {
        var action = when (decision) {
            DoubleType.NO_DOUBLE -> "No " + doubleLabel(automaticDoubles)
            DoubleType.DOUBLE_TAKE -> "${doubleLabel(automaticDoubles)} / Take"
            DoubleType.DOUBLE_PASS -> "${doubleLabel(automaticDoubles)} / Pass"
        }
        var equity = formatEquity(value)
        // Exact float equality marks the row matching the best result, which gets no bracket.
        // Continuing the example: "+0.600 (-0.100)", "+0.700" and "+1.000 (+0.300)".
        val diff = when (best) {
            value -> ""
            else -> String.format(" (%+.3f)", value - best)
        }
        equity += diff
        // The row is bolded by comparison with the caller's bestDecision, which can differ from
        // the row without a bracket.
        if (decision == bestDecision) {
            action = bold(action)
            equity = bold(equity)
        }
        return "<tr><td>${action}</td><td>${equity}</td></tr>"
    }

    private fun decisionLabel(
        eNoDouble: Float, eDoubleTake: Float, eDoublePass: Float,
        automaticDoubles: Boolean
    ): String {
        // No double beating even the pass gives "Too good to double"; beating only the take gives
        // "No Double"; otherwise just "Double" (or "Redouble"). ND 0.6, DT 0.7 and DP 1.0 yield
        // "Double / Take".
        val noDouble = when {
            eNoDouble > eDoublePass -> "Too good to ${doubleLabel(automaticDoubles).lowercase()}"
            eNoDouble > eDoubleTake -> "No ${doubleLabel(automaticDoubles)}"
            else -> doubleLabel(automaticDoubles)
        }
        val takePass = when {
            // A take is called when it leaves the doubler less than a pass would; equal values
            // count as a pass.
            eDoubleTake < eDoublePass -> "Take"
            else -> "Pass"
        }
        return "$noDouble / $takePass"
    }

    private fun pipDiff(pips: Int, other: Int): String {
        return "$pips ${String.format("(%+d)", pips - other)}"
    }

    private fun formatEquity(e: Float) :String {
        return String.format("%+.3f", e)
    }

    /**
     * true selects "Double", false "Redouble"; both are capitalised, so decisionLabel lowercases
     * the word inside "Too good to".
     */
    private fun doubleLabel(automaticDoubles: Boolean): String {
        return when (automaticDoubles) {
            true -> "Double"
            else -> "Redouble"
        }
    }

    /**
     * Only index 0 is bolded, because the text passed in is always moves[0].
     */
    private fun boldIf(text: String, index: Int?): String {
        return when (index) {
            null -> text
            0 -> bold(text)
            else -> text
        }
    }

    private fun bold(text: String): String {
        return "<b>${text}</b>"
    }

    /**
     * The templates are read once, when the companion is first initialised, and are then shared by
     * every builder.
     */
    companion object {
        /** Scale of the board on the card. */
        private const val ANKI_BOARD_SCALE = 1.8f
        /** Template file of the answer page for a move question. */
        private val MOVE_PAGE_TEMPLATE = readResourceText("/html/moveanswerpage.html")
        /** Template file of the answer page for a doubling question. */
        private val CUBE_PAGE_TEMPLATE = readResourceText("/html/cubeactionanswerpage.html")
    }
}
