package com.torbebex.blunderbase.io

private val whitespacePattern = Regex("\\s+")

/**
 * Collapses any whitespace run to one space and trims both ends, e.g. " a\n\t b " gives "a b".
 */
fun normalizeWhitespace(text: String) = text.replace("\n"," ").replace(whitespacePattern, " ").trimStart().trimEnd()
// Escapes XML special characters; null yields an empty string.
fun String?.escapeXml() = this?.replace("&", "&amp;")?.replace("'", "&apos;")?.replace("\"", "&quot;")?.replace("<", "&lt;")?.replace(">", "&gt;") ?: ""
