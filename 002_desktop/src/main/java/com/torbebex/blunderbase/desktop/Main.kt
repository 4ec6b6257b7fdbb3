package com.torbebex.blunderbase.desktop

import com.torbebex.blunderbase.shared.di.CoreModule
import com.torbebex.blunderbase.shared.di.DataModule
import com.torbebex.blunderbase.shared.di.ServiceModule
import com.torbebex.blunderbase.shared.app.AppConfig
import com.torbebex.blunderbase.shared.app.AppViewModel
import com.torbebex.blunderbase.shared.app.FileType
import com.torbebex.blunderbase.desktop.di.AppModule
import com.torbebex.blunderbase.desktop.view.DesktopApplicationWindow
import org.a.b.g
import org.a.b.h
import org.koin.core.context.startKoin

class Main{

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            if(isInvalidUsage(args)){
                println("Usage: \nblunderbase [-ankifiletype apkg | txt] file1, file2, ...\n" +
                        "blunderbase -licensekey")
                return
            }

            initLogging()

            val koinApp =  startKoin {
                modules(DataModule.get(), ServiceModule.get(), CoreModule.get(), AppModule.get())
            }
            val isLicenseKey = args[0] == "-licensekey"
            val viewModel = koinApp.koin.get<AppViewModel>().apply{
                initialize(isLicenseKey)
            }
            val config = koinApp.koin.get<AppConfig>()
            if(!isLicenseKey){
                processFiles(config, args)
            }
            DesktopApplicationWindow.render(viewModel, config, isLicenseKey)

        }

        private fun processFiles(config: AppConfig, args: Array<String>) {
            val fileType = if (args[0] == "-ankifiletype") {
                when (args[1]) {
                    "apkg" -> FileType.APKG
                    "txt" -> FileType.TXT
                    else -> FileType.APKG
                }
            } else FileType.APKG
            val fileNames = if (args[0] == "-ankifiletype") args.drop(2) else args.toList()
            config.setSourceFileNames(fileNames)
            config.setFileType(fileNames[0], fileType)
        }

        private fun initLogging() {
            h.b().a(g.a)
        }

        private fun isInvalidUsage(args: Array<String>): Boolean = when{
            args.isEmpty() -> true
            args[0] == "-licensekey" -> (args.size > 1 )
            args[0] == "-ankifiletype" -> {
                when {
                    args.size <= 2 -> true
                    listOf("apkg", "txt").contains(args[1]) -> false
                    else -> true
                }
            }
            else -> false
        }
    }
}
