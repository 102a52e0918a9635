/*
 * Plain value holder for one ad entry's ids, style, types and name.
 */
package org.quarotia.quickconnect.beans.v2ray

data class AdMixed(
    val adId: String,
    val adStyle: Int,
    val adType: String,
    val key: String,
    val name: String,
    val type: Int
)
