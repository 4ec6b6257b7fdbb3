package com.torbebex.blunderbase.time

internal fun now(): Long = System.currentTimeMillis()
