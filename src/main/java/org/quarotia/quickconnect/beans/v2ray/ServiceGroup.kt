/*
 * Describes one service group with its config strings, country, name and type. priority and
 * selected default to 0 and false and can be changed later, so the data-class equals and hashCode
 * change with them.
 */
package org.quarotia.quickconnect.beans.v2ray

data class ServiceGroup(
        val VIPOnly: Boolean,
        val config: List<String>,
        val country: String,
        val id: Int,
        val name: String,
        val type: Int,
        var priority: Int = 0,
        var selected: Boolean = false
) {
    // Leaves out the selection state.
    override fun toString(): String {
        return "ServiceGroup(VIPOnly=$VIPOnly, config=$config, country='$country', id=$id, name='$name', type=$type, priority=$priority)"
    }
}
