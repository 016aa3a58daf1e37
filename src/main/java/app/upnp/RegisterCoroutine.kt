package app.upnp

class RegisterCoroutine(
    private val manager: UpnpPlugin,
    private val config: DeviceUdn,
    private val delayOrNameConfig: Url,
    private val name: String
) {
    /**
     * There is no callback here; any exception from register propagates to the caller.
     */
    suspend fun run() {
        manager
            .deviceApi
            .register(
                config.value,
                delayOrNameConfig.value,
                name
            )
    }
}
