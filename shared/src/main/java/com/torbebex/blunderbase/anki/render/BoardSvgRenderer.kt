/*
 * Renders a position as one SVG string. render nests sub-SVGs in a 165×146 viewBox scaled by the
 * caller: interior, frame, point numbers, cube, score, bear-off trays and a caption. Later pieces
 * paint over earlier ones. The constructor reads the board and match values into fields, so each
 * piece method depends only on them. Checker counts are signed: positive is black and negative
 * white, with indices 1–24 as points, 25 as black's bar and 0 as white's bar. Stacks over five
 * draw five checkers with a number. Resource snippets are loaded once and filled by replacing $$
 * or §§.
 */
package com.torbebex.blunderbase.anki.render

import com.torbebex.blunderbase.io.readResourceText
import com.torbebex.blunderbase.matchparser.MatchScores
import com.torbebex.blunderbase.play.Board
import java.io.IOException
import kotlin.math.abs
import kotlin.math.min

/**
 * SVG picture of the board position for an Anki card.
 */
class BoardSvgRenderer(
    matchScores: MatchScores,
    board: Board,
) {
    /**
     * Indexed 0..25 by the methods below; each entry's sign gives the colour and its absolute
     * value the number of checkers.
     */
    private val points: IntArray = board.checkers
    private val cubeValue: Int = board.cubeValue
    private val playerScore: Int = matchScores.playerScore
    private val opponentScore: Int = matchScores.opponentScore
    private val matchLength: Int = matchScores.matchLength
    private val moneyGame: Boolean = matchScores.isMoneyGame
    /**
     * Jacoby is shown only while the cube is still centred at 1.
     */
    private val jacobyRule: Boolean = matchScores.jacobyRuleValid && board.cubeValue == 1
    private val crawfordRule: Boolean = matchScores.isCrawford

    // the board and a separate "container" of height 20 for the label below the board
    fun render(label: String, scale: Float): String {
        // The pixel size is the viewBox times scale: 1.8 gives 297 by 262.8. The extra 20 units
        // hold the caption below the 126-unit board.
        val width: Float = 165 * scale
        val height: Float = (126 + 20) * scale
        return """
        <svg width="${(width)}" height="${(height)}" 
            viewbox="0 0 165 146" version="1.1" xmlns="http://www.w3.org/2000/svg">
            ${boardSvg()}
            ${frameSvg()}
            ${topPointNumbers()}
            ${bottomPointNumbers()}
            ${cubeSvg()}
            ${scoreSvg()}
            ${blackBearoffSvg()}
            ${whiteBearoffSvg()}
            ${label(label)}
        </svg>
    """.trimIndent()
    }

    /**
     * Sits in the 20-unit strip starting at y 126, indented 15 to line up with the board interior.
     */
    private fun label(text: String): String {
        return """
            <svg width="165" height="${10 + 10}" x="0" y="126">
                <text x="15" y="18" font-family="sans-serif" font-size="10.5" 
                    fill="#000" text-anchor="start">$text</text>
            </svg>
        """.trimIndent()
    }

    // the inside of the board
    private fun boardSvg(): String {
        // The interior is offset by 15 and 8. This leaves the bear-off column (x 0–10) on the left
        // and the top point numbers (y 0–8) above it, so all checker coordinates below are
        // relative to that corner.
        return """
            <svg x="15" y="8" version="1.1" xmlns="http://www.w3.org/2000/svg">
                $BOARD_SVG
                ${checkersPoints1to6()}
                ${checkersPoints7to12()}
                ${checkersPoints13to18()}
                ${checkersPoints19to24()}
                ${playerBarSvg()}
                ${opponentBarSvg()}
            </svg>
        """.trimIndent()
    }

    // the board's frame
    private fun frameSvg(): String {
        return """
           <svg x="14.8" y="7.8" version="1.1" xmlns="http://www.w3.org/2000/svg">
               $BOARD_FRAME_SVG
           </svg>
        """.trimIndent()
    }

    /**
     * $$ in the snippet becomes the full stack count, which can be above five.
     */
    private fun checkerCountSvg(isBlack: Boolean, count: Int): String {
        val svgTemplate = when {
            isBlack -> BLACK_CHECKER_NUMBER_SVG
            else -> WHITE_CHECKER_NUMBER_SVG
        }
        return svgTemplate.replace("\$\$", "$count")
    }

    private fun checkerSvg(isBlack: Boolean): String {
        return when {
            isBlack -> BLACK_CHECKER_SVG
            else -> WHITE_CHECKER_SVG
        }
    }

    private fun pointNumber(x: Int, number: Int): String {
        return """
            <svg width= "10" height="8" x="$x" y="0" version="1.1" xmlns="http://www.w3.org/2000/svg">
                ${POINT_NUMBER_SVG.replace("\$\$", "$number")}
            </svg>
            """.trimIndent()
    }

    private fun cubeBox(x: Int, y: Int, text: String): String {
        return """
            <svg width="15" height="15" x= "$x" y="$y" version="1.1" xmlns="http://www.w3.org/2000/svg">
            ${CUBE_SVG.replace("\$\$", text)}
            </svg>
        """.trimIndent()
    }

    /**
     * $$ is replaced by the score and §§ by the match length; the box is raised by 0.4 units.
     */
    private fun matchBox(x: Int, y: Int, score: Int, length: Int): String {
        return """
            <svg width="15" height="8" x= "$x" y="${y - 0.4}" version="1.1" xmlns="http://www.w3.org/2000/svg">
            ${MATCH_SCORE_SVG.replace("\$\$", "$score").replace("§§", "$length")}
            </svg>
        """.trimIndent()
    }
    /**
     * Each checker sits 10 units below the previous one: three checkers from startY 0 are drawn at
     * 0, 10 and 20.
     */
    private fun checkerColumn(count: Int, x: Int, startY: Int, black: Boolean): String {
        // draw the checkers as a stack in increasing y order
        return (0 until count).fold("") { acc, row ->
            val y = startY + row * 10
            acc + """
                <svg x="$x" y="$y">
                    ${checkerSvg(black)}
                </svg>
                """.trimIndent()
        }
    }

    /**
     * Above five checkers, only five are drawn and a numbered checker is laid over one of them.
     * With countAtTop it goes on the fifth (y + 40), otherwise on the first (y). In both uses, the
     * number falls on the checker nearest the board's middle.
     */
    private fun checkerStack(x: Int, y: Int, count: Int, isBlack: Boolean, countAtTop: Boolean): String {
        if (count <= 5) return checkerColumn(count, x, y, isBlack)

        // limit the number of drawn checkers and show it in the bottom/top
        // checker (depending on countAtTop)
        val topped = checkerColumn(5, x, y, isBlack)
        return topped + when {
            countAtTop -> """
                            <svg x="$x" y="${y + (5 - 1) * 10}">
                                ${checkerCountSvg(isBlack, count)}
                            </svg>
                        """.trimIndent()
            else -> """
                            <svg x="$x" y="$y">
                                ${checkerCountSvg(isBlack, count)}
                            </svg>
                        """.trimIndent()
            }
    }


    // draw the black checker bearoff
    private fun blackBearoffSvg(): String {
        // Black checkers on the board include the bar, and the rest of 15 are borne off. With 12
        // on the board, 3 tray checkers 4 units high give height 12 at y 106, ending at 118 just
        // above the bottom numbers.
        val blackCheckers = points.fold(0) { acc, n -> when {n > 0 -> acc + n; else -> acc} }
        val carriedCheckers = 15 - blackCheckers
        val totalHeight = carriedCheckers * 4
        var svg = """
            <svg width="10" height="${totalHeight}" x="0" y="${126 - 8 - totalHeight}">
        """.trimIndent()
        (0 until carriedCheckers).forEach { c ->
            svg += """
                 <svg x="0" y="${c * 4}">$BLACK_BEAROFF_SVG</svg>
            """.trimIndent()
        }
        return "$svg</svg>"
    }

    // draw the white checker bearoff
    private fun whiteBearoffSvg(): String {
        // Negative entries, including white's bar at index 0, are white; the tray grows downward
        // from y 8, under the top numbers.
        val whiteCheckers = points.fold(0) { acc, n -> when {n < 0 -> acc - n; else -> acc} }
        val carriedCheckers = 15 - whiteCheckers
        val totalHeight = carriedCheckers * 4
        var svg = """
            <svg width="10" height="${totalHeight}" x="0" y="8">
        """.trimIndent()
        (0 until carriedCheckers).forEach { c ->
            svg += """
                 <svg x="0" y="${c * 4}">$WHITE_BEAROFF_SVG</svg>
            """.trimIndent()
        }
        return "$svg</svg>"
    }

    /**
     * A money game has no score; otherwise the player's box goes at the bottom (y 112) and the
     * opponent's at the top (y 8), both in the right column.
     */
    private fun scoreSvg(): String {
        if (moneyGame) return "" // nothing to add
        val matchScoreX = 150
        val player = matchBox(matchScoreX, 112, playerScore, matchLength)
        val opponent = matchBox(matchScoreX, 8, opponentScore, matchLength)
        return player + opponent
    }

    private fun cubeSvg(): String {
        val cubeX = 150
        // Centred cube at 56, negative values at the top and positive at the bottom. In a match
        // the ends move to 16 and 95 so the cube clears the score boxes. Values 0 and -1 fit no
        // case and throw IOException.
        val y = when {
            moneyGame -> when {
                cubeValue == 1 -> 56
                cubeValue <= -2 -> 8
                cubeValue >= 2 -> 103
                else -> throw IOException("Illegal cube value: $cubeValue")
            }
            else -> when {
                cubeValue == 1 -> 56
                cubeValue <= -2 -> 16
                cubeValue >= 2 -> 95
                else -> throw IOException("Illegal cube value: $cubeValue")
            }
        }
        // A centred cube shows its face as J under the Jacoby rule, as C in a Crawford match game,
        // and otherwise as 64. An owned cube shows its absolute value.
        var cubeText = "${abs(cubeValue)}"
        if( cubeValue == 1 && jacobyRule) cubeText = "J"
        else if( cubeValue == 1 && !moneyGame && crawfordRule) cubeText = "C"
        else if( cubeValue == 1) cubeText = "64"
        return cubeBox(cubeX, y, cubeText)
    }

    // point numbers on the top edge of the board
    private fun topPointNumbers(): String {
        var x = 0
        var svg = """
            <svg width="130" height="8" x= "15" y="0" version="1.1" xmlns="http://www.w3.org/2000/svg">
        """.trimIndent()

        // Numbers run right to left along the top, matching the point order: 24 at x 0 through 19
        // at x 50, then 18 at x 70 through 13 at x 120.
        for (i in 24 downTo 19) {
            svg += pointNumber(x, i)
            x += 10
        }
        x += 10 // "half"-point gap (because of the bar)
        for (i in 18 downTo 13) {
            svg += pointNumber(x, i)
            x += 10
        }

        return "$svg</svg>"
    }


    // point numbers on the bottom edge of the board
    private fun bottomPointNumbers(): String {
        var x = 0
        var svg = """
             <svg width="130" height="8" x= "15" y="118" version="1.1" xmlns="http://www.w3.org/2000/svg">
        """.trimIndent()

        // The bottom row runs left to right: 1 at x 0 through 6 at x 50, then 7 at x 70 through 12
        // at x 120, each above its point's checkers.
        for (i in 1 .. 6) {
            svg += pointNumber(x, i)
            x += 10
        }
        x += 10 // "half"-point gap (because of the bar)
        for (i in 7 .. 12) {
            svg += pointNumber(x, i)
            x += 10
        }

        return "$svg</svg>"
    }

    private fun checkersPoints1to6(): String {
        var svg = ""
        for (i: Int in 1..6) {
            // Bottom stacks are anchored so the last checker is always at y 100: three checkers
            // start at y 80, and five or more at y 60.
            val checkers = min(abs(points[i]), 5)
            if (checkers == 0) continue
            val x = (i - 1) * 10
            val y = 60 + (5 - checkers) * 10
            svg += checkerStack(x, y, abs(points[i]), points[i] > 0, false)
        }
        return svg
    }

    private fun checkersPoints7to12(): String {
        var svg = ""
        for (i: Int in 7..12) {
            val checkers = min(abs(points[i]), 5)
            if (checkers == 0) continue
            // The extra 10 skips the bar column, so point 7 lands at x 70 under its number.
            val x = (i - 1) * 10 + 10
            val y = 60 + (5 - checkers) * 10
            svg += checkerStack(x, y, abs(points[i]), points[i] > 0, false)
        }
        return svg
    }

    private fun checkersPoints13to18(): String {
        var svg = ""
        for (i: Int in 13..18) {
            if (points[i] == 0) continue
            // Mirrors the top numbers: point 13 is at x 120 and point 18 at x 70; top stacks hang
            // downward from y 0.
            val x = (18 - i + 6) * 10 + 10
            val y = 0
            svg += checkerStack(x, y, abs(points[i]), points[i] > 0, true)
        }
        return svg
    }

    private fun checkersPoints19to24(): String {
        var svg = ""
        for (i: Int in 19..24) {
            if (points[i] == 0) continue
            // Point 24 is at x 0 and 19 at x 50, left of the bar column at x 60.
            val x = (24 - i) * 10
            val y = 0
            svg += checkerStack(x, y, abs(points[i]), points[i] > 0, true)
        }
        return svg
    }

    private fun playerBarSvg(): String {
        var svg = ""
        // Black's bar entry must be non-negative or IOException is thrown. Its stack hangs down
        // the bar column from y 55, below white's bar stack.
        val bottom = points[25]
        if (bottom < 0) throw IOException("Player bar point has negative value: $bottom")
        if (bottom == 0) return svg // empty bar (normal)
        val x = 60
        val y = 55
        svg += checkerStack(x, y, bottom, true, false)
        return svg
    }

    private fun opponentBarSvg(): String {
        var svg = ""
        // White's bar entry must be non-positive or IOException is thrown. Its stack ends at y 45
        // above black's: two checkers start at y 35.
        val top = points[0]
        if (top > 0) throw IOException("Opponent bar point has positive value: $top")
        if (abs(top) == 0) return svg // empty bar (normal)
        val checkers = min(abs(points[0]), 5)
        val x = 60
        val y = (5 - checkers) * 10 + 5
        svg += checkerStack(x, y, abs(top), false, true)
        return svg
    }

    /**
     * Every snippet is read once, when the companion first initialises, and shared by all
     * renderers.
     */
    companion object {
        // SVG items
        /** board. */
        private val BOARD_SVG = readResourceText("/svg/board.svg")

        /** board frame. */
        private val BOARD_FRAME_SVG = readResourceText("/svg/board_frame.svg")

        /** black checker. */
        private val BLACK_CHECKER_SVG = readResourceText("/svg/black_checker.svg")

        /** white checker. */
        private val WHITE_CHECKER_SVG = readResourceText("/svg/white_checker.svg")

        /** cube. */
        private val CUBE_SVG = readResourceText("/svg/cube.svg")

        /** match score. */
        private val MATCH_SCORE_SVG = readResourceText("/svg/match_score.svg")

        /** black checker bearoff. */
        private val BLACK_BEAROFF_SVG =
            readResourceText("/svg/black_bearoff_checker.svg")

        /** white checker bearoff. */
        private val WHITE_BEAROFF_SVG =
            readResourceText("/svg/white_bearoff_checker.svg")

        /** point number. */
        private val POINT_NUMBER_SVG = readResourceText("/svg/point_number.svg")

        /** count of a stack of black checkers. */
        private val BLACK_CHECKER_NUMBER_SVG =
            readResourceText("/svg/black_checker_number.svg")

        /** count of a stack of white checkers. */
        private val WHITE_CHECKER_NUMBER_SVG =
            readResourceText("/svg/white_checker_number.svg")
    }
}
