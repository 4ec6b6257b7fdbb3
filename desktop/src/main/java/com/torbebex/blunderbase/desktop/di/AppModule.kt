/*
 * Binds the desktop implementations of database opening, deck storage, file storage and license
 * storage for Koin, each as one shared instance made when first requested; Main loads this module
 * through get() with the common modules.
 */
package com.torbebex.blunderbase.desktop.di

import com.torbebex.blunderbase.anki.storage.DatabaseOpener
import com.torbebex.blunderbase.anki.storage.DeckStore
import com.torbebex.blunderbase.anki.storage.FileStore
import com.torbebex.blunderbase.license.LicenseStore
import com.torbebex.blunderbase.desktop.model.file.DeckStoreImpl
import com.torbebex.blunderbase.desktop.model.file.SqliteDatabaseFactory
import com.torbebex.blunderbase.desktop.model.file.XgpFileAccess
import com.torbebex.blunderbase.desktop.model.license.LicenseManager
import org.koin.dsl.module

object AppModule {
    private val appModule = module{
        single <DatabaseOpener> {
            SqliteDatabaseFactory()
        }
        single <DeckStore> {
            DeckStoreImpl()
        }
        single <FileStore> {
            XgpFileAccess()
        }
        single <LicenseStore> {
            LicenseManager()
        }
    }

    /**
     * Lets Java code call AppModule.get() as a static method.
     */
    @JvmStatic
    fun get() = appModule
}
