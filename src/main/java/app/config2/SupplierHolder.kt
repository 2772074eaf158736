package app.config2

/**
 * Holds string suppliers that are resolved when their value is needed.
 */
object SupplierHolder {

  var provider: (() -> String?)? = null
    private set

  var source: (() -> String)? = null
    private set

  /** The player reaches the holder as SupplierHolder.instance. */
  val instance: SupplierHolder get() = this

  /**
   * Returns the same constant on every read.
   */
  val versionCode: Int
    get() = 190

  /**
   * Returns the value of [provider], or null if no provider has been registered or if
   * the provider itself returns null.
   */
  fun resolve(): String? = provider?.invoke()

  /**
   * Replaces any earlier source. Only the latest one is kept.
   */
  fun registerSource(source: () -> String) {
    this.source = source
  }

  /** The registered source is what the player sends as the TCF string of its ad requests. */
  fun getTcfStringSupplier(): (() -> String)? = source
}
