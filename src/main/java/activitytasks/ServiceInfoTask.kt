package activitytasks

import kotlinx.coroutines.CoroutineScope
import org.quarotia.quickconnect.R
import org.quarotia.quickconnect.ui.activity.V2rayActivity
import vpn.requestServers

/**
 * Shows the country of the service group whose id the screen saved, or the fast-server name.
 */
class ServiceInfoTask(private val activity: V2rayActivity) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val group = requestServers()?.serviceGroups?.firstOrNull { it.id == activity.defaultId }
        activity.showCountry(group?.country ?: activity.getString(R.string.fast_server))
    }
}
