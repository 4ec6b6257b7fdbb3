/*
 * An import entry recording a failed file and its error message.
 */
package com.torbebex.blunderbase.deck.state.imports

class FailedImport(
    importFilePath: String,
    val errorMessage: String
): ImportSource(importFilePath)
