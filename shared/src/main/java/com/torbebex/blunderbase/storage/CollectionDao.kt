package com.torbebex.blunderbase.storage

public interface CollectionDao : com.squareup.sqldelight.Transacter {
  public fun insertCollection(
    crt: Long,
    mod: Long,
    scm: Long,
    conf: String,
    models: String,
    decks: String,
    dconf: String,
  )

  public fun insertNote(
    id: Long?,
    guid: String,
    mid: Long,
    mod: Long,
    usn: Long,
    flds: String,
    sfld: String,
  )

  public fun deleteNotes(ids: Collection<Long>)

  public fun deleteCards(ids: Collection<Long>)

  public fun insertCard(
    id: Long?,
    nid: Long,
    did: Long,
    mod: Long,
    due: Long,
  )

  public fun findGuid(guid: String): com.squareup.sqldelight.Query<String>
}
