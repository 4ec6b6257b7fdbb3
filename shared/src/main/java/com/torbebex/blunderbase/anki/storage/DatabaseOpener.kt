/*
 * Lets CollectionLoader get a SqlDriver for a file name under a path.
 */
package com.torbebex.blunderbase.anki.storage

import com.squareup.sqldelight.db.SqlDriver

interface DatabaseOpener {
    fun open(path: String, name: String): SqlDriver
}
