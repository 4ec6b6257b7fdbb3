/*
 * Orders droppable notes by ascending equity loss, so the most negative losses sort first.
 */
package com.torbebex.blunderbase.deck

import com.torbebex.blunderbase.deck.state.imports.DroppableNote

class DeckCardComparator : Comparator<DroppableNote> {
    override fun compare(first: DroppableNote, second: DroppableNote) =
        compareValues(first.equityLoss, second.equityLoss)
}
