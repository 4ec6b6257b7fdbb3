package com.torbebex.blunderbase.matchparser

import com.torbebex.blunderbase.io.readInt32
import java.io.InputStream
import kotlin.math.abs
import kotlin.math.pow
import kotlin.math.sign

internal object PowerOfTwoReader {
    // 0 stands for 1, any other value n for sign(n) * 2^|n|
    internal fun readPowerOfTwo(inputStream: InputStream): Int {
        val exp = inputStream.readInt32()
        return if (exp == 0) 1
        else exp.sign * 2.0.pow(abs(exp)).toInt()
    }
}
