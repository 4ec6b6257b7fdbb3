package com.torbebex.blunderbase.common.view

import b.a.b.ba
import b.a.b.c.A
import b.a.b.c.aO
import b.a.b.c.aU
import b.a.b.c.f
import b.a.b.h
import b.a.d.ce
import b.a.e.ab
import b.a.e.bM
import b.a.e.bN
import b.a.e.cu
import b.a.e.e
import b.a.e.l
import b.a.f.C
import b.a.f.f.k
import b.a.f.i.Q
import b.a.f.i.ag
import b.a.f.i.j
import b.a.f.k.p

import com.torbebex.blunderbase.deck.InitializationState

fun splashScreen(
	state: InitializationState,
	composer: b.a.e.o,
	changed: Int,
) {
	val startedComposer = composer.b(-1458568140)
	ab.a(startedComposer, "C(splashScreen)")
	var dirty = changed
	if (changed and 0xe == 0) {
		dirty = dirty or (if (startedComposer.b(state)) 4 else 2)
	}
	if (dirty and 0xb == 2 && startedComposer.c()) {
		startedComposer.l()
	} else {
		if (ab.a()) {
			ab.a(-1458568140, dirty, -1, "com.torbebex.blunderbase.common.view.splashScreen (SplashScreen.kt:18)")
		}
		// Outer column holding the logo row and the status line
		val columnModifier = aU.a(C.b, 0.0f, 1, null)
		val columnChanged = 6
		startedComposer.a(-483455358)
		ab.a(startedComposer, "CC(Column)P(2,3,1)76@3858L61,77@3924L133:Column.kt#2w3rfo")
		val columnMeasurePolicy: ag = A.a(f.a.c(), b.a.f.c.a.f(), startedComposer, (0xe and (columnChanged shr 3)) or (0x70 and (columnChanged shr 3)))
		val columnLayoutChanged = 0x70 and (columnChanged shl 3)
		startedComposer.a(-1323940314)
		ab.a(startedComposer, "CC(Layout)P(!1,2)78@3158L23,80@3248L420:Layout.kt#80mrfh")
		val columnKeyHash = l.c(startedComposer, 0)
		val columnLocals = startedComposer.s()
		val columnFactory = p.a.a()
		val columnContent = Q.a(columnModifier)
		val columnContentChanged = 6 or (0x1c00 and (columnLayoutChanged shl 9))
		if (startedComposer.a() !is e) {
			l.a()
		}
		startedComposer.n()
		if (startedComposer.b()) {
			startedComposer.a(columnFactory)
		} else {
			startedComposer.o()
		}
		val columnUpdater = cu.c(startedComposer)
		cu.a(columnUpdater, columnMeasurePolicy, p.a.d())
		cu.a(columnUpdater, columnLocals, p.a.c())
		val columnSetKeyHash = p.a.e()
		if (columnUpdater.b() || columnUpdater.r() != columnKeyHash) {
			columnUpdater.a(columnKeyHash as Any)
			columnUpdater.a(columnKeyHash as Any, columnSetKeyHash)
		}
		columnContent.invoke(bN.d(bN.c(startedComposer)), startedComposer, 0x70 and (columnContentChanged shr 3))
		startedComposer.a(2058660585)
		ab.a(startedComposer, 276693649, "C78@3972L9:Column.kt#2w3rfo")
		val columnScope: b.a.b.c.D = b.a.b.c.E.a
		
		// Row with the logo and the title texts
		val weightedModifier = b.a.b.c.D.a(columnScope, C.b, 1.0f, false, 2, null)
		val rowModifier = b.a.b.c.aw.a(weightedModifier, 0.0f, 0.0f, 0.0f, b.a.f.q.f.d(40.0f), 7, null)
		val rowVerticalAlignment = b.a.f.c.a.e()
		val rowChanged = 384
		startedComposer.a(693286680)
		ab.a(startedComposer, "CC(Row)P(2,1,3)77@3858L58,78@3921L130:Row.kt#2w3rfo")
		val rowMeasurePolicy: ag = aO.a(f.a.a(), rowVerticalAlignment, startedComposer, (0xe and (rowChanged shr 3)) or (0x70 and (rowChanged shr 3)))
		val rowLayoutChanged = 0x70 and (rowChanged shl 3)
		startedComposer.a(-1323940314)
		ab.a(startedComposer, "CC(Layout)P(!1,2)78@3158L23,80@3248L420:Layout.kt#80mrfh")
		val rowKeyHash = l.c(startedComposer, 0)
		val rowLocals = startedComposer.s()
		val rowFactory = p.a.a()
		val rowContent = Q.a(rowModifier)
		val rowContentChanged = 6 or (0x1c00 and (rowLayoutChanged shl 9))
		if (startedComposer.a() !is e) {
			l.a()
		}
		startedComposer.n()
		if (startedComposer.b()) {
			startedComposer.a(rowFactory)
		} else {
			startedComposer.o()
		}
		val rowUpdater = cu.c(startedComposer)
		cu.a(rowUpdater, rowMeasurePolicy, p.a.d())
		cu.a(rowUpdater, rowLocals, p.a.c())
		val rowSetKeyHash = p.a.e()
		if (rowUpdater.b() || rowUpdater.r() != rowKeyHash) {
			rowUpdater.a(rowKeyHash as Any)
			rowUpdater.a(rowKeyHash as Any, rowSetKeyHash)
		}
		rowContent.invoke(bN.d(bN.c(startedComposer)), startedComposer, 0x70 and (rowContentChanged shr 3))
		startedComposer.a(2058660585)
		ab.a(startedComposer, -326682338, "C79@3966L9:Row.kt#2w3rfo")
		val logoPainter = b.a.f.m.f.a("svg/blunder_base_logo.svg", startedComposer, 6)
		val logoScale = j.a.a()
		ba.a(logoPainter, "Blunder Base Logo", aU.c(C.b, b.a.f.q.f.d(110.0f)), null, logoScale, 0.0f, null, startedComposer, 25016, 104)
		
		// Column with the title and the subtitle
		val textColumnChanged = 0
		startedComposer.a(-483455358)
		ab.a(startedComposer, "CC(Column)P(2,3,1)76@3858L61,77@3924L133:Column.kt#2w3rfo")
		val textColumnModifier = C.b
		val textColumnMeasurePolicy: ag = A.a(f.a.c(), b.a.f.c.a.f(), startedComposer, (0xe and (textColumnChanged shr 3)) or (0x70 and (textColumnChanged shr 3)))
		val textColumnLayoutChanged = 0x70 and (textColumnChanged shl 3)
		startedComposer.a(-1323940314)
		ab.a(startedComposer, "CC(Layout)P(!1,2)78@3158L23,80@3248L420:Layout.kt#80mrfh")
		val textColumnKeyHash = l.c(startedComposer, 0)
		val textColumnLocals = startedComposer.s()
		val textColumnFactory = p.a.a()
		val textColumnContent = Q.a(textColumnModifier)
		val textColumnContentChanged = 6 or (0x1c00 and (textColumnLayoutChanged shl 9))
		if (startedComposer.a() !is e) {
			l.a()
		}
		startedComposer.n()
		if (startedComposer.b()) {
			startedComposer.a(textColumnFactory)
		} else {
			startedComposer.o()
		}
		val textColumnUpdater = cu.c(startedComposer)
		cu.a(textColumnUpdater, textColumnMeasurePolicy, p.a.d())
		cu.a(textColumnUpdater, textColumnLocals, p.a.c())
		val textColumnSetKeyHash = p.a.e()
		if (textColumnUpdater.b() || textColumnUpdater.r() != textColumnKeyHash) {
			textColumnUpdater.a(textColumnKeyHash as Any)
			textColumnUpdater.a(textColumnKeyHash as Any, textColumnSetKeyHash)
		}
		textColumnContent.invoke(bN.d(bN.c(startedComposer)), startedComposer, 0x70 and (textColumnContentChanged shr 3))
		startedComposer.a(2058660585)
		ab.a(startedComposer, 276693649, "C78@3972L9:Column.kt#2w3rfo")
		ce.a("Blunder Base", null, 0L, b.a.f.q.r.a(18), null, b.a.f.p.b.A.a.f(), null, 0L, null, null, 0L, 0, false,
			0, 0, null, null, startedComposer, 199686, 0, 131030)
		ce.a("Learn Backgammon from your mistakes", null, 0L, b.a.f.q.r.a(14), null, null, null, 0L, null, null, 0L,
			0, false, 0, 0, null, null, startedComposer, 3078, 0, 131062)
		ab.a(startedComposer)
		startedComposer.g()
		startedComposer.p()
		startedComposer.g()
		startedComposer.g()
		ab.a(startedComposer)
		startedComposer.g()
		startedComposer.p()
		startedComposer.g()
		startedComposer.g()
		
		// Status line at the bottom of the screen
		val backgroundModifier = aU.a(h.a(C.b, k.a.c(), null, 2, null), 0.0f, 1, null)
		val statusModifier = b.a.b.c.aw.a(backgroundModifier, b.a.f.q.f.d(5.0f))
		val statusText = when (state) {
			InitializationState.INITIALIZATION_START -> "Starting app ..."
			InitializationState.INITIAL_LICENSE_CHECKING -> "Checking license key ..."
			else -> ""
		}
		ce.a(statusText, statusModifier, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, startedComposer, 0, 0, 131068)
		ab.a(startedComposer)
		startedComposer.g()
		startedComposer.p()
		startedComposer.g()
		startedComposer.g()
		if (ab.a()) {
			ab.b()
		}
	}
	// Lets the runtime recompose this screen with the same arguments
	val restartScope: bM? = startedComposer.j()
	restartScope?.a(SplashScreenLambda(state, changed))
}
