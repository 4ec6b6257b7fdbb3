/*
 * Immutable triple handed to the exporters: a position key, question HTML and answer HTML.
 */
package com.torbebex.blunderbase.di2

class ExportRecord(
        val blunderBaseId: String,
        val positionHtml: String,
        val evaluationHtml: String,
)
