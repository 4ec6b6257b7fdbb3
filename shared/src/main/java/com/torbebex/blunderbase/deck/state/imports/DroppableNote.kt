/*
 * An import entry for a note, with its equity loss and a mutable drop flag that starts as false.
 */
package com.torbebex.blunderbase.deck.state.imports

class DroppableNote(
    importFilePath: String,
    val noteId: Long,
    val equityLoss: Double,
    var shouldBeDropped: Boolean = false
): ImportSource(importFilePath)
