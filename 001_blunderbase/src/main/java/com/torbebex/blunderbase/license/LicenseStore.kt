package com.torbebex.blunderbase.license

interface LicenseStore {
    val licenseData: LicenseData
    val status: Int
    var transactionId: String
}
