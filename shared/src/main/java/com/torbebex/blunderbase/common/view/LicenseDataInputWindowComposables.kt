/*
 * Holds Compose content lambdas for the license input window's buttons, title, subtitle and label
 * as object fields, so each is created once and reused.
 */
package com.torbebex.blunderbase.common.view

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable

// Cached composable lambdas used by the license data input window
object LicenseDataInputWindowComposables {
    val closeButtonContent: @Composable RowScope.() -> Unit = {
        Text(text = "Close")
    }
    /**
     * statusMessage is read each time this lambda composes, so the title follows its current
     * value.
     */
    val titleContent: @Composable () -> Unit = {
        Text(text = statusMessage)
    }
    val subtitleContent: @Composable () -> Unit = {
        Text(text = detailMessage)
    }
    val buyLicenseButtonContent: @Composable RowScope.() -> Unit = {
        Text(text = "Buy License")
    }
    val transactionIdLabelContent: @Composable () -> Unit = {
        Text(text = "Transaction Id")
    }
}
