/*
 * Connects to the filesystem local socket at path, attaches the TUN descriptor and writes one byte
 * to carry it, stopping at the first success. Five tries each wait 50 shl tries ms first, so 50,
 * 100, 200, 400 and 800 ms, 1550 ms in all; if every try fails it only logs.
 */
package vpntasks

import android.net.LocalSocket
import android.net.LocalSocketAddress
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import logging.AppLog
import org.quarotia.quickconnect.service.v2ray.V2RayVpnService
import java.io.FileDescriptor

/**
 * Hands the TUN descriptor to tun2socks over its local socket at path, retrying while tun2socks
 * starts.
 */
class TunnelLoopTask(
    private val service: V2RayVpnService,
    private val path: String,
    private val fd: FileDescriptor
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        repeat(5) { tries ->
            delay(50L shl tries)
            try {
                LocalSocket().use { socket ->
                    socket.connect(LocalSocketAddress(path, LocalSocketAddress.Namespace.FILESYSTEM))
                    socket.setFileDescriptorsForSend(arrayOf(fd))
                    // The descriptor travels with the next write, so a byte must be written for it
                    // to be sent.
                    socket.outputStream.write(42)
                }
                return
            } catch (e: Exception) {
                AppLog.log("${service.packageName} sendFd try $tries: $e")
            }
        }
        AppLog.log("sendFd failed")
    }
}
