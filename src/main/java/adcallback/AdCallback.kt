/*
 * Reports how an ad load ended: the loaded ad, or an error that may be null.
 */
package adcallback

import com.google.android.gms.ads.LoadAdError
import org.quarotia.quickconnect.ads.beans.AdObject

interface AdCallback {
    fun onLoadSuccess(ad: AdObject<*>)

    fun onLoadFail(error: LoadAdError?)
}
