package com.torbebex.blunderbase.desktop.model.file

import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream

class XgpFileAccess: com.torbebex.blunderbase.anki.storage.FileStore {
    override fun validateExtension(path: String) {
        // Case-sensitive, so game.XGP is rejected. Tests expect this exact message.
        if (!path.endsWith(".xgp")) {
            throw IOException("Not a .xgp file")
        }
    }

    override fun getParentDirectory(path: String): String {
        // absoluteFile gives a relative name like a.xgp the working directory as parent instead of
        // null.
        return File(path).absoluteFile.parent
    }

    override fun openStream(path: String): InputStream {
        return openFile(path)
    }

    fun openFile(path: String): FileInputStream {
        return FileInputStream(File(path))
    }
}
