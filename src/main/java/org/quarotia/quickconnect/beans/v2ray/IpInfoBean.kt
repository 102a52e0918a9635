/*
 * Holds eight mutable, nullable strings, so any field may be absent or reassigned after
 * construction.
 */
package org.quarotia.quickconnect.beans.v2ray

data class IpInfoBean(

    var city: String?,
    var country: String?,
    var hostname: String?,
    var ip: String?,
    var loc: String?,
    var org: String?,
    var region: String?,
    var timezone: String?
)
