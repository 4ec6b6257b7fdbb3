/*
 * Lists game modes, including NOT_SET and ILLEGAL_VALUE as fallback entries.
 */
package com.torbebex.blunderbase.matchparser

enum class GameMode {
    FREE,
    TUTOR,
    TEACHING,
    COACHING,
    COMPETITION,
    IRONMAN,
    CUSTOM,
    NOT_SET,
    ILLEGAL_VALUE
}
