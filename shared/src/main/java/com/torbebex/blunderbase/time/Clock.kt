package com.torbebex.blunderbase.time

object Clock {
    internal fun now(): Long = System.currentTimeMillis()
}
