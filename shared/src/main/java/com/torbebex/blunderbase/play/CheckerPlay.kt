package com.torbebex.blunderbase.play

import java.io.IOException

/**
 * A move from a point in 1..25 down to a lower point in 0..24.
 */
data class CheckerPlay(val from: Int, val to: Int) {

    init {
        // Equal from and to is rejected too; failure throws IOException.
        if (from !in 1..25 || to !in 0..24 || from <= to) {
            checkRange()
        }
    }

    private fun checkRange() {
        throw IOException("Illegal Move: from = $from, to = $to")
    }

}
