/*
 * An import entry carrying only its file path, with no extra data.
 */
package com.torbebex.blunderbase.deck.state.imports

class PlainImport(importFilePath: String): ImportSource(importFilePath)
