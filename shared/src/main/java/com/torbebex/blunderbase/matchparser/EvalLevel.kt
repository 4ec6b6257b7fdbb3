/*
 * Names engine evaluation depths and rollout kinds, and fromCode turns stored integer codes into
 * them.
 */
package com.torbebex.blunderbase.matchparser

enum class EvalLevel {

    ONE_PLY,
    TWO_PLY, 
    THREE_PLY,
    THREE_PLY_RED,
    FOUR_PLY,
    FIVE_PLY, 
    SIX_PLY,
    SEVEN_PLY,
    ROLLOUT, 
    XG_ROLLER,
    XG_ROLLER_PLUS,
    XG_ROLLER_PLUS_PLUS,
    NOT_SET,
    ILLEGAL_VALUE;

    companion object {

        /**
         * Declaration order is not code order: THREE_PLY_RED is declared fourth but has code 12,
         * so ordinal cannot stand in for this mapping. Unlisted codes, such as 7, give
         * ILLEGAL_VALUE instead of throwing.
         */
        fun fromCode(code: Int): EvalLevel =
            when (code) {
                -1 -> NOT_SET
                0 -> ONE_PLY
                1 -> TWO_PLY
                2 -> THREE_PLY
                3 -> FOUR_PLY
                4 -> FIVE_PLY
                5 -> SIX_PLY
                6 -> SEVEN_PLY
                12 -> THREE_PLY_RED
                100 -> ROLLOUT
                1000 -> XG_ROLLER
                1001 -> XG_ROLLER_PLUS
                1002 -> XG_ROLLER_PLUS_PLUS
                else -> ILLEGAL_VALUE
            }
    }

}
