/*
 * Shows a license screen that reports the remaining trial days, opens a purchase page in the
 * system browser, and lets the user enter and verify a transaction id. A single message dialog is
 * driven by the top-level statusMessage, detailMessage and onFinished values, which callers set
 * first and then make visible by setting transactionOpened to true. Verification runs in a
 * coroutine while isChecking disables the save button, and the dialog's ok button runs onFinished
 * and then resets all three shared values.
 */
package com.torbebex.blunderbase.common.view

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.torbebex.blunderbase.deck.LicenseViewModel
import java.awt.Desktop
import java.net.URI
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

// Title and text of the message dialog
var statusMessage: String = ""

var detailMessage: String = ""

// Runs when the message dialog is confirmed
var onFinished: () -> Unit = {}

/**
 * Used as the dialog body after updateLicense accepts an id.
 */
val transactionSavedMessage: String =
  "Your transaction id has been saved successfully. \n\n" +
    "You can now use the Blunder Base software on your computer without limits. "

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun licenseDataInputWindow(
  viewModel: LicenseViewModel
) {
  // Seeded once from viewModel.licenseKey. Each edit writes both this state and the view model,
  // and the save button reads the view model's copy.
  var transactionIdText by remember { mutableStateOf(viewModel.licenseKey.value) }
  val isChecking = remember { mutableStateOf(false) }
  val transactionOpened = remember { mutableStateOf(false) }

  val focusRequester = FocusRequester()

  // The dialog reads the plain top-level strings only when it composes, so they must be assigned
  // before transactionOpened becomes true.
  if (transactionOpened.value) {
    // onDismissRequest does nothing, so only the ok button closes the dialog. onFinished runs
    // before it is reset to a no-op, so skipLicense fires once on success and is not repeated by a
    // later error dialog.
    AlertDialog(
      onDismissRequest = {},
      confirmButton = {
        Button(onClick = {
          onFinished()
          statusMessage = ""
          detailMessage = ""
          onFinished = {}
          transactionOpened.value = false
        }) {
          Text("ok")
        }
      },
      title = { Text(statusMessage) },
      text = { Text(detailMessage) }
    )
  }

  Column(
    modifier = Modifier.padding(10.dp),
    horizontalAlignment = Alignment.CenterHorizontally
  ) {
    val remainFreeTrialDays = viewModel.remainFreeTrialDays
    // For example, 5 gives "You have 5 free trial days left.", 1 gives the last-day text, and 0 or
    // any negative value gives the expired text.
    val finalMessage =
      if (remainFreeTrialDays > 1) {
        "You have %d free trial days left.".format(remainFreeTrialDays)
      } else {
        if (remainFreeTrialDays == 1) {
          "This is your last free trial day."
        } else {
          "Your free trial period has expired."
        }
      }
    Text(
      text = finalMessage,
      fontSize = 24.sp
    )

    Spacer(Modifier.height(10.dp))
    Button(onClick = {
      try {
        // The checkout id comes from viewModel.message. Any exception, such as desktop browsing
        // being unavailable, is shown in the message dialog instead.
        Desktop.getDesktop().browse(URI.create("https://www.licenseshop.example/checkout/checkout.php?id=${viewModel.message.value}"))
      } catch (e: Exception) {
        statusMessage = "Could not start browser"
        detailMessage = "\nStarting the license buying page in your browser failed. " +
          "\n    \nPlease make sure that you are connected to the internet.\n"
        transactionOpened.value = true
      }
    }) {
      Text("Buy Transaction Id")
    }

    Text(
      "\nAfter you have purchased the license please enter the transaction id that you got here.\n\n" +
        "Please make sure your computer is connected to the internet as otherwise the transaction id cannot be verified.\n",
      fontSize = 16.sp,
      textAlign = TextAlign.Center
    )

    TextField(
      value = transactionIdText,
      onValueChange = {
        transactionIdText = it
        viewModel.licenseKey.value = it
      },
      modifier = Modifier.height(90.dp).fillMaxWidth().focusRequester(focusRequester),
      textStyle = TextStyle(fontSize = 14.sp),
      label = { Text("Transaction Id") },
      leadingIcon = null,
      singleLine = true
    )

    Spacer(Modifier.height(10.dp))

    Button(
      onClick = {
        // Verify the entered transaction id in the background, then show the result dialog
        CoroutineScope(Dispatchers.Default).launch {
          isChecking.value = true
          val transactionId = viewModel.licenseKey.value

          // Only a true result sets onFinished, so the invalid-id dialog leaves the screen in
          // place for another attempt.
          if (viewModel.updateLicense(transactionId)) {
            statusMessage = "Click to continue!"
            onFinished = { viewModel.skipLicense() }
            detailMessage = transactionSavedMessage
          } else {
            statusMessage = "Transaction id is invalid"
            detailMessage = "Transaction id is invalid, please verify the id and try again."
          }

          // The button is re-enabled before the result dialog is opened.
          isChecking.value = false
          transactionOpened.value = true
        }
      },
      enabled = !isChecking.value
    ) {
      if (isChecking.value) {
        Text("Checking Transaction Id ...")
      } else {
        Text("Save Transaction Id")
      }
    }
  }

  // This runs after every successful composition, so focus returns to the transaction id field on
  // each recomposition.
  SideEffect { focusRequester.requestFocus() }
}
