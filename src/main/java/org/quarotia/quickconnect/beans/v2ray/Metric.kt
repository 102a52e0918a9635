/*
 * Pairs an integer duration with a URL; its toString puts the URL in single quotes.
 */
package org.quarotia.quickconnect.beans.v2ray

data class Metric(
    val duration: Int,
    val url: String
) {
    override fun toString(): String {
        return "Metric(duration=$duration, url='$url')"
    }
}
