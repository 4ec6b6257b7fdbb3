/*
 * Names the stages of deck processing, including a fatal error state.
 */
package com.torbebex.blunderbase.deck

enum class DeckState {
    INIT,
    READING_FILES,
    WAITING_FOR_START_OF_DECK_GENERATION,
    GENERATING_DECK,
    READY_TO_DROP_CARDS,
    DROPPING_CARDS,
    FINISHED,
    FATAL_ERROR
}
