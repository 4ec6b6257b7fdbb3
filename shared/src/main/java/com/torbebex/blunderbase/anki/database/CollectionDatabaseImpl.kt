/*
 * Sets up the SQLDelight store for a flashcard collection. The schema object lays down five tables
 * and eight indexes on an empty database, and the class wraps a driver with transaction support
 * and exposes the generated AnkiDatabase queries over it. A driver given this schema runs create
 * for a new database file and migrate when the stored version is older, so create must have run on
 * a driver before queries go through the class. Column meanings are kept as SQL comments, which
 * SQLite skips while parsing each statement.
 */
package com.torbebex.blunderbase.anki.database

import com.torbebex.blunderbase.storage.CollectionDatabase

/**
 * Extends TransacterImpl over the given driver, which supplies the transaction methods. The driver
 * is not kept as a field here; it is passed to both the superclass and the query object.
 */
internal class CollectionDatabaseImpl(
  driver: com.squareup.sqldelight.db.SqlDriver,
) : com.squareup.sqldelight.TransacterImpl(driver), CollectionDatabase {
  /**
   * Built once, when the database object is constructed, with this instance as its transacter and
   * the same driver, so its queries share this object's driver and transactions.
   */
  override val collectionDao: AnkiDatabase = AnkiDatabase(this, driver)

  /**
   * A singleton schema. Drivers that take a SqlDriver.Schema call create on a database with no
   * tables, and call migrate when the stored version is lower than version.
   */
  public object SchemaCreator : com.squareup.sqldelight.db.SqlDriver.Schema {
    // The driver compares this number with the version recorded in the database file. Raising it
    // makes the driver call migrate for existing files instead of create.
    public override val version: Int = 1

    public override fun migrate(driver: com.squareup.sqldelight.db.SqlDriver, oldVersion: Int, newVersion: Int) {}

    // Creates all tables and indexes of the collection
    public override fun create(driver: com.squareup.sqldelight.db.SqlDriver) {
      // Tables come before indexes because each CREATE INDEX needs its table to exist. In every
      // execute call, null gives the statement no cache identifier and 0 means no values are
      // bound. trimMargin drops the text up to each '|'; the odue lines without a bar keep their
      // spaces and are still read as SQL comments. id aliases SQLite's rowid, so an insert that
      // leaves it null gets one assigned. Worked flags value: 11 mod 8 = 3, which is Green, and 11
      // / 8 = 1.
      driver.execute(null, """
          |CREATE TABLE cards (
          |    id              INTEGER PRIMARY KEY,
          |      -- the epoch milliseconds of when the card was created
          |    nid             INTEGER NOT NULL,
          |      -- notes.id
          |    did             INTEGER NOT NULL,
          |      -- deck id (available in col table)
          |    ord             INTEGER NOT NULL,
          |      -- ordinal : identifies which of the card templates or cloze deletions it corresponds to
          |      --   for card templates, valid values are from 0 to num templates - 1
          |      --   for cloze deletions, valid values are from 0 to max cloze index - 1 (they're 0 indexed despite the first being called `c1`)
          |    mod             INTEGER NOT NULL,
          |      -- modification time as epoch seconds
          |    usn             INTEGER NOT NULL,
          |      -- update sequence number : used to figure out diffs when syncing.
          |      --   value of -1 indicates changes that need to be pushed to server.
          |      --   usn < server usn indicates changes that need to be pulled from server.
          |    type            INTEGER NOT NULL,
          |      -- 0=new, 1=learning, 2=review, 3=relearning
          |    queue           INTEGER NOT NULL,
          |      -- -3=user buried(In scheduler 2),
          |      -- -2=sched buried (In scheduler 2),
          |      -- -2=buried(In scheduler 1),
          |      -- -1=suspended,
          |      -- 0=new, 1=learning, 2=review (as for type)
          |      -- 3=in learning, next rev in at least a day after the previous review
          |      -- 4=preview
          |    due             INTEGER NOT NULL,
          |     -- Due is used differently for different card types:
          |     --   new: note id or random int
          |     --   due: integer day, relative to the collection's creation time
          |     --   learning: integer timestamp in second
          |    ivl             INTEGER NOT NULL,
          |      -- interval (used in SRS algorithm). Negative = seconds, positive = days
          |    factor          INTEGER NOT NULL,
          |      -- The ease factor of the card in permille (parts per thousand). If the ease factor is 2500, the card’s interval will be multiplied by 2.5 the next time you press Good.
          |    reps            INTEGER NOT NULL,
          |      -- number of reviews
          |    lapses          INTEGER NOT NULL,
          |      -- the number of times the card went from a "was answered correctly"
          |      --   to "was answered incorrectly" state
          |    left            INTEGER NOT NULL,
          |      -- of the form a*1000+b, with:
          |      -- a the number of reps left today
          |      -- b the number of reps left till graduation
          |      -- for example: '2004' means 2 reps left today and 4 reps till graduation
          |    odue            INTEGER NOT NULL,
          |      -- original due: In filtered decks, it's the original due date that the card had before moving to filtered.
          |                    -- If the card lapsed in scheduler1, then it's the value before the lapse. (This is used when switching to scheduler 2. At this time, cards in learning becomes due again, with their previous due date)
          |                    -- In any other case it's 0.
          |    odid            INTEGER NOT NULL,
          |      -- original did: only used when the card is currently in filtered deck
          |    flags           INTEGER NOT NULL,
          |      -- an integer. This integer mod 8 represents a "flag", which can be see in browser and while reviewing a note. Red 1, Orange 2, Green 3, Blue 4, no flag: 0. This integer divided by 8 represents currently nothing
          |    data            TEXT NOT NULL
          |      -- currently unused
          |)
          """.trimMargin(), 0)
      // Every column besides id is NOT NULL with no DEFAULT, so an insert must supply all twelve
      // of them or SQLite rejects it. The JSON columns are plain TEXT, and SQLite does not check
      // that their contents parse as JSON.
      driver.execute(null, """
          |CREATE TABLE col (
          |    id              INTEGER PRIMARY KEY,
          |      -- arbitrary number since there is only one row
          |    crt             INTEGER NOT NULL,
          |      -- timestamp of the creation date in second. It's correct up to the day. For V1 scheduler, the hour corresponds to starting a new day. By default, new day is 4.
          |    mod             INTEGER NOT NULL,
          |      -- last modified in milliseconds
          |    scm             INTEGER NOT NULL,
          |      -- schema mod time: time when "schema" was modified. 
          |      --   If server scm is different from the client scm a full-sync is required
          |    ver             INTEGER NOT NULL,
          |      -- version
          |    dty             INTEGER NOT NULL,
          |      -- dirty: unused, set to 0
          |    usn             INTEGER NOT NULL,
          |      -- update sequence number: used for finding diffs when syncing. 
          |      --   See usn in cards table for more details.
          |    ls              INTEGER NOT NULL,
          |      -- "last sync time"
          |    conf            TEXT NOT NULL,
          |      -- json object containing configuration options that are synced. Described below in "configuration JSONObjects"
          |    models          TEXT NOT NULL,
          |      -- json object of json object(s) representing the models (aka Note types) 
          |      -- keys of this object are strings containing integers: "creation time in epoch milliseconds" of the models
          |      -- values of this object are other json objects of the form described below in "Models JSONObjects"
          |    decks           TEXT NOT NULL,
          |      -- json object of json object(s) representing the deck(s)
          |      -- keys of this object are strings containing integers: "deck creation time in epoch milliseconds" for most decks, "1" for the default deck
          |      -- values of this object are other json objects of the form described below in "Decks JSONObjects"
          |    dconf           TEXT NOT NULL,
          |      -- json object of json object(s) representing the options group(s) for decks
          |      -- keys of this object are strings containing integers: "options group creation time in epoch milliseconds" for most groups, "1" for the default option group
          |      -- values of this object are other json objects of the form described below in "DConf JSONObjects"
          |    tags            TEXT NOT NULL
          |      -- a cache of tags used in the collection (This list is displayed in the browser. Potentially at other place)
          |)
          """.trimMargin(), 0)
      // graves declares no PRIMARY KEY, so its rows are told apart only by SQLite's implicit
      // rowid. Two identical (usn, oid, type) rows can both be stored. No index is created on this
      // table, so a lookup by any column scans it.
      driver.execute(null, """
          |CREATE TABLE graves (
          |    usn             INTEGER NOT NULL,
          |    oid             INTEGER NOT NULL,
          |    type            INTEGER NOT NULL
          |)
          """.trimMargin(), 0)
      // sfld has TEXT affinity, so numbers written to it are stored and compared as text: sorting
      // puts "10" before "9". guid has no UNIQUE constraint, and guid_index below does not stop
      // two notes from sharing one. With the space padding on tags, tags a and b are stored as " a
      // b ", so LIKE "% b %" also matches the last tag.
      driver.execute(null, """
          |CREATE TABLE notes (
          |    id              INTEGER PRIMARY KEY,
          |      -- epoch milliseconds of when the note was created
          |    guid            TEXT NOT NULL,
          |      -- globally unique id, almost certainly used for syncing
          |    mid             INTEGER NOT NULL,
          |      -- model id
          |    mod             INTEGER NOT NULL,
          |      -- modification timestamp, epoch seconds
          |    usn             INTEGER NOT NULL,
          |      -- update sequence number: for finding diffs when syncing.
          |      --   See the description in the cards table for more info
          |    tags            TEXT NOT NULL,
          |      -- space-separated string of tags.
          |      --   includes space at the beginning and end, for LIKE "% tag %" queries
          |    flds            TEXT NOT NULL,
          |      -- the values of the fields in this note. separated by 0x1f (31) character.
          |    sfld            TEXT NOT NULL,
          |      -- sort field: used for quick sorting and duplicate check. The sort field is an integer so that when users are sorting on a field that contains only numbers, they are sorted in numeric instead of lexical order. Text is stored in this integer field.
          |      -- Changed to type TEXT for SQDelight why creates a type safe API
          |    csum            INTEGER NOT NULL,
          |      -- field checksum used for duplicate check.
          |      --   integer representation of first 8 digits of sha1 hash of the first field
          |    flags           INTEGER NOT NULL,
          |      -- unused
          |    data            TEXT NOT NULL
          |      -- unused
          |)
          """.trimMargin(), 0)
      // id is the rowid alias here too, so a second review logged with the same millisecond value
      // fails the primary key. cid is not declared a foreign key, so SQLite does not check that it
      // names an existing card.
      driver.execute(null, """
          |CREATE TABLE revlog (
          |    id              INTEGER PRIMARY KEY,
          |       -- epoch-milliseconds timestamp of when you did the review
          |    cid             INTEGER NOT NULL,
          |       -- cards.id
          |    usn             INTEGER NOT NULL,
          |        -- update sequence number: for finding diffs when syncing.
          |        --   See the description in the cards table for more info
          |    ease            INTEGER NOT NULL,
          |       -- which button you pushed to score your recall.
          |       -- review:  1(wrong), 2(hard), 3(ok), 4(easy)
          |       -- learn/relearn:   1(wrong), 2(ok), 3(easy)
          |    ivl             INTEGER NOT NULL,
          |       -- interval (i.e. as in the card table)
          |    lastIvl         INTEGER NOT NULL,
          |       -- last interval (i.e. the last value of ivl. Note that this value is not necessarily equal to the actual interval between this review and the preceding review)
          |    factor          INTEGER NOT NULL,
          |      -- factor
          |    time            INTEGER NOT NULL,
          |       -- how many milliseconds your review took, up to 60000 (60s)
          |    type            INTEGER NOT NULL
          |       --  0=learn, 1=review, 2=relearn, 3=cram
          |)
          """.trimMargin(), 0)
      // The indexes that follow are plain, not unique, and each one adds work to every insert or
      // update of its columns. This one lets a lookup by notes.guid avoid a full table scan.
      driver.execute(null, """CREATE INDEX guid_index ON notes(guid)""", 0)
      driver.execute(null, """CREATE INDEX ix_cards_nid ON cards (nid)""", 0)
      // Column order matters. SQLite can use this index for a filter on did alone, on did with
      // queue, or on did and queue with a range or ordering on due. It cannot use it for a filter
      // on queue or due without did.
      driver.execute(null, """CREATE INDEX ix_cards_sched ON cards (did, queue, due)""", 0)
      // The usn indexes on cards, notes and revlog let rows with a given usn, such as -1 for
      // changes not yet pushed, be found without scanning each table.
      driver.execute(null, """CREATE INDEX ix_cards_usn ON cards (usn)""", 0)
      // Lets a duplicate check look up notes by csum first. csum keeps only part of a hash, so a
      // match still needs a comparison of the field text.
      driver.execute(null, """CREATE INDEX ix_notes_csum ON notes (csum)""", 0)
      driver.execute(null, """CREATE INDEX ix_notes_usn ON notes (usn)""", 0)
      // Serves lookups of a card's review history by cid.
      driver.execute(null, """CREATE INDEX ix_revlog_cid ON revlog (cid)""", 0)
      driver.execute(null, """CREATE INDEX ix_revlog_usn ON revlog (usn)""", 0)
    }
  }
}
