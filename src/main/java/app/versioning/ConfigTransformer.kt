/*
 * Defines one step mapping a configuration to its replacement configuration.
 */
package app.versioning

interface ConfigTransformer<Config> {

  fun transform(config: Config): Config
}
