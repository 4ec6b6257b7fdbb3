package com.torbebex.blunderbase.storage

public interface CollectionDao : com.squareup.sqldelight.Transacter {
  public fun insertCollection(
    mid: Long,
    mod: Long,
    usn: Long,
    guid: String,
    tags: String,
    flds: String,
    sfld: String,
  )

  public fun insertNote(
    id: Long?,
    guid: String,
    mid: Long,
    mod: Long,
    usn: Long,
    tags: String,
    flds: String,
  )

  public fun deleteNotes(noteIds: Collection<Long>)

  public fun deleteCards(noteIds: Collection<Long>)

  public fun insertCard(
    id: Long?,
    due: Long,
    ivl: Long,
    factor: Long,
    reps: Long,
  )

  public fun query(sql: String): com.squareup.sqldelight.Query<String>
}
