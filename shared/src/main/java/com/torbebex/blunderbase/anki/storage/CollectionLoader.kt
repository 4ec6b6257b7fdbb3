/*
 * Opens a collection.anki21 database under the path through the injected opener, wraps it, creates
 * its schema, and returns the wrapper with that name.
 */
package com.torbebex.blunderbase.anki.storage

import com.torbebex.blunderbase.storage.CollectionDatabase

open class CollectionLoader(private val opener: DatabaseOpener) {
    open fun loadCollection(path: String): Pair<CollectionDatabase, String> {
        val name = "collection.anki21"
        val db = opener.open(path, name)
        val collection = CollectionDatabase.create(db)
        CollectionDatabase.schemaCreator().create(db)
        return Pair(collection, name)
    }
}
