/*
 * Supplies the collection's SQLDelight schema and builds a new CollectionDatabaseImpl on the
 * caller's driver. Each createDatabase call makes a new instance, while schemaCreator returns the
 * same object every time.
 */
package com.torbebex.blunderbase.anki.db.database

import com.torbebex.blunderbase.anki.database.CollectionDatabaseImpl
import com.torbebex.blunderbase.storage.CollectionDatabase
import kotlin.reflect.KClass

internal fun schemaCreator(kc: KClass<in CollectionDatabase>): com.squareup.sqldelight.db.SqlDriver.Schema =
  CollectionDatabaseImpl.SchemaCreator

internal fun createDatabase(
  kc: KClass<in CollectionDatabase>,
  driver: com.squareup.sqldelight.db.SqlDriver,
): CollectionDatabase = CollectionDatabaseImpl(driver)
