package com.torbebex.blunderbase.deck

import b.a.e.bd
import b.a.e.cd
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

    val state: bd = cd.a(InitializationState.INITIALIZATION_START)
    val licenseKey: bd = cd.a("")
    val message: bd = cd.a("")
    val valid: bd = cd.a(false)

    val statusText: String
        get() = service.getVersion()

    fun checkLicense() {
        state.a(InitializationState.INITIAL_LICENSE_CHECKING)
        try {
            val settings = service.loadSettings()
            licenseKey.a(settings.transactionId)
            message.a(settings.installationId)
            valid.a(true)
        } catch (e: Exception) {
            message.a(service.getProfileName())
            state.a(InitializationState.BUYING_LICENSE)
            valid.a(false)
            return
        }

        state.a(
            when {
                buyingAllowed && (licenseKey.b() as CharSequence).isNotBlank() -> InitializationState.ALREADY_VALID_LICENSE_AVAILABLE
                buyingAllowed -> InitializationState.BUYING_LICENSE
                else -> InitializationState.INITIALIZATION_FINISHED
            },
        )
    }

    fun saveLicenseKey() {
        service.setSettingsFile((licenseKey.b() as String).trim())
    }

    fun skipLicense() {
        state.a(InitializationState.INITIALIZATION_FINISHED)
    }

    fun dismissLicense() {
        state.a(InitializationState.INITIALIZATION_FINISHED)
    }

    val remainingDays: Int
        get() = service.getPositionCount()
}
