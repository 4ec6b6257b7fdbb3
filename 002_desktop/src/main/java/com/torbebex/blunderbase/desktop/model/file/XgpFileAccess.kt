package com.torbebex.blunderbase.desktop.model.file

import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream

class XgpFileAccess: com.torbebex.blunderbase.core.model.storage.FileAccess {
    override fun validateExtension(path: String) {
        if (!path.endsWith(".xgp")) {
            throw IOException("Not a .xgp file")
        }
    }

    override fun getParentDirectory(path: String): String {
        return File(path).parent
    }

    override fun openInputStream(path: String): InputStream {
        return openFile(path)
    }

    override fun openFile(path: String): FileInputStream {
        return FileInputStream(File(path))
    }

    companion object
}
