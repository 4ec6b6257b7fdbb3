package com.torbebex.blunderbase.desktop.di

import com.torbebex.blunderbase.shared.model.file.CardParser
import com.torbebex.blunderbase.shared.model.file.DeckStore
import com.torbebex.blunderbase.shared.model.file.Preferences2
import com.torbebex.blunderbase.shared.model.license.LicenseInfo
import com.torbebex.blunderbase.desktop.model.file.DeckStoreImpl
import com.torbebex.blunderbase.desktop.model.file.SqliteDatabaseFactory
import com.torbebex.blunderbase.desktop.model.file.XgpFileAccess
import com.torbebex.blunderbase.desktop.model.license.LicenseManager
import org.koin.dsl.module

object AppModule {
    private val appModule = module{
        single <Preferences2> {
            SqliteDatabaseFactory()
        }
        single <DeckStore> {
            DeckStoreImpl()
        }
        single <CardParser> {
            XgpFileAccess()
        }
        single <LicenseInfo> {
            LicenseManager()
        }
    }

    @JvmStatic
    fun get() = appModule
}
