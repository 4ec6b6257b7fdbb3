/*
 * Decodes little-endian fields from an InputStream; each reader consumes exactly its type's width,
 * so calls must follow the stream's field order.
 */
package com.torbebex.blunderbase.io

import java.io.IOException
import java.io.InputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * Masking with 0xFFFF turns the sign-extended short back into 0..65535, so bytes FF FF give 65535,
 * not -1.
 */
fun InputStream.readUInt16(): Int { return ByteBuffer.wrap(readNBytes(2)).apply { order(
ByteOrder.LITTLE_ENDIAN)
}
.short.toInt().and(0xFFFF) }
fun InputStream.readUInt32(): Long { return   ByteBuffer.wrap(readNBytes(4)).apply { order(
ByteOrder.LITTLE_ENDIAN)
}
.int.toUInt().toLong() }
fun InputStream.readInt32(): Int { return   ByteBuffer.wrap(readNBytes(4)).apply { order(
ByteOrder.LITTLE_ENDIAN)
}
.int }
/**
 * Rejects unsigned sizes above Int.MAX_VALUE with an IOException naming the kind.
 */
fun InputStream.readLengthChecked(kind:String):Int { readUInt32().let { size -> if (size <= Int.MAX_VALUE) return size.toInt()
else throw IOException("$kind size too big: $size") } }
fun InputStream.readInt64(): Long { return    ByteBuffer.wrap(readNBytes(8)).order(
ByteOrder.LITTLE_ENDIAN)
.long }
fun InputStream.readInt8():Int {
    val b = read()
    // Maps 128..255 to two's-complement negatives: 255 gives -(254 xor 255) = -1, and 128 gives
    // -128.
    return if(b > Byte.MAX_VALUE) -1 * (b - 1).xor(0xFF)
    else b
}

fun InputStream.readInt16(): Int { return   ByteBuffer.wrap(readNBytes(2)).order(
ByteOrder.LITTLE_ENDIAN)
.short.toInt() }
fun InputStream.readDouble():Double { return ByteBuffer.wrap(readNBytes(8)).order(
ByteOrder.LITTLE_ENDIAN)
.double }

@Suppress("MAGIC_NUMBER")
fun InputStream.readFloat():Float { return ByteBuffer.wrap(readNBytes(4)).order(
ByteOrder.LITTLE_ENDIAN)
.float
}

// Converts a day count based at 1899-12-30 (OLE date) to epoch milliseconds
fun InputStream.readOleDate():Long { return  ((readDouble()-25569.0)*86_400_000).toLong() }

fun InputStream.readUtf16String(length: Int) = readNBytes(length).toString(Charsets.UTF_16LE)

/**
 * Consumes length bytes in all: a count byte, then length-1 bytes, of which only the first count
 * are decoded as UTF-8; with length 10 and count 3 it reads 9 bytes and keeps 3.
 */
fun InputStream.readPrefixedString(length: Int) = read().toUByte().toUInt().let { i-> readNBytes(length-1).take(i.toInt()).toByteArray().decodeToString() }

fun InputStream.readInt8Array(i:Int):IntArray {
    return (0 until i).map {
        readInt8()
    }.toIntArray()
}

private fun ByteArray.isUtf16Terminator():Boolean = (this[0] == '\u0000'.code.toByte()) and (this[1] == '\u0000'.code.toByte())

fun InputStream.readUnicodeShortString():String {
    // Holds 128 UTF-16LE code units plus a two-byte terminator; the loop stops at the first 0x0000
    // unit, otherwise bytes 256..257 must be zero or an IOException is thrown.
    val buffer = readNBytes(258)
    var result = ""
    repeat(128) {
        val theBytes = buffer.sliceArray(2*it..2*it+1)
        if (theBytes.isUtf16Terminator()) return result
        result += theBytes.toString(Charsets.UTF_16LE)
    }
    if (buffer.sliceArray(256..257).isUtf16Terminator()) return result
    else throw IOException("Non-null terminated short unicode string: ${result.substring(0..20)}...")
}
