package org.quarotia.quickconnect.beans.v2ray

/**
 * The v2ray api section: the tag of its inbound and the services it offers.
 */
data class Api(
    val tag: String,
    val services: List<String>
)
