/*
 * Pairs an evaluation level with a flag, both private and without accessors.
 */
package com.torbebex.blunderbase.matchparser

class LevelFlag(
    private val level: EvalLevel,
    private val flag : Boolean
    )
