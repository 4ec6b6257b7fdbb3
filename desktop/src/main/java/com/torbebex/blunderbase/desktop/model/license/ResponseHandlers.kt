package com.torbebex.blunderbase.desktop.model.license

import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.serialization.kotlinx.json.json
import kotlinx.serialization.json.Json

/** Reads the licence server's JSON answers; fields it leaves out are null. */
internal object TransactionResponseHandler {
    val handler: ContentNegotiation.Config.() -> Unit = {
        json(Json {
            // Extra fields in the answer don't fail decoding.
            ignoreUnknownKeys = true
            explicitNulls = false
        })
    }
}

internal object AdjustmentResponseHandler {
    /**
     * Adjustment answers are decoded with the same settings.
     */
    val handler = TransactionResponseHandler.handler
}
