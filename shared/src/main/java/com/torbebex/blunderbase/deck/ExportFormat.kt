/*
 * Lists the two export formats a caller can choose: APKG and TXT.
 */
package com.torbebex.blunderbase.deck

enum class ExportFormat {
    APKG, TXT
}
