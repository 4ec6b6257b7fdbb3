package com.torbebex.blunderbase.anki.storage

import java.io.InputStream

/**
 * Functions of the file store.
 */
interface FileStore {
    fun getParentDirectory(path: String): String
    /**
     * Has no return value, so a rejected extension can only be signalled by throwing.
     */
    fun validateExtension(path: String)

    /**
     * @return the InputStream of the file [path].
     */
    fun openStream(path: String): InputStream
}
