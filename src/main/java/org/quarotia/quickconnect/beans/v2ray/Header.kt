/*
 * Holds one type string; unlike the surrounding records, it is not Serializable.
 */
package org.quarotia.quickconnect.beans.v2ray

data class Header(
    val type: String
)
