package com.torbebex.blunderbase.desktop.view

import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.window.Window
import androidx.compose.ui.window.application
import com.torbebex.blunderbase.common.view.initializationWindow
import com.torbebex.blunderbase.common.view.mainWindow
import com.torbebex.blunderbase.deck.DeckGenerator
import com.torbebex.blunderbase.deck.LicenseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object DesktopApplicationWindow {
    /** Shows the splash and licence screens until initialization is finished, then the main window. */
    fun render(viewModel: LicenseViewModel, deckGenerator: DeckGenerator, isLicenseKey: Boolean) = application {
        // Closing the window closes the deck, which removes the temporary collection, before
        // exiting.
        val close = {
            deckGenerator.closeDeck()
            exitApplication()
        }
        // remember keeps the flag across recompositions; setting it swaps in the main window.
        var initialized by remember { mutableStateOf(false) }
        Window(onCloseRequest = close, title = "Blunder Base") {
            if (initialized) {
                mainWindow(deckGenerator, ::exitApplication)
            } else {
                // Keyed on Unit, it runs once while this branch is shown, off the UI thread.
                LaunchedEffect(Unit) { withContext(Dispatchers.IO) { viewModel.checkLicense() } }
                // In licence-key mode the app ends after initialization instead of opening the
                // main window.
                initializationWindow(viewModel) { if (isLicenseKey) exitApplication() else initialized = true }
            }
        }
    }
}
