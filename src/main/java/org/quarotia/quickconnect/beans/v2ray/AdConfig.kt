/*
 * Holds the mixed ad entries and the optional misc settings.
 */
package org.quarotia.quickconnect.beans.v2ray

data class AdConfig(
    val adMixed: List<AdMixed>,
    val miscConfig: MiscConfig?
)
