package com.torbebex.blunderbase.storage

public interface CollectionDatabase : com.a.a.b_2 {
  public val collectionDao: CollectionDao

  public companion object {
    public fun schemaCreator(): com.a.a.a.b_2.b_3 =
        com.torbebex.blunderbase.anki.db.database.schemaCreator(CollectionDatabase::class)

    public fun create(driver: com.a.a.a.b_2): CollectionDatabase =
        com.torbebex.blunderbase.anki.db.database.createDatabase(CollectionDatabase::class, driver)
  }
}
