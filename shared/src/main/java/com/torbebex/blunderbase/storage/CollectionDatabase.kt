package com.torbebex.blunderbase.storage

public interface CollectionDatabase : com.squareup.sqldelight.Transacter {
  public val collectionDao: CollectionDao

  public companion object {
    public fun schemaCreator(): com.squareup.sqldelight.db.SqlDriver.Schema =
        com.torbebex.blunderbase.anki.db.database.schemaCreator(CollectionDatabase::class)

    public fun create(driver: com.squareup.sqldelight.db.SqlDriver): CollectionDatabase =
        com.torbebex.blunderbase.anki.db.database.createDatabase(CollectionDatabase::class, driver)
  }
}
