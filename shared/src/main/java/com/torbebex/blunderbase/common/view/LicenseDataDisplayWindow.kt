/*
 * Shows the current license details in a bordered card, with an OK button below it that asks the
 * view model to dismiss the license screen. The card's text comes from the view model's
 * licenseKey, message and valid values, and each labeled row is built with buildLabeledText.
 */
package com.torbebex.blunderbase.common.view

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.torbebex.blunderbase.deck.LicenseViewModel

@Composable
fun licenseKeyDisplayWindow(licenseViewModel: LicenseViewModel) {
    Column(
        modifier = Modifier
            .padding(10.dp)
            .fillMaxWidth(),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // This spacer and the one after the card take equal weight, so they split the leftover
        // height evenly above and below the card.
        Box(Modifier.weight(1f))

        Column(
            modifier = Modifier
                .border(BorderStroke(1.dp, Color.Black), RoundedCornerShape(5.dp))
                .padding(horizontal = 20.dp, vertical = 10.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            // Scoping to the view model lets licenseKey, message and valid be read without
            // qualifying them.
            with(licenseViewModel) {
                // The row has a fixed 30dp height, and wrapContentHeight centers the text
                // vertically inside it.
                Text(
                    text = buildLabeledText("Transaction Id", licenseKey.value),
                    modifier = Modifier.height(30.dp).wrapContentHeight()
                )
                // This row takes its value from message.value, shown under the "Installation Id"
                // label.
                Text(
                    text = buildLabeledText("Installation Id", message.value),
                    modifier = Modifier.height(30.dp).wrapContentHeight()
                )

                // Only the boolean valid.value decides which of the two status sentences is shown.
                Text(
                    text = if (valid.value)
                        "Your license is valid."
                    else
                        "Your license is not valid.",
                    fontSize = 12.sp,
                )
            }
        }

        Box(Modifier.weight(1f))

        // Dismissing goes through the view model, which owns the license state that decides what
        // is shown.
        Button(
            onClick = { licenseViewModel.dismissLicense() }
        ) {
            Text(
                text = "OK"
            )
        }
    }
}

// Bold label followed by its value in normal weight.
private fun buildLabeledText(label: String, value: String): AnnotatedString {
    // Both spans use 14sp, so only the weight differs; for example, ("Transaction Id", "42") gives
    // "Transaction Id: 42", with the colon and space inside the bold span.
    return buildAnnotatedString {
        withStyle(
            SpanStyle(
                fontWeight = FontWeight.Bold,
                fontSize = 14.sp,
            )
        ) {
            append("$label: ")
        }
        withStyle(
            SpanStyle(
                fontWeight = FontWeight.Normal,
                fontSize = 14.sp,
            )
        ) {
            append(value)
        }
    }
}
