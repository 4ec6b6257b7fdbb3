package com.torbebex.blunderbase.common.view

import b.a.b.c.aR

// Cached composable lambdas used by the license data input window
object LicenseDataInputWindowComposables {

	val closeButtonContent: (aR, b.a.e.o, Int) -> Unit =
		b.a.e.c.u.a(1684895957, false, CloseButtonLambda)
	
	val titleContent: (b.a.e.o?, Int) -> Unit =
		b.a.e.c.u.a(-607994903, false, TitleLambda)
	
	val subtitleContent: (b.a.e.o?, Int) -> Unit =
		b.a.e.c.u.a(-1492730710, false, SubtitleLambda)
	
	val buyLicenseButtonContent: (aR, b.a.e.o, Int) -> Unit =
		b.a.e.c.u.a(-1762177806, false, BuyLicenseButtonLambda)
	
	val transactionIdLabelContent: (b.a.e.o?, Int) -> Unit =
		b.a.e.c.u.a(-780677624, false, TransactionIdLabelLambda)
}
