package com.torbebex.blunderbase.common.view

import b.a.e.bt

import com.torbebex.blunderbase.deck.InitializationState

internal class SplashScreenLambda(
	private val state: InitializationState,
	private val changed: Int,
) : (b.a.e.o, Int) -> Unit {
	
	override fun invoke(composer: b.a.e.o, flags: Int) {
		render(composer, flags)
	}
	
	fun render(`$top$composer`: b.a.e.o, `$changed`: Int) {
		splashScreen(state, `$top$composer`, bt.a(changed or 1));
	}
}
