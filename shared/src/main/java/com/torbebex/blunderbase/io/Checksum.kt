/*
 * Computes the CRC-32 of a whole byte array and throws an IOException showing both values when it
 * differs from the expected checksum.
 */
package com.torbebex.blunderbase.io

import java.io.IOException
import java.util.zip.CRC32

fun verifyCrc(data:ByteArray, checksum:Long) {
    val crc32 = CRC32()
    crc32.update(data, 0, data.size)
    if (crc32.value != checksum) throw IOException("Archive record corrupted, $checksum != ${crc32.value}")
}
