package com.torbebex.blunderbase.anki.storage

import java.io.InputStream

/**
 * Функциональность файлового хранилища.
 */
interface FileStore {
    fun getParentDirectory(anki2Filename: String): String
    fun validateExtension(anki2Filename: String)

    /**
     * @return InputStream файла [anki2Filename].
     */
    fun openStream(anki2Filename: String): InputStream
}
