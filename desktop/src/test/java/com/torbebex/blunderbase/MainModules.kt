package com.torbebex.blunderbase

import com.torbebex.blunderbase.desktop.di.AppModule
import com.torbebex.blunderbase.di.appModule
import com.torbebex.blunderbase.di.dataModule
import com.torbebex.blunderbase.di.networkModule
import org.koin.core.Koin
import org.koin.core.context.startKoin

/** Starts Koin with exactly the modules that Main starts. */
fun startMainModules(): Koin = startKoin { modules(dataModule, networkModule, appModule, AppModule.get()) }.koin
