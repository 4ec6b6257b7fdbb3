/*
 * Starts the desktop program: it checks the command-line arguments, starts Koin with the shared
 * modules and the desktop bindings, and takes a LicenseViewModel and a DeckGenerator from it.
 * Unless -licensekey was given, the listed files go to the generator and a database is built
 * before the window opens. The check must come first, since later steps index args without bounds
 * checks.
 */
package com.torbebex.blunderbase.desktop

import com.torbebex.blunderbase.di.appModule
import com.torbebex.blunderbase.di.dataModule
import com.torbebex.blunderbase.di.networkModule
import com.torbebex.blunderbase.deck.DeckGenerator
import com.torbebex.blunderbase.deck.LicenseViewModel
import com.torbebex.blunderbase.deck.ExportFormat
import com.torbebex.blunderbase.desktop.di.AppModule
import com.torbebex.blunderbase.desktop.view.DesktopApplicationWindow
import java.util.logging.Level
import java.util.logging.Logger
import org.koin.core.context.startKoin

class Main{

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            // Bad arguments end the program here, before Koin starts or any window is shown.
            if(isInvalidUsage(args)){
                println("Usage: \nblunderbase [-ankifiletype apkg | txt] file1, file2, ...\n" +
                        "blunderbase -licensekey")
                return
            }

            initLogging()

            val koinApp =  startKoin {
                modules(dataModule, networkModule, appModule, AppModule.get())
            }
            val isLicenseKey = args[0] == "-licensekey"
            val viewModel = koinApp.koin.get<LicenseViewModel>().apply{
                setBuyingAllowed(isLicenseKey)
            }
            val deckGenerator = koinApp.koin.get<DeckGenerator>()
            if(!isLicenseKey){
                processFiles(deckGenerator, args)
            }
            DesktopApplicationWindow.render(viewModel, deckGenerator, isLicenseKey)

        }

        private fun processFiles(deckGenerator: DeckGenerator, args: Array<String>) {
            val fileType = if (args[0] == "-ankifiletype") {
                when (args[1]) {
                    "apkg" -> ExportFormat.APKG
                    "txt" -> ExportFormat.TXT
                    else -> ExportFormat.APKG
                }
            } else ExportFormat.APKG
            // For -ankifiletype apkg a b, fileNames is [a, b]; without the flag every argument is
            // a file name.
            val fileNames = if (args[0] == "-ankifiletype") args.drop(2) else args.toList()
            deckGenerator.setCardNames(fileNames)
            // The first file name is the one passed along with the chosen format.
            deckGenerator.createDatabase(fileNames[0], fileType)
        }

        private fun initLogging() {
            // Setting the root logger to SEVERE hides warning and info output from every logger
            // that inherits its level.
            Logger.getLogger("").level = Level.SEVERE
        }

        private fun isInvalidUsage(args: Array<String>): Boolean = when{
            args.isEmpty() -> true
            // -licensekey must stand alone; any extra argument makes the usage invalid.
            args[0] == "-licensekey" -> (args.size > 1 )
            args[0] == "-ankifiletype" -> {
                when {
                    // The flag needs a type and at least one file, so three or more arguments in
                    // all.
                    args.size <= 2 -> true
                    listOf("apkg", "txt").contains(args[1]) -> false
                    else -> true
                }
            }
            else -> false
        }
    }
}
