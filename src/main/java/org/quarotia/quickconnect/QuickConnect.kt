package org.quarotia.quickconnect

import android.app.Application
import android.content.Context
import com.blankj.utilcode.util.Utils
import manager.AdCache
import org.quarotia.quickconnect.ads.beans.AdvanceAd
import org.quarotia.quickconnect.ads.beans.OpenAd

class QuickConnect : Application() {

    override fun onCreate() {
        super.onCreate()
        instance = this
        context = this
        // Library manifests are not merged here, so utilcodex is told of the app directly
        Utils.init(this)
        // The ads that the screens show load from the start, into AdCache
        val openAd = OpenAd()
        openAd.adPlacementId = getString(R.string.ad_open_id)
        val advanceAd = AdvanceAd()
        advanceAd.adPlacementId = getString(R.string.ad_native_id)
        for (ad in listOf(openAd, advanceAd)) {
            ad.adCallback = AdCache
            ad.loadAd()
        }
    }

    companion object {
        lateinit var instance: QuickConnect
        lateinit var context: Context
    }
}
