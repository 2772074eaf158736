package app.dynamicconfig.storage

/**
 * The configuration cache of this run of the app: it is loaded from the network once per process.
 */
object StorageSettings {
    private val session = object : ConfigurationStorage {
        @Volatile
        private var config: String? = null

        override fun getConfig(): String? = config

        override fun saveConfig(config: String) {
            this.config = config
        }
    }

    fun create(): ConfigurationStorage = session
}
