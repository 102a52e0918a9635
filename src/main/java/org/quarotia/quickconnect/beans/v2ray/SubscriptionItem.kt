/*
 * Subscription entry; defaults give an enabled, blank item stamped at construction time.
 */
package org.quarotia.quickconnect.beans.v2ray

data class SubscriptionItem(
    var remarks: String = "",
    var url: String = "",
    var enabled: Boolean = true,
    val addedTime: Long = System.currentTimeMillis(),
)
