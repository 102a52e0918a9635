/*
 * Wraps the single Header object that makes up the TCP settings.
 */
package org.quarotia.quickconnect.beans.v2ray

data class TcpSettings(
    val header: Header,
)
