/*
 * Draws the startup screen, with a logo and two title lines filling the space above a grey status
 * line whose text comes from the given initialization state. The caller changes the message by
 * passing a new state, and the layout keeps no state of its own.
 */
package com.torbebex.blunderbase.common.view

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.torbebex.blunderbase.deck.InitializationState

@Composable
fun splashScreen(
	state: InitializationState,
) {
	// Outer column holding the logo row and the status line
	Column(modifier = Modifier.fillMaxSize()) {

		// Row with the logo and the title texts
		Row(
			modifier = Modifier.weight(1f).padding(bottom = 40.dp),
			verticalAlignment = Alignment.CenterVertically,
		) {
			// Loads the logo from a resource path and scales it to fit inside a 110 dp square
			// without cropping.
			Image(
				painterResource("svg/blunder_base_logo.svg"),
				"Blunder Base Logo",
				Modifier.size(110.dp),
				contentScale = ContentScale.Fit,
			)

			// Column with the title and the subtitle
			Column {
				Text("Blunder Base", fontSize = 18.sp, fontWeight = FontWeight.Bold)
				Text("Learn Backgammon from your mistakes", fontSize = 14.sp)
			}
		}

		// Status line at the bottom of the screen
		val statusModifier = Modifier.fillMaxWidth().background(Color.LightGray).padding(5.dp)
		// Only the two early states have a message, so any other state leaves a blank grey bar
		// rather than removing the line.
		val statusText = when (state) {
			InitializationState.INITIALIZATION_START -> "Starting app ..."
			InitializationState.INITIAL_LICENSE_CHECKING -> "Checking license key ..."
			else -> ""
		}
		Text(statusText, statusModifier)
	}
}
