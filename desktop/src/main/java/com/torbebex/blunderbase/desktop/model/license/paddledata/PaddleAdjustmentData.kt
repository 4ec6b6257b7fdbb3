package com.torbebex.blunderbase.desktop.model.license.paddledata

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** The licence server's answer to an adjustment check: refunds, credits and chargebacks of transactions. */
@Serializable
data class PaddleAdjustmentData(
    @SerialName("data")
    val adjustments: Array<AdjustmentData>?
)

/**
 * All fields nullable so incomplete entries still decode; entries without a matching transaction
 * id are skipped.
 */
@Serializable
data class AdjustmentData(
    @SerialName("transaction_id")
    val transactionId: String?,

    @SerialName("action")
    val action: String?,

    @SerialName("status")
    val status: String?
)
