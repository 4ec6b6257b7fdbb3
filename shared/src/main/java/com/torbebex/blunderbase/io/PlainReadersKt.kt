package com.torbebex.blunderbase.io

import java.io.InputStream

// Plain-call forms of the readers, as the record parsers call them
fun readInt32(stream: InputStream) = stream.readInt32()
fun readInt16(stream: InputStream) = stream.readInt16()
fun readFloat(stream: InputStream) = stream.readFloat()
fun readDouble(stream: InputStream) = stream.readDouble()
fun readInt8Array(stream: InputStream, i: Int) = stream.readInt8Array(i)
fun readPrefixedString(stream: InputStream, length: Int) = stream.readPrefixedString(length)
