/*
 * Builds the core object at construction from the shared context, configuration and connectivity.
 */
package app.module

import core.CoreFactory
import client.Configuration
import client.Connectivity

class NetworkModule(
    contextModule: ContextModule,
    configuration: Configuration,
    connectivity: Connectivity
) : LazyRegistry() {
    val core = CoreFactory.create(contextModule.context, configuration, connectivity)
}
