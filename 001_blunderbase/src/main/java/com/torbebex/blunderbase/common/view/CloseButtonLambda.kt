package com.torbebex.blunderbase.common.view

import b.a.b.c.aR
import b.a.d.ce
import b.a.e.ab

internal object CloseButtonLambda : (aR, b.a.e.o, Int) -> Unit {
	
	override fun invoke(rowScope: aR, composer: b.a.e.o, changed: Int) {
		draw(rowScope, composer, changed)
	}

	fun draw(rowScope: aR, `$composer`: b.a.e.o, changed: Int) {
		var `$composer` = `$composer`
		if (changed and 81 != 16 || !`$composer`.c()) {
			if (ab.a()) {
				ab.a(1684895957, changed, -1, "com.torbebex.blunderbase.common.view.ComposableSingletons\$LicenseDataInputWindowKt.lambda-1.<anonymous> (LicenseDataInputWindow.kt:58)", )
			}
			ce.a("Close", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, `$composer`, 6, 0, 131070)
			if (ab.a()) {
				ab.b()
			}
		} else {
			`$composer`.l()
		}
	}
}
