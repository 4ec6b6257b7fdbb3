package com.torbebex.blunderbase.anki.database

import com.a.a.a.a
import com.a.a.a.b_2
import com.a.a.a_2
import com.a.a.c
import com.torbebex.blunderbase.storage.CollectionDao

class AnkiDatabase(
    private val database: CollectionDatabaseImpl,
    private val driver: b_2
) : c(driver), CollectionDao {
    val cardQueries: MutableList<a_2<*>> = com.a.a.b.a.a()

    val collectionQueries: MutableList<a_2<*>> = com.a.a.b.a.a()

    val noteQueries: MutableList<a_2<*>> = com.a.a.b.a.a()

    val noteTagQueries: MutableList<a_2<*>> = com.a.a.b.a.a()

    override fun query(guid: String): a_2<String> = FindGuidQuery(guid) { cursor ->
        cursor.a(0)!!
    }

    private inner class FindGuidQuery<out T : Any>(
        val guid: String,
        mapper: (a) -> T
    ) : a_2<T>(noteTagQueries, mapper) {
        override fun b(): a = driver.a(-1469818684, "SELECT notes.guid FROM notes WHERE guid = ?", 1) {
            a(1, guid)
        }

        override fun toString(): String =
            "AnkiDatabase.sq:findGuid"
    }

    override fun updateCardSchedule(
        id: Long?,
        nid: Long,
        did: Long,
        mod: Long,
        due: Long
    ) {
        driver.b(-2115232458, """
        |INSERT INTO cards(id, nid, did, ord, mod, usn, type, queue, due, ivl, factor, reps, lapses, left, odue, odid, flags, data)
        |VALUES(?, ?, ?, 0, ?, -1, 0, 0, ?, 0, 0, 0, 0, 0, 0, 0, 0, "")
        """.trimMargin(), 5) {
            a(1, id)
            a(2, nid)
            a(3, did)
            a(4, mod)
            a(5, due)
        }
        // Notify the queries that read the changed table
        a(-2115232458) { database.operations.cardQueries }
    }

    override fun saveCards(ids: Collection<Long>) {
        // Placeholder list with one "?" per id
        val idsIndexes = a(ids.size)
        driver.b(null, "DELETE FROM cards WHERE id IN $idsIndexes", ids.size) {
            ids.forEachIndexed { index, id ->
                a(index + 1, id)
            }
        }
        a(1567160139) { database.operations.cardQueries }
    }

    override fun insertNote(
        crt: Long,
        mod: Long,
        scm: Long,
        conf: String,
        models: String,
        decks: String,
        dconf: String
    ) {
        driver.b(-1545692092, """
        |INSERT INTO col(id, crt, mod, scm, ver, dty, usn, ls, conf, models, decks, dconf, tags)
        |VALUES("1", ?, ?, ?, 11, 0, 0, 0, ?, ?, ?, ?, "{}")
        """.trimMargin(), 7) {
            a(1, crt)
            a(2, mod)
            a(3, scm)
            a(4, conf)
            a(5, models)
            a(6, decks)
            a(7, dconf)
        }
        a(-1545692092) { database.operations.collectionQueries }
    }

    override fun updateNote(
        id: Long?,
        guid: String,
        mid: Long,
        mod: Long,
        usn: Long,
        flds: String,
        sfld: String
    ) {
        driver.b(-2114891240, """
        |INSERT INTO notes(id, guid, mid, mod, usn, tags, flds, sfld, csum, flags, data) VALUES(?, ?, ?, ?, ?, "", ?, ?, 0, 0, "")
        """.trimMargin(), 7) {
            a(1, id)
            a(2, guid)
            a(3, mid)
            a(4, mod)
            a(5, usn)
            a(6, flds)
            a(7, sfld)
        }
        a(-2114891240) { database.operations.noteQueries + database.operations.noteTagQueries }
    }

    override fun deleteCards(ids: Collection<Long>) {
        val idsIndexes = a(ids.size)
        driver.b(null, "DELETE FROM notes WHERE id IN $idsIndexes", ids.size) {
            ids.forEachIndexed { index, id ->
                a(index + 1, id)
            }
        }
        a(1577737897) { database.operations.noteQueries + database.operations.noteTagQueries }
    }
}
