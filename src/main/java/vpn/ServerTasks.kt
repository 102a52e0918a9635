package vpn

import android.content.Context
import android.content.Intent
import com.blankj.utilcode.util.SPUtils
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logging.AppLog
import okhttp3.OkHttpClient
import okhttp3.Request
import org.quarotia.quickconnect.QuickConnect
import org.quarotia.quickconnect.R
import org.quarotia.quickconnect.V2rayMainActivity
import org.quarotia.quickconnect.beans.v2ray.CountryIPAddressBean
import org.quarotia.quickconnect.beans.v2ray.ServicesUrlBean
import org.quarotia.quickconnect.beans.v2ray.TestConfig
import org.quarotia.quickconnect.service.v2ray.V2RayVpnService
import vpncore.V2RayHolder
import java.util.Locale

private val client by lazy { OkHttpClient() }

/**
 * Fetches the service list from the backend at services_url and keeps it; null when it can't be had.
 */
suspend fun requestServers(): ServicesUrlBean? = withContext(Dispatchers.IO) {
    try {
        val request = Request.Builder().url(QuickConnect.instance.getString(R.string.services_url)).build()
        client.newCall(request).execute().use { response ->
            Gson().fromJson(response.body!!.string(), ServicesUrlBean::class.java)
        }.also { VpnStateHolder.getInstance().services = it }
    } catch (e: Exception) {
        AppLog.log("requestServers failed: $e")
        null
    }
}

/**
 * Connects to the stored service group (the first when none is stored): its v2ray config goes to
 * V2RayVpnService, its server and country to the holders.
 */
suspend fun Context.fetchServerSettings() {
    val groups = requestServers()?.serviceGroups ?: return
    val serviceId = SPUtils.getInstance().getInt("service_id", -1)
    val group = groups.firstOrNull { it.id == serviceId } ?: groups.firstOrNull() ?: return
    val configJson = group.config[0]
    val server = Gson().fromJson(configJson, TestConfig::class.java).outbounds[0].settings.vnext[0]
    V2RayHolder.currentServer = CountryIPAddressBean(server.address, server.port, group.country, group.name)
    VpnStateHolder.getInstance().country = group.country
    val intent = Intent(this, V2RayVpnService::class.java)
    intent.putExtra("service_id", group.id)
    intent.putExtra("key_config_param_json", configJson)
    startService(intent)
}

suspend fun V2rayMainActivity.retryConnection() {
    V2rayMainActivity.sendStopBroadcast(this)
    startTimers()
}

/**
 * Shows the connected time, time in seconds, as HH:mm:ss.
 */
fun V2rayMainActivity.timeUpdate(time: Long) {
    binding.tvTime.text = String.format(Locale.US, "%02d:%02d:%02d", time / 3600, time / 60 % 60, time % 60)
}

fun V2rayMainActivity.nodeUpdate(host: String, time: Long, country: String) {
    VpnStateHolder.getInstance().country = country
    binding.tvCountry.text = country
}
