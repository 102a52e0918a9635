package nuts

import javax.net.ssl.HostnameVerifier
import javax.net.ssl.SSLSession

/**
 * Accepts the nuts server under any host name; index is the decompiler's lambda number.
 */
class NutsHostnameVerifier(private val index: Int) : HostnameVerifier {
    override fun verify(hostname: String?, session: SSLSession?) = true
}
