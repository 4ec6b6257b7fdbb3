package com.torbebex.blunderbase.anki.storage

import java.io.InputStream

/**
 * Функциональность файлового хранилища.
 */
interface FileStore {
    fun readText(anki2Filename: String): String
    fun delete(anki2Filename: String)

    /**
     * @return InputStream файла [anki2Filename].
     */
    fun openStream(anki2Filename: String): InputStream
}
