/*
 * Resolves LicenseStore lazily through Koin: constructing the resolver looks nothing up, and each
 * invoke does a fresh get.
 */
package com.torbebex.blunderbase.di2

import com.torbebex.blunderbase.license.LicenseStore
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

// Resolves a LicenseStore from the component's own scope, or from the root scope otherwise.
class LicenseStoreResolver(
    private val component: KoinComponent,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?,
) : () -> LicenseStore {
    override fun invoke(): LicenseStore {
        // Both branches pass the qualifier and parameters the same way; only the scope that is
        // searched differs.
        return if (component is KoinScopeComponent) {
            component.scope.get(LicenseStore::class, qualifier, parameters)
        } else {
            component.getKoin().scopeRegistry.rootScope.get(LicenseStore::class, qualifier, parameters)
        }
    }
}
