package com.torbebex.blunderbase.io

import java.io.ByteArrayOutputStream
import java.util.zip.Inflater

@JvmName("inflateData")
fun ByteArray.inflate() = inflate(this)

fun inflate(data:ByteArray):ByteArray {
    val inflater = Inflater()
    return try { ByteArrayOutputStream().use { zipbuf ->
        var foo = -1
        val buffer = ByteArray(1024)
        inflater.setInput(data)
        while (foo != 0) {
            foo = inflater.inflate(buffer)
            zipbuf.write(buffer,0, foo)
        }
        zipbuf.toByteArray()
    } } finally { inflater.end() }
}
