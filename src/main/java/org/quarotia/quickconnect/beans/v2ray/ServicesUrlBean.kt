/*
 * Bundles URL prefixes, service groups, a version and the VIP and non-VIP priority lists. The
 * data-class equals still compares the priority lists.
 */
package org.quarotia.quickconnect.beans.v2ray

data class ServicesUrlBean(
        val prefixes: List<String>,
        val serviceGroups: List<ServiceGroup>,
        val version: String,
        val vipPriority: List<Int>,
        val nonvipPriority: List<Int>
) {
    // Leaves out the priority lists.
    override fun toString(): String {
        return "ServicesUrlBean(prefixes=$prefixes, serviceGroups=$serviceGroups, version='$version')"
    }
}
