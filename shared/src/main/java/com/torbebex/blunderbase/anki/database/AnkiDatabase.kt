/*
 * Writes to and reads from an Anki-style SQLite collection through a SqlDriver: it inserts cards,
 * notes and the collection row, deletes cards and notes by id, and looks up note guids. Every
 * write runs its SQL and then calls notifyQueries with the lists of live queries that read the
 * changed table, so those queries re-run. The lists are taken from database.collectionDao, not
 * from this instance's own fields. Transactions come from TransacterImpl.
 */
package com.torbebex.blunderbase.anki.database

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList
import com.torbebex.blunderbase.storage.CollectionDao

class AnkiDatabase internal constructor(
    private val database: CollectionDatabaseImpl,
    private val driver: SqlDriver
) : TransacterImpl(driver), CollectionDao {
    /**
     * These lists hold registered live queries. They are copy-on-write, so queries can be added or
     * removed while a notification walks the list.
     */
    val cardQueries: MutableList<Query<*>> = copyOnWriteList()

    val collectionQueries: MutableList<Query<*>> = copyOnWriteList()

    val noteQueries: MutableList<Query<*>> = copyOnWriteList()

    val noteTagQueries: MutableList<Query<*>> = copyOnWriteList()

    /**
     * Returns one row per note whose guid matches, or none. The mapper reads column 0 and throws
     * if that value is NULL.
     */
    override fun findGuid(guid: String): Query<String> = FindGuidQuery(guid) { cursor ->
        cursor.getString(0)!!
    }

    private inner class FindGuidQuery<out T : Any>(
        val guid: String,
        mapper: (SqlCursor) -> T
    ) : Query<T>(noteTagQueries, mapper) {
        override fun execute(): SqlCursor = driver.executeQuery(-1469818684, "SELECT notes.guid FROM notes WHERE guid = ?", 1) {
            bindString(1, guid)
        }

        override fun toString(): String =
            "AnkiDatabase.sq:findGuid"
    }

    override fun insertCard(
        id: Long?,
        nid: Long,
        did: Long,
        mod: Long,
        due: Long
    ) {
        // Only five values come from the caller. Every other column gets a fixed starting value,
        // such as ord 0, usn -1, zero counters and empty data.
        driver.execute(-2115232458, """
        |INSERT INTO cards(id, nid, did, ord, mod, usn, type, queue, due, ivl, factor, reps, lapses, left, odue, odid, flags, data)
        |VALUES(?, ?, ?, 0, ?, -1, 0, 0, ?, 0, 0, 0, 0, 0, 0, 0, 0, "")
        """.trimMargin(), 5) {
            bindLong(1, id)
            bindLong(2, nid)
            bindLong(3, did)
            bindLong(4, mod)
            bindLong(5, due)
        }
        // Notify the queries that read the changed table
        notifyQueries(-2115232458) { database.collectionDao.cardQueries }
    }

    override fun deleteCards(ids: Collection<Long>) {
        // Placeholder list with one "?" per id
        val idsIndexes = createArguments(ids.size)
        // The identifier is null because the SQL text changes with ids.size, so no single cached
        // statement fits. Bind indexes start at 1. For example, ids [7, 9] give "IN (?, ?)" with 7
        // bound at 1 and 9 at 2.
        driver.execute(null, "DELETE FROM cards WHERE id IN $idsIndexes", ids.size) {
            ids.forEachIndexed { index, id ->
                bindLong(index + 1, id)
            }
        }
        notifyQueries(1567160139) { database.collectionDao.cardQueries }
    }

    override fun insertCollection(
        crt: Long,
        mod: Long,
        scm: Long,
        conf: String,
        models: String,
        decks: String,
        dconf: String
    ) {
        // The id is always written as "1", with ver 11 and tags "{}". Only the timestamps and the
        // four JSON strings vary.
        driver.execute(-1545692092, """
        |INSERT INTO col(id, crt, mod, scm, ver, dty, usn, ls, conf, models, decks, dconf, tags)
        |VALUES("1", ?, ?, ?, 11, 0, 0, 0, ?, ?, ?, ?, "{}")
        """.trimMargin(), 7) {
            bindLong(1, crt)
            bindLong(2, mod)
            bindLong(3, scm)
            bindString(4, conf)
            bindString(5, models)
            bindString(6, decks)
            bindString(7, dconf)
        }
        notifyQueries(-1545692092) { database.collectionDao.collectionQueries }
    }

    override fun insertNote(
        id: Long?,
        guid: String,
        mid: Long,
        mod: Long,
        usn: Long,
        flds: String,
        sfld: String
    ) {
        driver.execute(-2114891240, """
        |INSERT INTO notes(id, guid, mid, mod, usn, tags, flds, sfld, csum, flags, data) VALUES(?, ?, ?, ?, ?, "", ?, ?, 0, 0, "")
        """.trimMargin(), 7) {
            bindLong(1, id)
            bindString(2, guid)
            bindLong(3, mid)
            bindLong(4, mod)
            bindLong(5, usn)
            bindString(6, flds)
            bindString(7, sfld)
        }
        // Both note lists are notified, so findGuid sees the newly inserted guid.
        notifyQueries(-2114891240) { database.collectionDao.noteQueries + database.collectionDao.noteTagQueries }
    }

    override fun deleteNotes(ids: Collection<Long>) {
        val idsIndexes = createArguments(ids.size)
        driver.execute(null, "DELETE FROM notes WHERE id IN $idsIndexes", ids.size) {
            ids.forEachIndexed { index, id ->
                bindLong(index + 1, id)
            }
        }
        notifyQueries(1577737897) { database.collectionDao.noteQueries + database.collectionDao.noteTagQueries }
    }
}
