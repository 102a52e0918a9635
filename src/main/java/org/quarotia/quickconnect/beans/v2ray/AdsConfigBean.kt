/*
 * Wraps the ad configuration as its single top-level field.
 */
package org.quarotia.quickconnect.beans.v2ray

data class AdsConfigBean(
    val adConfig: AdConfig
)
