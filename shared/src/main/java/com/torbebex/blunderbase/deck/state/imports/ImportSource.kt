/*
 * The sealed base for import entries, each tied to its source file path.
 */
package com.torbebex.blunderbase.deck.state.imports

sealed class ImportSource(
    val filePath: String
) {
    /**
     * Takes the text after the last backslash, so C:\decks\a.txt gives a.txt. A path with no
     * backslash comes back whole.
     */
    val fileName: String
        get() = filePath.substringAfterLast("\\")
}
