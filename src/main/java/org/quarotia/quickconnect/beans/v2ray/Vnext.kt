/*
 * One server endpoint: its address, port and the users that connect to it.
 */
package org.quarotia.quickconnect.beans.v2ray

data class Vnext(
    val address: String,
    val port: Int,
    val users: List<User>
)
