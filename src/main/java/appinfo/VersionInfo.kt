package appinfo

import org.quarotia.quickconnect.QuickConnect

object VersionInfo {
    /**
     * The versionName of the installed app, from its package info.
     */
    fun versionName(): String {
        val app = QuickConnect.instance
        return app.packageManager.getPackageInfo(app.packageName, 0).versionName ?: ""
    }
}
