/*
 * Holds the mux section: whether it is enabled and its concurrency.
 */
package org.quarotia.quickconnect.beans.v2ray

data class Mux(
    val enabled: Boolean,
    val concurrency: Int
)
