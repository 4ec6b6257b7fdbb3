/*
 * Being sealed, Record's implementations must share this module and package, so a when over Record
 * can be exhaustive.
 */
package com.torbebex.blunderbase.matchparser

sealed interface Record {
}
