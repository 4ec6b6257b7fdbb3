/*
 * Names the startup license steps that LicenseViewModel moves through.
 */
package com.torbebex.blunderbase.deck

enum class InitializationState {
    INITIALIZATION_START,
    INITIAL_LICENSE_CHECKING,
    BUYING_LICENSE,
    ALREADY_VALID_LICENSE_AVAILABLE,
    INITIALIZATION_FINISHED,
}
