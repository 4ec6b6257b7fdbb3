/*
 * Loads classpath resources through an anonymous object's class and throws an IOException when the
 * name is not found; text comes back with lines rejoined by \n.
 */
package com.torbebex.blunderbase.io

import java.io.IOException

fun openResource(filename: String) =
    object{}.javaClass.getResourceAsStream(filename) ?: throw IOException("Cannot read $filename")

fun readResourceText(filename: String) = openResource(filename).reader().readLines().joinToString("\n")
