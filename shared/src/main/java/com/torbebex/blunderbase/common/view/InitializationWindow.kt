/*
 * Chooses which initialization screen to show from the license view model's state, inside the app
 * theme, and returns control through onFinished once initialization is finished.
 */
package com.torbebex.blunderbase.common.view

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import com.torbebex.blunderbase.deck.InitializationState
import com.torbebex.blunderbase.deck.LicenseViewModel
import com.torbebex.blunderbase.ui.theme.blunderBaseTheme

@Composable
fun initializationWindow(
    licenseViewModel: LicenseViewModel,
    onFinished: () -> Unit,
) {
    blunderBaseTheme {
        // The delegate reads the remembered Compose State, so any change to it recomposes this
        // block and switches screens.
        val initializationState by remember { licenseViewModel.state }

        when (initializationState) {
            InitializationState.INITIALIZATION_START -> splashScreen(initializationState)
            InitializationState.INITIAL_LICENSE_CHECKING -> splashScreen(initializationState)
            InitializationState.ALREADY_VALID_LICENSE_AVAILABLE -> licenseKeyDisplayWindow(licenseViewModel)
            InitializationState.BUYING_LICENSE -> licenseDataInputWindow(licenseViewModel)
            // Keying on Unit makes onFinished run once while this branch stays composed, not again
            // on every recomposition.
            InitializationState.INITIALIZATION_FINISHED -> LaunchedEffect(Unit) { onFinished() }
            else -> Unit
        }
    }
}
