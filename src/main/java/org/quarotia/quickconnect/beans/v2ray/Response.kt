/*
 * Immutable holder for a single type string, which alone decides equality and hashing.
 */
package org.quarotia.quickconnect.beans.v2ray

data class Response(
    val type: String
)
