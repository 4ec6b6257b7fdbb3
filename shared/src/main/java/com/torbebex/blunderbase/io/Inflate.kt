/*
 * Decompresses a zlib byte array in memory, copying 1024-byte chunks into a growing output buffer
 * until inflate produces nothing.
 */
package com.torbebex.blunderbase.io

import java.io.ByteArrayOutputStream
import java.util.zip.Inflater

fun ByteArray.inflate():ByteArray {
    val inflater = Inflater()
    return try { ByteArrayOutputStream().use { zipbuf ->
        var count = -1
        val buffer = ByteArray(1024)
        inflater.setInput(this)
        while (count != 0) {
            count = inflater.inflate(buffer)
            zipbuf.write(buffer,0, count)
        }
        zipbuf.toByteArray()
    } } finally { inflater.end() }
}
