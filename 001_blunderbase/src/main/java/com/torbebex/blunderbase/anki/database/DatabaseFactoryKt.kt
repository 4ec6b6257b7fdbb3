package com.torbebex.blunderbase.anki.database

import com.torbebex.blunderbase.storage.CollectionDatabase
import kotlin.reflect.KClass

internal fun schemaCreator(kc: KClass<in CollectionDatabase>): com.a.a.a.b_2.b_3 =
  CollectionDatabaseImpl.SchemaCreator

internal fun createDatabase(
  kc: KClass<in CollectionDatabase>,
  driver: com.a.a.a.b_2,
): CollectionDatabase = CollectionDatabaseImpl(driver)
