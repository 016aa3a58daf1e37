package app.upnp

class SetMediaUriCoroutine(
    private val manager: UpnpPlugin,
    private val config: DeviceUdn,
    private val delayOrNameConfig: Url,
    private val name: String
) {
    /**
     * There is no callback here; any exception from setMediaUri propagates to the caller.
     */
    suspend fun run() {
        manager
            .deviceApi
            .setMediaUri(
                config.value,
                delayOrNameConfig.value,
                name
            )
    }
}
