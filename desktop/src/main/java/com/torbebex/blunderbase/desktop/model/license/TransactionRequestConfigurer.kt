package com.torbebex.blunderbase.desktop.model.license

import io.ktor.client.HttpClientConfig
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation

internal object TransactionRequestConfigurer : (HttpClientConfig<*>) -> Unit
{
    override operator fun invoke(config: HttpClientConfig<*>) {
        // Content negotiation for this client takes its settings from
        // TransactionResponseHandler.handler.
        config.install(ContentNegotiation, TransactionResponseHandler.handler)
    }
}
