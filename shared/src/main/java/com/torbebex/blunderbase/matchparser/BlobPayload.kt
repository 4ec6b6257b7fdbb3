/*
 * Internal Record implementation constructed from a raw byte array.
 */
package com.torbebex.blunderbase.matchparser

internal class BlobPayload(blob: ByteArray): Record
