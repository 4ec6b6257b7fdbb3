package com.torbebex.blunderbase.desktop.model.file

import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.sqlite.driver.JdbcSqliteDriver
import java.io.File

class SqliteDatabaseFactory : com.torbebex.blunderbase.anki.storage.DatabaseOpener {
    override fun open(directory: String, name: String): SqlDriver {
        val file = File(directory, name)
        // Removes any earlier file so each open starts an empty database instead of extending the
        // last one.
        if (file.exists()) {
            file.delete()
        }
        return JdbcSqliteDriver("jdbc:sqlite:" + file.absolutePath)
    }
}
