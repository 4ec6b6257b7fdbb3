/*
 * Defers fetching a FileStore from Koin until the function is called, carrying along the qualifier
 * and parameters given at construction.
 */
package com.torbebex.blunderbase.di2

import com.torbebex.blunderbase.anki.storage.FileStore
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

// Resolves a FileStore from the component's own scope, or from the root scope otherwise.
class FileStoreResolver(
    private val component: KoinComponent,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?,
) : () -> FileStore {
    override fun invoke(): FileStore {
        // If no FileStore definition can be reached from the chosen scope, Koin's get throws
        // instead of returning null.
        return if (component is KoinScopeComponent) {
            component.scope.get(FileStore::class, qualifier, parameters)
        } else {
            component.getKoin().scopeRegistry.rootScope.get(FileStore::class, qualifier, parameters)
        }
    }
}
