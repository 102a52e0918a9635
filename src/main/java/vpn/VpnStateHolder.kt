package vpn

import org.quarotia.quickconnect.beans.v2ray.ServicesUrlBean

/**
 * The VPN state the screens share: status 1 is connected, 0 is not.
 */
class VpnStateHolder private constructor() {
    var status = 0
    var country: String? = null
    var services: ServicesUrlBean? = null

    companion object {
        private val instance = VpnStateHolder()

        @JvmStatic
        fun getInstance() = instance
    }
}
