package com.torbebex.blunderbase.license

import com.torbebex.blunderbase.deck.InitializationState
import com.torbebex.blunderbase.deck.LicenseViewModel
import com.torbebex.blunderbase.desktop.model.license.LICENSE_SERVER_SETTING
import com.torbebex.blunderbase.startMainModules
import java.io.File
import java.util.prefs.Preferences
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.BeforeEach
import org.junit.jupiter.api.Test
import org.koin.core.context.stopKoin

class LicenseTest {

    private lateinit var viewModel: LicenseViewModel

    @BeforeEach
    fun start() {
        // This clears every key in the user root node, not only this program's keys.
        Preferences.userRoot().clear()          // a fresh installation
        viewModel = startMainModules().get()
    }

    @AfterEach
    fun stop() {
        stopKoin()
    }

    @Test
    fun `a first start is inside the seven day trial`() {
        viewModel.checkLicense()

        assertEquals(InitializationState.INITIALIZATION_FINISHED, viewModel.state.value)
        assertEquals(7, viewModel.remainFreeTrialDays)
    }

    @Test
    fun `an expired trial leads to the licence input screen`() {
        // The stored value is one second in the past, and checkLicense treats it as an ended trial
        // with zero days left.
        Preferences.userRoot().putLong("blunderbase/trial", System.currentTimeMillis() - 1000)

        viewModel.checkLicense()

        assertEquals(InitializationState.BUYING_LICENSE, viewModel.state.value)
        assertEquals(0, viewModel.remainFreeTrialDays)
    }

    @Test
    fun `the licence server refuses transaction ids and nothing is stored`() {
        val javaBin = File(System.getProperty("java.home"), "bin/java").path
        val server = ProcessBuilder(javaBin, "../stubs/LicenseServer.java", "0").start()
        try {
            // The stub prints its listening port as its first output line, and readLine blocks
            // until that line arrives.
            val port = server.inputStream.bufferedReader().readLine()
            System.setProperty(LICENSE_SERVER_SETTING, "http://localhost:$port")

            assertFalse(viewModel.updateLicense("txn_01h8bx"))
            assertFalse(viewModel.updateLicense(""))
            assertEquals("", Preferences.userRoot().get("blunderbase/transaction_id", ""))
        } finally {
            // The stub is stopped and the property dropped even when an assertion fails, so later
            // tests never point at a dead server.
            server.destroy()
            System.clearProperty(LICENSE_SERVER_SETTING)
        }
    }
}
