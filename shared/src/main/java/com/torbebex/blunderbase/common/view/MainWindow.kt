/*
 * Builds the main window for turning imported files into an Anki deck and trimming it by equity
 * loss. mainWindowContent reads the generator's observable states and passes plain values down to
 * small composables, so every panel redraws when the generator writes a new value. The DeckState
 * value decides which of the message, the error tooltip and the three buttons appear or are
 * enabled, and whether the histogram and drop controls show. User actions go back up only through
 * callbacks: generateDeck on a background dispatcher, keepCards from the text field and slider,
 * and the wrapped callbacks given to the drop and close buttons.
 */
package com.torbebex.blunderbase.common.view

import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.RichTooltipBox
import androidx.compose.material3.RichTooltipState
import androidx.compose.material3.Slider
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.torbebex.blunderbase.deck.DeckGenerator
import com.torbebex.blunderbase.deck.DeckState
import com.torbebex.blunderbase.deck.state.imports.DroppableNote
import com.torbebex.blunderbase.deck.state.imports.FailedImport
import com.torbebex.blunderbase.deck.state.imports.ImportSource
import com.torbebex.blunderbase.deck.state.imports.PlainImport
import com.torbebex.blunderbase.ui.histogram.equityLossHistogram
import com.torbebex.blunderbase.ui.theme.blunderBaseTheme
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.math.roundToInt

@Composable
fun mainWindow(deckGenerator: DeckGenerator, onClose:  () -> Unit) {
    // Draws the whole window content inside blunderBaseTheme, so every nested composable is
    // composed within that theme.
    blunderBaseTheme { mainWindowContent(deckGenerator, onClose) }
}

/** The file list and card dropping above, the message and the buttons below. */
@Composable
fun mainWindowContent(deckGenerator: DeckGenerator, onClose: () -> Unit) {
    // remember keeps the State object read on first composition; reading it through by subscribes
    // this composable, so it recomposes whenever the generator sets a new status or message.
    val status by remember { deckGenerator.status }
    val message by remember { deckGenerator.message }

    Column(modifier = Modifier.fillMaxSize().padding(5.dp)) {
        // Weight 1 gives the upper part all the height left over after the bottom row is measured.
        upperPart(deckGenerator, Modifier.weight(1f))
        Row(verticalAlignment = Alignment.CenterVertically) {
            // Only one of textMessage and fatalErrorMessage emits anything for a given status, so
            // exactly one of them takes the flexible width and the buttons stay on the right.
            textMessage(status, message, Modifier.weight(1f))
            fatalErrorMessage(status, message, Modifier.weight(1f))
            // Each click creates a new scope on Dispatchers.Default, so generateDeck runs off the
            // UI thread and its job is not tied to this composition.
            buttonAnkiCardCreation(
                { CoroutineScope(Dispatchers.Default).launch { deckGenerator.generateDeck() } },
                status,
                Modifier.padding(5.dp)
            )
            buttonDropAnkiCards(ScopeLaunchLambda(deckGenerator), status, Modifier.padding(5.dp))
            buttonClose(status, Modifier.padding(5.dp), RunThenLambda(deckGenerator, onClose))
        }
    }
}

