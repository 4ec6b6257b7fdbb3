/*
 * Wraps an action so that invoking it first calls closeDeck on the controller, then runs the
 * action.
 */
package com.torbebex.blunderbase.common.view

import com.torbebex.blunderbase.deck.DeckGenerator

internal class RunThenLambda(
	private val controller: DeckGenerator,
	private val action: () -> Unit,
) : () -> Unit {
	
	override fun invoke() {
		runAndThen()
	}
	
	private fun runAndThen() {
		controller.closeDeck()
		action()
	}
}
