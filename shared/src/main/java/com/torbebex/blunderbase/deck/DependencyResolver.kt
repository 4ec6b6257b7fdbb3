/*
 * Wraps a Koin lookup of BlunderBaseFacade as a no-argument function. The qualifier and parameters
 * are fixed at construction, and each call resolves the facade using them.
 */
package com.torbebex.blunderbase.deck

import com.torbebex.blunderbase.di2.BlunderBaseFacade
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

/**
 * The declared return type is Any?, but the lookup always requests BlunderBaseFacade.
 */
class DependencyResolver(
    private val scope: KoinComponent,
    private val qualifier: Qualifier?,
    private val initializer: ParametersDefinition?
) : () -> Any? {
    /**
     * Each call performs a fresh lookup, and nothing is cached here.
     */
    override fun invoke(): Any? {
        // Scoped components resolve from their own scope, others from the root scope
        return when(scope) {
            is KoinScopeComponent -> {
                // A null qualifier or initializer is passed through unchanged and means none.
                scope.scope.get<BlunderBaseFacade>(
                    clazz = BlunderBaseFacade::class,
                    qualifier = qualifier,
                    parameters = initializer
                )
            }
            else -> {
                // A component without its own scope goes through its Koin instance's root scope.
                scope
                    .getKoin()
                    .scopeRegistry
                    .rootScope
                    .get<BlunderBaseFacade>(
                        clazz = BlunderBaseFacade::class,
                        qualifier = qualifier,
                        parameters = initializer
                    )
            }
        }
    }
}
