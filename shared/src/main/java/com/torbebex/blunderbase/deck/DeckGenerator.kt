/*
 * Builds an Anki deck from position files and later trims its cards, exposing progress as Compose
 * states. The caller names the cards with setCardNames and creates the database with
 * createDatabase. generateDeck then opens each file through the facade, turns its move or cube
 * analysis into a play, adds it as a note and stores the note with its equity loss. keepCards
 * flags every card beyond the requested number of largest losses, and deleteMarkedCards removes
 * those notes and exports again. status tracks these steps, and all of them share the card list,
 * the counters and the message.
 */
package com.torbebex.blunderbase.deck

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.torbebex.blunderbase.di2.BlunderBaseFacade
import com.torbebex.blunderbase.deck.DeckState.DROPPING_CARDS
import com.torbebex.blunderbase.deck.DeckState.FATAL_ERROR
import com.torbebex.blunderbase.deck.DeckState.FINISHED
import com.torbebex.blunderbase.deck.DeckState.GENERATING_DECK
import com.torbebex.blunderbase.deck.DeckState.INIT
import com.torbebex.blunderbase.deck.DeckState.READY_TO_DROP_CARDS
import com.torbebex.blunderbase.deck.DeckState.WAITING_FOR_START_OF_DECK_GENERATION
import com.torbebex.blunderbase.deck.state.imports.DroppableNote
import com.torbebex.blunderbase.deck.state.imports.FailedImport
import com.torbebex.blunderbase.deck.state.imports.ImportSource
import com.torbebex.blunderbase.deck.state.imports.PlainImport
import com.torbebex.blunderbase.archive.format.FileReader
import com.torbebex.blunderbase.matchparser.HeaderRecord
import com.torbebex.blunderbase.matchparser.MatchHeader
import com.torbebex.blunderbase.matchparser.MatchReader
import com.torbebex.blunderbase.matchparser.MatchRecord
import com.torbebex.blunderbase.matchparser.MoveRecord
import com.torbebex.blunderbase.matchparser.MatchScores
import com.torbebex.blunderbase.matchparser.PlayerSide.PLAYER_ONE
import com.torbebex.blunderbase.matchparser.PlayerSide.PLAYER_TWO
import com.torbebex.blunderbase.play.AbstractPlay
import com.torbebex.blunderbase.play.CheckerPlay
import com.torbebex.blunderbase.play.DoubleType
import com.torbebex.blunderbase.play.DoublingPlay
import com.torbebex.blunderbase.play.TakePlay
import java.io.IOException
import kotlin.math.max
import kotlin.math.min
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class DeckGenerator : KoinComponent {
    /**
     * Resolved through Koin on first use; every deck operation below goes through this facade.
     */
    private val facade by inject<BlunderBaseFacade>()

    // deck generation state
    val status = mutableStateOf(INIT)          // from passing data to card creation
    /**
     * Each card has its own state, so one entry can switch from PlainImport to DroppableNote or
     * FailedImport without rebuilding the list. Only setCardNames and deleteMarkedCards replace
     * the list itself.
     */
    val cards = mutableStateOf<List<MutableState<ImportSource>>>(listOf())    // one state per card
    val message = mutableStateOf("")
    val deckName get() = facade.version

    // Amount of Cards that were created with their equity loss
    val cardCount = mutableStateOf(0)                  // current number of cards
    val totalValue = mutableStateOf(0.0)               // total equity loss of all cards
    /**
     * Reset to negative infinity by each generation and fed only negative equities, so it stays at
     * negative infinity when no card lost equity.
     */
    private val maxValue = mutableStateOf(0.0)         // least negative equity among losing cards

    // helper variables for managing creating / dropping cards
    val keptCount = mutableStateOf(0)
    /**
     * With keptCount, these mirror the generation totals until keepCards narrows them to the kept
     * cards. deleteMarkedCards then copies keptCount and keptTotal into cardCount and totalValue.
     */
    val keptTotal = mutableStateOf(0.0)
    val keptMax = mutableStateOf(0.0)

    fun setCardNames(names: List<String>) {
        // Replaces any previous cards with one PlainImport per name; generateDeck later opens each
        // card by its filePath.
        cards.value = names.map { mutableStateOf<ImportSource>(PlainImport(it)) }
    }

    fun createDatabase(path: String, format: ExportFormat) {
        try {
            // On failure the status stops at FATAL_ERROR with the exception text in the message;
            // only success moves to the state that allows generation.
            facade.createDeck(path, format)
        } catch (e: Exception) {
            message.value = "Error while creating Anki Deck Database: ${e.message}"
            status.value = FATAL_ERROR
            return
        }
        status.value = WAITING_FOR_START_OF_DECK_GENERATION
    }

    fun generateDeck() {
        status.value = GENERATING_DECK
        var success = 0
        var total = 0.0
        // Starts below any real value, so the first negative equity always replaces it.
        var max = Double.NEGATIVE_INFINITY
        var anyErrors = false

        // Files are processed in list order; a failure in one file marks only that card, and the
        // loop goes on with the next.
        for (index in 0 until cards.value.size) {
            val source = cards.value[index]
            val path = source.value.filePath
            try {
                val record = facade.openFile(path)
                val matchInfo = record.findMatchHeaderEntry()
                // Either record may be missing; buildOptions then falls back to money-game scores.
                val options = buildOptions(matchInfo, record.findScoreEntry())

                val moveRecord = record.findMoveEntry()
                val cubeRecord = record.findCubeEntry()

                // A move record wins over a cube record when a file holds both.
                val solution = if (moveRecord != null) {
                    createMovePlay(options, moveRecord, path)
                } else if (cubeRecord != null) {
                    createCubePlay(options, cubeRecord, path)
                } else throw IOException("No Cube Action or Move information found.")

                // Move cards use the played-versus-first play difference and cube cards the cube
                // delta; a null result from either counts as zero loss.
                val equity = (if (moveRecord != null) moveRecord.computeScoreDelta()
                else cubeRecord.computeCubeScoreDelta()) ?: 0.0
                val noteId = facade.addPosition(solution)
                source.value = DroppableNote(path, noteId, equity)      // mark as successful creation
                success++
                total += equity
                if (equity < 0) max = max(max, equity)
            } catch (e: Exception) {
                source.value = FailedImport(path, e.message ?: e.toString())    // mark as error
                anyErrors = true
            }

            // propagate updates
            cardCount.value = success
            // The kept values are reset to the full totals on every pass, so a new generation
            // discards any earlier keepCards selection.
            keptCount.value = success
            totalValue.value = total
            maxValue.value = max
            keptTotal.value = total
            keptMax.value = max
            logCreated(success, anyErrors)      // update success message
        }

        // Export runs once after all files, even when some cards failed; only an export failure
        // makes the whole run fatal.
        try {                               // this saves cards into the .apkg file
            facade.exportContent()
        } catch (e: Exception) {
            message.value = "Error while creating .apkg file: ${e.message}"
            status.value = DeckState.FATAL_ERROR
            return
        }
        status.value = FINISHED
    }

    /**
     * Keeps the maxCards cards with the most negative loss and flags the rest, deleting nothing
     * yet. Example: losses -0.30, -0.10 and -0.05 with maxCards 2 give keptCount 2, keptTotal
     * -0.40, keptMax -0.10 and READY_TO_DROP_CARDS.
     */
    fun keepCards(maxCards: Int) {
        // Values below zero or above the current card count are ignored and leave all state
        // unchanged.
        if (maxCards !in 0..cardCount.value) return
        // Zero clears the kept counters and finishes at once, without flagging any card.
        if (maxCards == 0) {
            keptCount.value = 0
            keptTotal.value = 0.0
            keptMax.value = 0.0
            status.value = DeckState.FINISHED
            return
        }

        // Only successfully created cards are ranked; failed or unprocessed cards are left as they
        // are.
        val sorted = cards.value.map { it.value }.filterIsInstance<DroppableNote>()
            .sortedWith(DeckCardComparator())
        var count = 0
        var worst = 0.0
        var total = 0.0
        sorted.forEach { import ->
            val card = findCard(import.filePath)
            val importCard = card?.value as? DroppableNote
            if (card != null && importCard != null) {
                // Every ranked card gets its flag rewritten, so a later call with another maxCards
                // overrides earlier marks.
                importCard.shouldBeDropped = count >= maxCards
                card.value = importCard
                if (count < maxCards) {
                    count++
                    total += importCard.equityLoss
                    // Because the order is ascending, this ends holding the smallest loss among
                    // the kept cards.
                    worst = import.equityLoss
                }
            }
        }
        // propagate results
        keptTotal.value = total
        keptCount.value = count
        keptMax.value = worst
        // FINISHED when every created card is kept, since then nothing is left to drop.
        status.value = if (keptCount.value == cardCount.value) FINISHED else READY_TO_DROP_CARDS
    }

    /**
     * Shrinks the list to the unflagged DroppableNote cards. FailedImport and PlainImport cards
     * are removed too, because their flag check yields null rather than false.
     */
    fun deleteMarkedCards() {
        var anyError = false
        status.value = DROPPING_CARDS
        val markedCards = cards.value.filter { (it.value as? DroppableNote)?.shouldBeDropped == true }
        val noteIds = markedCards.map { (it.value as? DroppableNote)?.noteId }
        // A failure while dropping or exporting only adds an error line to the message; the list
        // and counters are still updated, and the status still ends at FINISHED.
        try {
            noteIds.filterNotNull().also { facade.dropCards(it) }
            facade.exportContent()
        } catch (e: Exception) {
            anyError = true
        }

        cards.value = cards.value.filter { (it.value as? DroppableNote)?.shouldBeDropped == false }
        cardCount.value = keptCount.value
        totalValue.value = keptTotal.value
        logKept(cardCount.value, anyError)      // update success message
        status.value = FINISHED
    }

    /**
     * Delegates to the facade's reset; this method does not clear the states held here.
     */
    fun closeDeck() = facade.reset()

    /**
     * Computes the equity difference between the chosen play and the first listed play.
     */
    private fun MoveRecord.computeScoreDelta(): Double? {
        // Example: scores 0.120 and 0.085 with played index 1 give -0.035, and playing index 0
        // gives 0. The result is null when there are no plays or no played index.
        val equities = analysis.plays.map { it.evaluation.score.toDouble() }
        val played = playedMoveIndex
        return if (equities.isEmpty() || played == null) null else
            equities[played] - equities[0]
    }

    /**
     * Computes equity of doubling / taking move.
     */
    private fun MatchRecord?.computeCubeScoreDelta(): Double? {
        return if (this == null) null else when (player) {
            // A record without a player yields null, which generateDeck counts as zero loss.
            null -> null
            // Takes the best of not doubling and the opponent's better reply to a double. Example:
            // no double 0.5, take 0.7 and pass 1.0 give a best of 0.7, so doubling loses 0.0 and
            // not doubling loses 0.5 - 0.7 = -0.2.
            PLAYER_ONE -> {
                val ownCheckerEquity = max(board.noDoubleEquity, min(board.doubleTakeEquity, board.doublePassEquity))
                val opponentCubeEquity = min(board.doubleTakeEquity, board.doublePassEquity)
                if (doubled) (opponentCubeEquity - ownCheckerEquity).toDouble()
                else (board.noDoubleEquity - max(board.noDoubleEquity, opponentCubeEquity)).toDouble()
            }
            // For this side only a double counts: the chosen reply is compared with the smaller of
            // the take and pass equities, and no double gives 0. Example: take 0.7 and pass 1.0
            // give 0 for a take and -0.3 for a pass.
            PLAYER_TWO -> {
                (if (doubled) if (taken) min(board.doubleTakeEquity, board.doublePassEquity) - board.doubleTakeEquity
                else min(board.doubleTakeEquity, board.doublePassEquity) - board.doublePassEquity
                else 0.0).toDouble()
            }
        }
    }

    /**
     * Gives one text summary and one score per listed play, both in analysis order, plus the index
     * of the play actually made.
     */
    private fun createMovePlay(options: MatchScores, moveRecord: MoveRecord, filePath: String): TakePlay {
        val reader = moveRecord.analysis
        val plays = reader.plays

        // create summary of each listed play
        val blanks = reader.findBlankIndices()
        val matchState = reader.gameState
        // Blank indices are found once and shared by all summaries; each summary works on its own
        // copy.
        val summaryList = plays.map { formatSummary(it.moves, blanks) }     // moves of each play, separated by ', '
        val equities = plays.map { it.evaluation.score }

        return TakePlay(options, matchState, filePath, summaryList, equities, moveRecord.playedMoveIndex)
    }

    /**
     * Takes the board's three cube equities, with DoubleType derived from whether a double was
     * offered and taken.
     */
    private fun createCubePlay(options: MatchScores, cubeRecord: MatchRecord, filePath: String): AbstractPlay =
        DoublingPlay(
            options,
            cubeRecord.board.metadata,
            filePath,
            cubeRecord.board.noDoubleEquity,
            cubeRecord.board.doubleTakeEquity,
            cubeRecord.board.doublePassEquity,
            DoubleType.from(cubeRecord.doubled, cubeRecord.taken)
        )

    /** Extracts match information **/
    private fun FileReader.findMatchHeaderEntry() =
        archive.xg.records.filterIsInstance<MatchHeader>().firstOrNull()

    /** Extracts match score information **/
    private fun FileReader.findScoreEntry() =
        archive.xg.records.filterIsInstance<HeaderRecord>().firstOrNull()

    /** Extracts move analysis information **/
    private fun FileReader.findMoveEntry() =
        archive.xg.records.filterIsInstance<MoveRecord>().firstOrNull()

    /** Extracts cube action information **/
    private fun FileReader.findCubeEntry() =
        archive.xg.records.filterIsInstance<MatchRecord>().firstOrNull()

    /** Builds match options **/
    private fun buildOptions(matchInfo: MatchHeader?, scoreInfo: HeaderRecord?) = when {
        // With no match header the position is scored as a money game with Crawford off.
        matchInfo == null -> MatchScores(
            isMoneyGame = true,
            matchLength = 0,
            playerScore = 0,
            opponentScore = 0,
            jacobyRuleValid = false,
            isCrawford = false
        )
        // A header revision of 99999 or a missing score record also gives a money game but keeps
        // the header's Crawford flag. Otherwise the revision becomes the match length.
        matchInfo.revision == 99999 || scoreInfo == null -> MatchScores(
            isMoneyGame = true,
            matchLength = 0,
            playerScore = 0,
            opponentScore = 0,
            jacobyRuleValid = false,
            isCrawford = matchInfo.isCrawford
        )
        else -> MatchScores(
            isMoneyGame = false,
            matchLength = matchInfo.revision,
            playerScore = scoreInfo.playerScore,
            opponentScore = scoreInfo.opponentScore,
            jacobyRuleValid = scoreInfo.jacobyRule,
            isCrawford = matchInfo.isCrawford
        )
    }

    /**
     * Produces text such as 13/8(2), 8/5* for one play. Equal from/to pairs merge into one entry
     * with a count, entries keep the order of their first occurrence because mutableMapOf keeps
     * insertion order, and an empty move list yields an empty string.
     */
    private fun formatSummary(moves: List<CheckerPlay>, blanks: List<Int>) = moves.let { playerMoves ->
        val summaryMap = mutableMapOf<String, Int>()        // count how often each move is executed
        // A copy, so removing used blanks leaves the list passed in unchanged for the other plays.
        val remainingBlanks = mutableListOf(*blanks.toTypedArray())
        for (move in playerMoves) {
            // mark a move onto a likely blank with *, each blank only once
            val blank = if (remainingBlanks.contains(move.to)) "*" else ""
            remainingBlanks.remove(move.to)
            val destination = formatOffset(move.to)
            // bar shown as Bar, bearoff shown as off
            val key = formatColumn(move.from) + "/" + destination + blank
            summaryMap[key] = summaryMap.getOrDefault(key, 0) + 1
        }
        // then, join everything and remove the last ', '
        summaryMap.keys.fold("") { acc, key ->
            val count = summaryMap[key]
            if (count == null) acc else if (count > 1) "${acc}$key($count), " else "$acc$key, "
        }.dropLast(2)
    }

    private fun formatColumn(index: Int) = if (index == 25) "Bar" else "$index"
    /**
     * Zero and negative destinations print as off; blank indices are always positive, so these
     * moves are never starred.
     */
    private fun formatOffset(index: Int) = if (index > 0) index.toString() else "off"

    /** Finds all likely blank spots **/
    private fun MatchReader.findBlankIndices() =
        gameState.checkers.withIndex().filter { it.value == -1 && it.index != 0 }.map { it.index }

    /**
     * Returns the first card with this file path, or null.
     */
    private fun findCard(filePath: String) = cards.value.find { it.value.filePath == filePath }

    private fun logCreated(successCount: Int, anyErrors: Boolean) {
        // Rebuilt after every file, so the message always shows the running success count.
        message.value = String.format("Created %d Anki Card(s).", successCount)
        if (anyErrors) message.value = message.value + "\nSome position files have errors. Click on their names for details."
    }

    private fun logKept(successCount: Int, anyErrors: Boolean) {
        // Replaces the creation message; on error a second line asks the user to create the cards
        // again.
        message.value = String.format("Kept only %d Anki Card(s).", successCount)
        if (anyErrors) message.value = message.value + "\nThere was an error during card deletion. Please create Anki cards again."
    }

    companion object {
        const val DEFAULT_SIZE = 8
    }
}
