/*
 * Implements Record over a byte blob that no property keeps.
 */
package com.torbebex.blunderbase.matchparser

class OpaqueRecord(blob: ByteArray): Record {
}
