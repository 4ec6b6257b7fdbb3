package com.torbebex.blunderbase.desktop.model.license.paddledata

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** The licence server's answer to a transaction check. */
@Serializable
data class PaddleTransactionData(
    @SerialName("data")
    val transaction: TransactionData?
)

/** The data the checkout attached to a transaction: the installation it was bought for. */
@Serializable
data class CustomData(
    @SerialName("installation_id")
    val installationId: String?
)
