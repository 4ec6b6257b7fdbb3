package com.torbebex.blunderbase.anki.storage

import java.io.InputStream

/**
 * Функциональность файлового хранилища.
 */
interface FileStore {
    fun getParentDirectory(path: String): String
    fun validateExtension(path: String)

    /**
     * @return InputStream файла [path].
     */
    fun openStream(path: String): InputStream
}