@Composable
fun textMessage(state: DeckState, message: String, modifier: Modifier) {

    // Every status except FATAL_ERROR shows the message here; the fatal case is drawn by
    // fatalErrorMessage instead.
    if (state != DeckState.FATAL_ERROR) {
        Text(
            message,
            modifier.height(50.dp).padding(horizontal = 5.dp),
            fontSize = 16.sp,
            textAlign = TextAlign.Start
        )
    }

}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun fatalErrorMessage(state: DeckState, message: String, modifier: Modifier) {
    if (state == DeckState.FATAL_ERROR) {
        // The tooltip state and scope are remembered per composition; show() suspends, so it needs
        // the coroutine scope launched from the click handler.
        val tooltipState = remember { RichTooltipState() }
        val scope = rememberCoroutineScope()

        // The row shows only a fixed notice; the full message is visible only in the tooltip's
        // action slot after a click.
        RichTooltipBox(
            text = { Text("Errors") },
            tooltipState = tooltipState,
            action = { Text(message) }
        ) {
            Row(
                modifier = modifier
                    .height(50.dp)
                    .tooltipAnchor()
                    .clickable { scope.launch { tooltipState.show() } },
                verticalAlignment = Alignment.CenterVertically
            ) {
                Icon(
                    Icons.Filled.Warning,
                    "A fatal error occurred. Click here for details.",
                    Modifier.size(50.dp),
                    tint = Color.Red
                )
                Text(
                    "A fatal error occurred. Click here for details.",
                    modifier.height(20.dp).padding(horizontal = 5.dp),
                    fontSize = 16.sp,
                    textAlign = TextAlign.Start
                )
            }
        }
    }

}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun buttonAnkiCardCreation(
    onClick: () -> Unit,
    state: DeckState,
    modifier: Modifier
) {
    // The button stays visible but disabled during GENERATING_DECK, so the layout does not jump
    // and a second click cannot start another generation.
    if (state == DeckState.WAITING_FOR_START_OF_DECK_GENERATION || state == DeckState.GENERATING_DECK) {

        Button(
            onClick = onClick,
            modifier = modifier,
            enabled = state == DeckState.WAITING_FOR_START_OF_DECK_GENERATION
        ) {
            Text("Create Anki Cards")
        }
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun buttonDropAnkiCards(
    onClick: () -> Unit,
    state: DeckState,
    modifier: Modifier
) {
    // Same pattern as the creation button: visible while ready or dropping, clickable only in
    // READY_TO_DROP_CARDS.
    if (state == DeckState.READY_TO_DROP_CARDS || state == DeckState.DROPPING_CARDS) {

        Button(
            onClick = onClick,
            modifier = modifier,
            enabled = state == DeckState.READY_TO_DROP_CARDS
        ) {
            Text("Drop Cards")
        }
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun buttonClose(state: DeckState,modifier: Modifier, onClick: () -> Unit) {
    // Close appears only once processing has ended, either normally or with a fatal error.
    if (state == DeckState.FINISHED || state == DeckState.FATAL_ERROR) {

        Button(onClick = onClick, modifier = modifier) {
            Text("Close")
        }
    }
}

@Composable
fun upperPart(deckGenerator: DeckGenerator, modifier: Modifier) {
    // Each value is a remembered State from the generator; keptCount later acts as the current
    // slider and text value, with cardCount as its upper bound.
    val fileStatuses by remember { deckGenerator.cards }
    val cardCount by remember { deckGenerator.cardCount }
    val sumEquityLoss by remember { deckGenerator.totalValue }
    val status by remember { deckGenerator.status }
    val keptCount by remember { deckGenerator.keptCount }
    val remainingEquityLoss by remember { deckGenerator.keptTotal }
    val smallestEquityLoss by remember { deckGenerator.keptMax }

    // Only files that became a DroppableNote contribute; plain and failed imports are skipped. For
    // example, notes with 0.1 and 0.3 plus one failed file give [0.1, 0.3]. The list is rebuilt on
    // every recomposition.
    val equityLosses = fileStatuses.filter { it.value is DroppableNote }.map { (it.value as DroppableNote).equityLoss }

    // Statistics stay hidden before and while files are read, before generation starts and after a
    // fatal error; every other status shows them.
    val showCardDropping = !(status == DeckState.INIT
            || status == DeckState.FATAL_ERROR
            || status == DeckState.WAITING_FOR_START_OF_DECK_GENERATION
            || status == DeckState.READING_FILES)

    Row(modifier = modifier, horizontalArrangement = Arrangement.spacedBy(5.dp)) {
        listFileProcessingStatus(fileStatuses, Modifier.weight(1f))
        if (showCardDropping) {
            Column(modifier = modifier.width(220.dp).padding(start = 10.dp, end = 10.dp, top = 10.dp)) {
                equityLossHistogram(equityLosses, smallestEquityLoss, Modifier.fillMaxWidth().height(250.dp))
                Spacer(modifier = Modifier.height(20.dp))
                cardStatistics(
                    cardCount,
                    sumEquityLoss
                )
                Spacer(modifier = Modifier.height(10.dp))
                // The drop controls are hidden during generation, so keepCards cannot be called
                // while the deck is being built.
                if (status != DeckState.GENERATING_DECK) {
                    cardDropping(
                        cardCount, keptCount,
                        remainingEquityLoss, smallestEquityLoss,
                        deckGenerator::keepCards
                    )
                }
            }
        } else {
            // Reserves the same 220 dp as the statistics column, so the file list keeps its width
            // when the statistics appear.
            Spacer(modifier = modifier.width(220.dp))
        }
    }

}

@Composable
fun cardStatistics(count: Int, equityLoss: Double) {
    Column {
        Row {
            Text("Number of cards: ", Modifier.wrapContentWidth())
            Text(count.toString(), Modifier.weight(1f), textAlign = TextAlign.End)
        }
        Row {
            Text("Sum Equity loss: ", Modifier.wrapContentWidth())
            // Formats with three decimals in the default locale, e.g. 1.23456 becomes 1.235, with
            // a comma separator in locales that use one.
            Text("%.3f".format(equityLoss), Modifier.weight(1f), textAlign = TextAlign.End)
        }
    }

}


@Composable
fun cardDropping(
    maxCount: Int,
    count: Int,
    remainingEquityLoss: Double,
    smallestEquityLoss: Double,
    onDrop: (Int) -> Unit
) {
    Column {
        // The text field and slider share the same count and callback; neither keeps its own
        // value, so both stay in step with what the generator reports.
        dropCardsTextField(maxCount, count, onDrop)
        dropCardsSlider(maxCount, count, onDrop)
        Spacer(modifier = Modifier.height(20.dp))

        Row {
            Text("Remaining Equity Loss: ", Modifier.wrapContentWidth())
            Text("%.3f".format(remainingEquityLoss), Modifier.weight(1f), textAlign = TextAlign.End)
        }
        Row {
            Text("Smallest Equity loss: ", Modifier.wrapContentWidth())
            Text("%.3f".format(smallestEquityLoss), Modifier.weight(1f), textAlign = TextAlign.End)
        }
    }

}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun dropCardsTextField(maxCount: Int, count: Int, onDrop: (Int) -> Unit) {

    // Only written on input; the field itself always shows the current count
    var text by  remember {  mutableStateOf(count.toString()) }

    // A count of 0 shows an empty field, so the user can delete every digit without a 0
    // reappearing.
    TextField(
        value = if (count == 0) "" else count.toString(),
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
        onValueChange = {
            val onlyNums = it.filter { it.isDigit() }
            val number : Int = if (onlyNums.isBlank()) 0 else onlyNums.toIntOrNull() ?: Int.MAX_VALUE
            if (number <= maxCount) {
                // Non-digits are stripped first and an empty result counts as 0; a number too
                // large for Int becomes Int.MAX_VALUE and is dropped by the bound check. With
                // maxCount 120, typing 12a5 gives 125 and is ignored, while 80 calls onDrop(80).
                onDrop(number)
            }
            text = onlyNums
        },
        label = { Text("Cards to drop") },
        singleLine = true
    )

}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun dropCardsSlider(
    maxCount: Int,
    count: Int,
    onChange : (Int) -> Unit) {

    Row(verticalAlignment = Alignment.CenterVertically) {
        // The labels mirror the range below: 1 to maxCount when there are cards, 0 to 0 when there
        // are none.
        Text(if (maxCount > 0) "1" else "0", Modifier.wrapContentWidth())

        // An empty deck collapses the range to 0..0, which avoids building an inverted range like
        // 1..0.
        val range = if (maxCount > 0) 1f..maxCount.toFloat() else 0f..0f
        // The slider reports floats; roundToInt turns 37.6 into 38 before it is passed on, so the
        // callback only ever sees whole card counts.
        Slider(
            value = count.toFloat(),
            onValueChange = {
                onChange(it.roundToInt())
            },
            modifier = Modifier.weight(1f).padding(end = 5.dp),
            valueRange = range
        )
        Text(maxCount.toString(), Modifier.wrapContentWidth())
    }

}


@Composable
fun listFileProcessingStatus(items : List<MutableState<ImportSource>>, modifier: Modifier) {
    // A lazy, bordered list that fills the height given by the parent row; only visible rows are
    // composed.
    LazyColumn(modifier = modifier
        .fillMaxHeight()
        .padding(5.dp)
        .border(1.dp, Color.Black),
    ) {

        // Each row reads the current value of its own State entry when it is composed, so a status
        // change for a file redraws that file's row.
        items(items) {
            fileProcessingStatusItem(it.value)
        }

    }


}

@Composable
fun fileProcessingStatusItem(importSource: ImportSource) {
    fileProcessingStatusToolTip(importSource) {
        Row(verticalAlignment = Alignment.CenterVertically) {

            // The plain spacer is 24 dp wide, matching the 5 dp spacer plus 19 dp icon of the
            // other cases, so file names line up whatever their status.
            when (importSource) {
                is PlainImport -> Spacer(modifier = Modifier.height(25.dp).width(24.dp))

                is DroppableNote -> {
                    Spacer(modifier = Modifier.height(25.dp).width(5.dp))
                    Icon(
                        Icons.Filled.CheckCircle,
                        "Anki Card Created",
                        Modifier.size(19.dp).padding(bottom = 2.dp),
                        tint = Color.Green
                    )
                }

                is FailedImport -> {
                    Spacer(modifier = Modifier.height(25.dp).width(5.dp))
                    Icon(
                        Icons.Filled.Warning,
                        importSource.errorMessage,
                        Modifier.size(19.dp).padding(bottom = 2.dp),
                        tint = Color.Red
                    )
                }
            }

            Text(importSource.fileName, Modifier.padding(start = 5.dp).height(25.dp), fontSize = 16.sp)
        }
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun fileProcessingStatusToolTip(importSource: ImportSource, content: @Composable () -> Unit) {

    // Each row gets its own tooltip state and scope, so opening one file's details does not affect
    // the others.
    val tooltipState = remember { RichTooltipState() }
    val coroutineScope = rememberCoroutineScope()
    RichTooltipBox(
        text = { Text("File: ${importSource.filePath}") },
        tooltipState = tooltipState,
        title = { Text(importSource.fileName) },
        action = {
            val status = when (importSource) {
                is PlainImport -> "File not yet processed"
                is DroppableNote -> "Anki Card Created"
                is FailedImport -> "Error: ${importSource.errorMessage}"
            }
            Text(status)
        }
    ) {
        Row(
            modifier = Modifier
                .tooltipAnchor()
                .clickable { coroutineScope.launch { tooltipState.show() } },
            verticalAlignment = Alignment.CenterVertically
        ) {
            content()
        }
    }
}
