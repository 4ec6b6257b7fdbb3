/*
 * Invoking this starts deleteMarkedCards in a new coroutine on the Default dispatcher and returns
 * at once without waiting for it to finish.
 */
package com.torbebex.blunderbase.common.view

import com.torbebex.blunderbase.deck.DeckGenerator

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class ScopeLaunchLambda(private val controller: DeckGenerator) : () -> Unit {
	
	override fun invoke() {
		CoroutineScope(Dispatchers.Default).launch {
			controller.deleteMarkedCards()
		}
	}
}
