/*
 * Serializable record of two integers and a list of server strings, nested in CommonConf.
 */
package org.quarotia.quickconnect.beans.v2ray

import java.io.Serializable

data class DetectionConfigX(
    val detectionInterval: Int,
    val detectionServers: List<String>,
    val detectionThreshold: Int
): Serializable
