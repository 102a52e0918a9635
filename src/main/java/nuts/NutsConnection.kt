package nuts

import java.io.Closeable

/**
 * The nuts service's open connection to its server.
 */
class NutsConnection(private val channel: Closeable) {
    fun close() = channel.close()
}
