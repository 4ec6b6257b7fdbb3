package com.torbebex.blunderbase.desktop.model.license

import com.torbebex.blunderbase.license.LicenseData
import com.torbebex.blunderbase.desktop.model.license.paddledata.PaddleAdjustmentData
import com.torbebex.blunderbase.desktop.model.license.paddledata.PaddleTransactionData
import io.ktor.client.HttpClient
import io.ktor.client.engine.cio.CIO
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.http.HttpMethod
import io.ktor.util.reflect.typeInfo
import java.util.UUID
import java.util.prefs.Preferences
import kotlinx.coroutines.runBlocking
import kotlin.math.ceil
import kotlin.math.max

/**
 * Keeps licence state in the Java user Preferences under blunderbase/transaction_id,
 * installation_id, trial and check; every write is flushed at once.
 */
class LicenseManager : com.torbebex.blunderbase.license.LicenseStore {
    override fun getLicenseData(): LicenseData {
        val userRoot = Preferences.userRoot()
        val transactionId = userRoot.get("blunderbase/transaction_id", "")
        val installationId = getInstallationId()
        // Throws when the trial has run out or the online check fails, so no LicenseData is
        // returned then.
        verifyLicense(transactionId, installationId)
        return LicenseData(transactionId, installationId)
    }

    override fun getInstallationId(): String {
        val userRoot = Preferences.userRoot()
        var installationId = userRoot.get("blunderbase/installation_id", "")
        // Created once and stored, so the id stays the same across runs; a purchase is checked
        // against it.
        if (installationId.isBlank()) {
            installationId = UUID.randomUUID().toString()
            userRoot.put("blunderbase/installation_id", installationId)
            userRoot.flush()
        }
        return installationId
    }

    override fun activateLicense(key: String) {
        // The key is stored only if both online checks pass without throwing.
        verifyOnline(key, getInstallationId())
        val userRoot = Preferences.userRoot()
        userRoot.put("blunderbase/transaction_id", key)
        userRoot.flush()
        recordCheckTime()
    }

    override fun getTrialDaysRemaining(): Int {
        val now = System.currentTimeMillis()
        val userRoot = Preferences.userRoot()
        val key = "blunderbase/trial"
        val expirationDate = userRoot.getLong(key, -1)
        // With no stored expiry a full 7 days are reported. Example: 36 hours left gives ceil(1.5)
        // = 2; past expiry gives 0.
        return if (expirationDate == -1L) {
            7
        } else {
            val remaining = max(0L, expirationDate - now).toDouble()
            ceil(remaining / (86_400_000L).toDouble()).toInt()
        }
    }

    private fun verifyLicense(transactionId: String, installationId: String) {
        // Without a transaction the trial applies; the first call starts it.
        if (transactionId.isEmpty() || installationId.isEmpty()) {
            checkTrial()
            return
        }
        if (isCheckDue()) {
            verifyOnline(transactionId, installationId)
            recordCheckTime()
        }
    }

    private fun checkTrial() {
        val now = System.currentTimeMillis()
        val userRoot = Preferences.userRoot()
        val key = "blunderbase/trial"
        val expirationDate = userRoot.getLong(key, 0)
        if (expirationDate == 0L) {
            // 604,800,000 ms, which fits in an Int.
            val weekMillis = 7 * 24 * 60 * 60 * 1000
            userRoot.putLong(key, now + weekMillis)
            userRoot.flush()
        } else if (now > expirationDate) {
            throw Exception("Free trial time expired.")
        }
    }

    private fun isCheckDue(): Boolean {
        // The stored value is the time the next check is due (see recordCheckTime); with none
        // stored the check is due at once.
        val lastCheckTime = Preferences.userRoot().getLong("blunderbase/check", 0)
        val now = System.currentTimeMillis()
        return now > lastCheckTime
    }

    private fun verifyOnline(transactionId: String, installationId: String) {
        verifyTransaction(transactionId, installationId)
        verifyAdjustments(transactionId)
    }

    private fun verifyTransaction(transactionId: String, installationId: String) {
        val transactionData = fetchTransaction(transactionId)
        val status = transactionData.transaction?.status
        val id = transactionData.transaction?.customData?.installationId
        // A missing transaction gives null status and id, which also fails.
        if (status != "completed" || id != installationId) {
            throw Exception("License check on paddle.com failed: transaction = $transactionId, installation=$installationId")
        }
    }

    private fun fetchTransaction(transactionId: String): PaddleTransactionData {
        // Blocks the calling thread until the answer arrives.
        return runBlocking { requestTransaction(transactionId) }
    }

    private suspend fun requestTransaction(transactionId: String): PaddleTransactionData {
        // A new client for each request, closed by use once execute returns.
        val client = HttpClient(CIO, TransactionRequestConfigurer)
        val response = client.use { httpClient ->
            val url = licenseServer() +
                    "/checkout/check_transaction.php" +
                    "?id=$transactionId"
            val request = HttpRequestBuilder()
            request.url(url)
            request.method = HttpMethod.Get
            val call = HttpStatement(request, httpClient)
            call.execute()
        }
        // The cast throws when the body is null.
        return response.call
            .bodyNullable(typeInfo<PaddleTransactionData>()) as PaddleTransactionData
    }

    private fun verifyAdjustments(transactionId: String) {
        val adjustmentData = fetchAdjustment(transactionId)
        // Missing data counts as no adjustments; adjustments of other transactions are skipped.
        for (adjustment in adjustmentData.adjustments ?: arrayOf()) {
            if (adjustment.transactionId != transactionId)
                continue
            val forbiddenActions = listOf(
                "credit", "refund", "chargeback", "chargeback_reverse", "chargeback_warning",
                "credit_reverse")
            val action = adjustment.action ?: ""
            // A listed action fails the check unless its adjustment was rejected; a missing action
            // never matches.
            if (action in forbiddenActions && adjustment.status != "rejected") {
                throw Exception(
                    "Transaction adjustment on paddle.com failed: transaction = $transactionId, " +
                            "action=${adjustment.action}, status = ${adjustment.status}")
            }
        }
    }

    private fun fetchAdjustment(transactionId: String): PaddleAdjustmentData {
        return runBlocking { requestAdjustment(transactionId) }
    }

    private suspend fun requestAdjustment(transactionId: String): PaddleAdjustmentData {
        val client = HttpClient(CIO, AdjustmentRequestConfigurer)
        val response = client.use { httpClient ->
            val url = licenseServer() +
                    "/checkout/check_adjustment.php" +
                    "?id=$transactionId"
            val request = HttpRequestBuilder()
            request.url(url)
            request.method = HttpMethod.Get
            val call = HttpStatement(request, httpClient)
            call.execute()
        }
        return response.call
            .bodyNullable(typeInfo<PaddleAdjustmentData>()) as PaddleAdjustmentData
    }

    private fun recordCheckTime() {
        val now = System.currentTimeMillis()
        // Stores the time the next online check is due, one week ahead.
        val lastCheckTime = now + 7*24*60*60*1000 // one week
        val userRoot = Preferences.userRoot()
        userRoot.putLong("blunderbase/check", lastCheckTime)
        userRoot.flush()
    }

    // The licence server; the setting points it at another address
    private fun licenseServer() = System.getProperty(LICENSE_SERVER_SETTING, "https://www.license-host.example")

    companion object
}

/** Setting (system property) with the address of the licence server. */
const val LICENSE_SERVER_SETTING = "blunderbase.licenseserver"

