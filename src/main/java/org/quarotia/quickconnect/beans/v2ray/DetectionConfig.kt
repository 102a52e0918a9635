/*
 * Wraps one CommonConf in a Serializable record that serializes together with its contents.
 */
package org.quarotia.quickconnect.beans.v2ray

import java.io.Serializable

data class DetectionConfig(
    val commonConf: CommonConf
): Serializable
