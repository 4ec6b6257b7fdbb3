/*
 * Holds Compose state for startup license handling, reading and writing through the injected
 * BlunderBaseFacade. checkLicense loads the settings into licenseKey, message and valid, then
 * chooses the next InitializationState. setBuyingAllowed must be called first to affect that
 * choice. updateLicense passes a trimmed id to the facade; skipLicense and dismissLicense both
 * finish initialization.
 */
package com.torbebex.blunderbase.deck

import androidx.compose.runtime.mutableStateOf
import com.torbebex.blunderbase.di2.BlunderBaseFacade
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/** License check state, backed by [BlunderBaseFacade]. */
class LicenseViewModel : KoinComponent {
    private val service: BlunderBaseFacade by inject()
    private var buyingAllowed: Boolean = false

    fun setBuyingAllowed(value: Boolean) {
        buyingAllowed = value
    }

    val state = mutableStateOf(InitializationState.INITIALIZATION_START)
    val licenseKey = mutableStateOf("")
    val message = mutableStateOf("")
    val valid = mutableStateOf(false)

    val statusText: String
        get() = service.version

    fun checkLicense() {
        state.value = InitializationState.INITIAL_LICENSE_CHECKING
        try {
            val settings = service.loadSettings()
            licenseKey.value = settings.transactionId
            message.value = settings.installationId
            valid.value = true
        } catch (e: Exception) {
            // Any exception from loadSettings leads to BUYING_LICENSE whatever buyingAllowed is,
            // and the return skips the choice below.
            message.value = service.getProfileName()
            state.value = InitializationState.BUYING_LICENSE
            valid.value = false
            return
        }

        // For example, with buyingAllowed true, a blank key gives BUYING_LICENSE; with
        // buyingAllowed false, the key is ignored and initialization finishes.
        state.value =
            when {
                buyingAllowed && licenseKey.value.isNotBlank() -> InitializationState.ALREADY_VALID_LICENSE_AVAILABLE
                buyingAllowed -> InitializationState.BUYING_LICENSE
                else -> InitializationState.INITIALIZATION_FINISHED
            }
    }

    /** Verifies and stores [transactionId]; tells whether it was accepted. */
    fun updateLicense(transactionId: String): Boolean {
        // Acceptance means only that setSettingsFile did not throw; no state value is changed
        // here.
        try {
            service.setSettingsFile(transactionId.trim())
        } catch (e: Exception) {
            return false
        }
        return true
    }

    fun skipLicense() {
        state.value = InitializationState.INITIALIZATION_FINISHED
    }

    fun dismissLicense() {
        state.value = InitializationState.INITIALIZATION_FINISHED
    }

    val remainFreeTrialDays: Int
        get() = service.getPositionCount()
}
