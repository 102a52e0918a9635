package v2ray

/**
 * What the VPN reports to the screens that registered with ActivityTracker.
 */
interface V2rayCallback {
    fun onTimeUpdate(time: Long)

    fun onNodeUpdate(host: String, time: Long, country: String)
}
