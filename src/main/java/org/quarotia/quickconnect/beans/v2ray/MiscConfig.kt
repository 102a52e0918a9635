/*
 * Immutable holder for a group of integer and flag settings; only clickEnable has a default, 0.
 */
package org.quarotia.quickconnect.beans.v2ray

data class MiscConfig(
    val cCode: Any,
    val clickEnable: Int = 0,
    val fullAdInterval: Int,
    val nativeFullPriority: Boolean,
    val nativeFullRate: Int,
    val nativeMaxClick: Int,
    val skipSec: Int
)
