package com.torbebex.blunderbase.common.view

import b.a.d.ce
import b.a.e.ab

internal object TitleLambda : (b.a.e.o, Int) -> Unit {
	
	override fun invoke(composer: b.a.e.o, changed: Int) {
		draw(composer, changed)
	}
	
	fun draw(`$composer`: b.a.e.o, `$changed`: Int) {
		var `$composer` = `$composer`
		if (`$changed` and 11 != 2 || !`$composer`.c()) {
			if (ab.a()) {
				ab.a(-607994903, `$changed`, -1, "com.torbebex.blunderbase.common.view.ComposableSingletons\$LicenseDataInputWindowKt.lambda-2.<anonymous> (LicenseDataInputWindow.kt:41)", )
			}
			ce.a(LicenseScreen.statusMessage, null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, `$composer`, 0, 0, 131070)
			if (ab.a()) {
				ab.b()
			}
		} else {
			`$composer`.l()
		}
	}
}
