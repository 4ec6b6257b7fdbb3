/*
 * Value holder for a transaction id and an installation id; equality and copying come from the
 * data class.
 */
package com.torbebex.blunderbase.license

data class LicenseData(val transactionId: String, val installationId: String)
