/*
 * Immutable holder pairing a domain strategy string with an ordered list of Rule entries.
 */
package org.quarotia.quickconnect.beans.v2ray

data class Routing(
    val domainStrategy: String,
    val rules: List<Rule>
)
