/*
 * Holds one transaction record decoded from JSON with kotlinx.serialization. Each @SerialName maps
 * a snake_case key onto a camelCase property. Ids, amounts of time and other values stay as raw
 * strings, and nothing is parsed or checked here.
 */
package com.torbebex.blunderbase.desktop.model.license.paddledata

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property is nullable but has no default, so a JSON null decodes to null. An absent key
 * fails with MissingFieldException unless the Json instance sets explicitNulls = false.
 */
@Serializable
data class TransactionData(
    @SerialName("id")
    val id: String?,

    @SerialName("status")
    val status: String?,

    @SerialName("customer_id")
    val customerId: String?,

    @SerialName("address_id")
    val addressId: String?,

    @SerialName("business_id")
    val businessId: String?,

    @SerialName("custom_data")
    val customData: CustomData?,

    @SerialName("origin")
    val origin: String?,

    @SerialName("collection_mode")
    val collectionMode: String?,

    @SerialName("subscription_id")
    val subscriptionId: String?,

    @SerialName("invoice_id")
    val invoiceId: String?,

    @SerialName("invoice_number")
    val invoiceNumber: String?,

    @SerialName("billing_details")
    val billingDetails: String?,

    @SerialName("billing_period")
    val billingPeriod: String?,

    @SerialName("currency_code")
    val currencyCode: String?,

    @SerialName("discount_id")
    val discountId: String?,

    @SerialName("created_at")
    val createdAt: String?,

    @SerialName("updated_at")
    val updatedAt: String?,

    @SerialName("billed_at")
    val billedAt: String?
)
