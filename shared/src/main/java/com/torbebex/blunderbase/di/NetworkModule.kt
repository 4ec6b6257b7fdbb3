/*
 * Registers DeckGenerator and LicenseViewModel as Koin singletons, so each resolution returns the
 * same instance.
 */
package com.torbebex.blunderbase.di

import com.torbebex.blunderbase.deck.DeckGenerator
import com.torbebex.blunderbase.deck.LicenseViewModel
import org.koin.core.module.Module
import org.koin.dsl.module

val networkModule: Module = module {
    single { DeckGenerator() }
    single { LicenseViewModel() }
}
