/*
 * Pairs a Response with a list of Vnext entries; both are read-only.
 */
package org.quarotia.quickconnect.beans.v2ray

data class SettingsX(
        val response: Response,
        val vnext: List<Vnext>
)
