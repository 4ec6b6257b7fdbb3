/*
 * Registers four Koin singletons, for card building, note export, collection loading and deck
 * writing; Koin creates each one once, when it is first requested.
 */
package com.torbebex.blunderbase.di

import com.torbebex.blunderbase.export.DeckWriter
import com.torbebex.blunderbase.export.NoteExporter
import com.torbebex.blunderbase.anki.render.AnkiCardBuilder
import com.torbebex.blunderbase.anki.storage.CollectionLoader
import com.torbebex.blunderbase.anki.storage.DatabaseOpener
import org.koin.core.module.Module
import org.koin.dsl.module

public val appModule: Module = module {
    single { AnkiCardBuilder() }
    single { NoteExporter() }
    // DatabaseOpener must be registered in another loaded module, or resolving CollectionLoader
    // fails.
    single { CollectionLoader(get<DatabaseOpener>()) }
    single { DeckWriter() }
}
