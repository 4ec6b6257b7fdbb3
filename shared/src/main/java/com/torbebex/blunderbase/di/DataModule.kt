/*
 * Registers BlunderBaseFacade as one Koin instance that every injection shares.
 */
package com.torbebex.blunderbase.di

import com.torbebex.blunderbase.di2.BlunderBaseFacade
import org.koin.core.module.Module
import org.koin.dsl.module

val dataModule: Module = module {
    single { BlunderBaseFacade() }
}
