/*
 * Holds ad unit ids per format, plus a native refresh time defaulting to 240 and a flow button
 * switch.
 */
package org.quarotia.quickconnect.ads.beans

class AdBean(
    val interstitial: String?,
    val adNative: String?,
    val adOpen: String?,
    val interAdOpen: String?,
    val nativeAdRefreshTime: Int = 240,
    val flowButtonEnable: Boolean = true
)
