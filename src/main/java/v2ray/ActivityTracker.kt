package v2ray

import java.util.concurrent.CopyOnWriteArrayList

/**
 * The screens that receive the VPN's updates.
 */
object ActivityTracker {
    private val callbacks = CopyOnWriteArrayList<V2rayCallback>()

    fun register(callback: V2rayCallback) {
        callbacks.addIfAbsent(callback)
    }

    fun listeners(): MutableCollection<V2rayCallback> = callbacks
}
