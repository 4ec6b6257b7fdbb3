/*
 * Lists currencies, with ILLEGAL_VALUE for values outside the list.
 */
package com.torbebex.blunderbase.matchparser

enum class Currency {
    DOLLAR,
    EURO,
    STERLING_POUNDS,
    JAPANESE_YEN,
    SWISS_FRANC,
    CANADIAN_DOLLAR,
    ILLEGAL_VALUE
}
