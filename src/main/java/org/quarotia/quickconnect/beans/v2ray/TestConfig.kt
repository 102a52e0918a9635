/*
 * Top-level config that ties DNS, inbounds, log, outbounds and routing together.
 */
package org.quarotia.quickconnect.beans.v2ray

data class TestConfig(
    val dns: Dns,
    val inbounds: List<Inbound>,
    val log: Log,
    val outbounds: List<Outbound>,
    val routing: Routing,
)
