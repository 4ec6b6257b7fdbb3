/*
 * Contract for reading the license details, the trial days left and the installation id, and for
 * activating a license from a key string.
 */
package com.torbebex.blunderbase.license

interface LicenseStore {
    fun getLicenseData(): LicenseData
    fun getTrialDaysRemaining(): Int
    fun getInstallationId(): String
    fun activateLicense(key: String)
}
