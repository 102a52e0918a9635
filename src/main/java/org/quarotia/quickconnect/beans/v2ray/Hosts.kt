/*
 * Wraps a single domain string in a data class with value equality.
 */
package org.quarotia.quickconnect.beans.v2ray

data class Hosts(
    val domain:String
)
