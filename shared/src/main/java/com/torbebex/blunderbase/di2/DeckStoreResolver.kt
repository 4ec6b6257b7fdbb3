/*
 * Turns a Koin lookup of DeckStore into a function value; nothing is resolved until invoke runs.
 */
package com.torbebex.blunderbase.di2

import com.torbebex.blunderbase.anki.storage.DeckStore
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

// Resolves a DeckStore from the component's own scope, or from the root scope otherwise.
class DeckStoreResolver(
    private val component: KoinComponent,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?,
) : () -> DeckStore {
    override fun invoke(): DeckStore {
        // Each call checks the component again and passes the same qualifier and parameters.
        // Whether repeated calls return one shared instance or several is up to the Koin
        // definition.
        return if (component is KoinScopeComponent) {
            component.scope.get(DeckStore::class, qualifier, parameters)
        } else {
            component.getKoin().scopeRegistry.rootScope.get(DeckStore::class, qualifier, parameters)
        }
    }
}
