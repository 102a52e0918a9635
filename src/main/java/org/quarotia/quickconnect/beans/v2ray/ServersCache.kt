/*
 * Holds one server configuration together with its guid; both fields are read-only.
 */
package org.quarotia.quickconnect.beans.v2ray

data class ServersCache(
        val guid: String,
        val config: ServerConfig)
