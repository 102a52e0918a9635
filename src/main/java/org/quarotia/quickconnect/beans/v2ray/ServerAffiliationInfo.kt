/*
 * Mutable holder for a delay in milliseconds, formatted as text with an ms suffix.
 */
package org.quarotia.quickconnect.beans.v2ray

data class ServerAffiliationInfo(var testDelayMillis: Long = 0) {
    fun getTestDelayString(): String {
        // Zero, the default, gives an empty string; any other value, e.g. 120, gives "120ms".
        if (testDelayMillis == 0L) {
            return ""
        }
        return "${testDelayMillis}ms"
    }


}
