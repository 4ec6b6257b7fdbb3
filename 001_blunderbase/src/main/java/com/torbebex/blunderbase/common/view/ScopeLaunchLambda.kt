package com.torbebex.blunderbase.common.view

import com.torbebex.blunderbase.deck.DeckGenerator

import kotlinx.coroutines.N
import kotlinx.coroutines.ac
import kotlinx.coroutines.g

internal class ScopeLaunchLambda(private val controller: DeckGenerator) : () -> Unit {
	
	override fun invoke() {
		g.a(N.a(ac.d())) {
			controller.deleteMarkedCards()
		}
	}
}
