/*
 * Wraps a Koin lookup of CollectionLoader in a plain function object, so the dependency is fetched
 * when the function is invoked rather than when the resolver is made.
 */
package com.torbebex.blunderbase.di2

import com.torbebex.blunderbase.anki.storage.CollectionLoader
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

// Resolves a CollectionLoader from the component's own scope, or from the root scope otherwise.
class CollectionLoaderResolver(
    private val component: KoinComponent,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?,
) : () -> CollectionLoader {
    override fun invoke(): CollectionLoader {
        // The type check repeats on each call, and the qualifier and parameters go unchanged to
        // whichever scope is chosen.
        return if (component is KoinScopeComponent) {
            component.scope.get(CollectionLoader::class, qualifier, parameters)
        } else {
            component.getKoin().scopeRegistry.rootScope.get(CollectionLoader::class, qualifier, parameters)
        }
    }
}
