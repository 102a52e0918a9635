/*
 * Groups eight values, including a nested DetectionConfigX, into one Serializable data record.
 */
package org.quarotia.quickconnect.beans.v2ray

import java.io.Serializable

/**
 * Equality, hashCode and copy still cover all eight constructor properties; only the string form
 * is shortened.
 */
data class CommonConf(
    val IPWhiteList: Any,
    val detectionConfig: DetectionConfigX,
    val latestClientVersion: String,
    val upgrade: Int,
    val logURL: List<String>,
    val versionInterval: Int,
    val bv: String,
    val git_version: Int
): Serializable {
    // Only the first four properties are printed.
    override fun toString(): String {
        return "CommonConf(IPWhiteList=$IPWhiteList, detectionConfig=$detectionConfig, latestClientVersion='$latestClientVersion', upgrade=$upgrade)"
    }
}
