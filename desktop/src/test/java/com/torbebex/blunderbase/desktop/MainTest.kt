package com.torbebex.blunderbase.desktop

import com.torbebex.blunderbase.anki.render.AnkiCardBuilder
import com.torbebex.blunderbase.anki.storage.CollectionLoader
import com.torbebex.blunderbase.anki.storage.DeckStore
import com.torbebex.blunderbase.anki.storage.FileStore
import com.torbebex.blunderbase.deck.DeckGenerator
import com.torbebex.blunderbase.deck.LicenseViewModel
import com.torbebex.blunderbase.di2.BlunderBaseFacade
import com.torbebex.blunderbase.export.DeckWriter
import com.torbebex.blunderbase.export.NoteExporter
import com.torbebex.blunderbase.license.LicenseStore
import com.torbebex.blunderbase.startMainModules
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.koin.core.context.stopKoin

class MainTest {

    @AfterEach
    fun stop() {
        // Koin's global context must be stopped, or the next startMainModules fails because Koin
        // is already running.
        stopKoin()
    }

    /**
     * isInvalidUsage is private to Main's companion, so reflection reaches it. The varargs are
     * passed on as one String array argument.
     */
    private fun isInvalidUsage(vararg args: String): Boolean =
        Main.Companion::class.java.getDeclaredMethod("isInvalidUsage", Array<String>::class.java)
            .apply { isAccessible = true }
            .invoke(Main.Companion, args) as Boolean

    @Test
    fun `usage text for a wrong command line, the program for any other`() {
        // The usage text is captured here. System.out is put back in finally even if main throws,
        // so later tests print normally.
        val out = ByteArrayOutputStream()
        val console = System.out
        System.setOut(PrintStream(out))
        try {
            Main.main(arrayOf())
        } finally {
            System.setOut(console)
        }
        assertTrue(out.toString().startsWith("Usage: \nblunderbase [-ankifiletype apkg | txt] file1, file2, ..."))

        // These cases fix the rules. No arguments is wrong. -licensekey must stand alone.
        // -ankifiletype needs apkg or txt and at least one file after it.
        assertTrue(isInvalidUsage())
        assertTrue(isInvalidUsage("-licensekey", "a.xgp"))
        assertTrue(isInvalidUsage("-ankifiletype", "txt"))
        assertTrue(isInvalidUsage("-ankifiletype", "csv", "a.xgp"))
        assertEquals(false, isInvalidUsage("-licensekey"))
        assertEquals(false, isInvalidUsage("-ankifiletype", "txt", "a.xgp"))
        assertEquals(false, isInvalidUsage("-ankifiletype", "apkg", "a.xgp"))
        assertEquals(false, isInvalidUsage("a.xgp", "b.xgp"))
    }

    @Test
    fun `Main's modules bind everything the generator, the licence model and the facade inject`() {
        val koin = startMainModules()
        // Each get fails if a binding that type needs is missing.
        koin.get<DeckGenerator>()
        koin.get<LicenseViewModel>()
        koin.get<BlunderBaseFacade>()
        koin.get<AnkiCardBuilder>()
        koin.get<NoteExporter>()
        koin.get<DeckWriter>()
        koin.get<DeckStore>()
        koin.get<FileStore>()
        koin.get<CollectionLoader>()
        koin.get<LicenseStore>()
    }
}
