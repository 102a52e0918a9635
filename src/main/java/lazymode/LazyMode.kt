package lazymode

import android.net.NetworkCapabilities
import android.net.NetworkRequest

/**
 * Initialisers for lazy values. DEFAULT: the request for an internet network that is not restricted.
 */
enum class LazyMode : () -> Any {
    DEFAULT {
        override fun invoke(): Any = NetworkRequest.Builder()
            .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            .addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_RESTRICTED)
            .build()
    }
}
