/*
 * Describes one ad placement with its list of sources, each giving a type, style and id;
 * isLoading, limit and showTime are mutable per-placement state with defaults false, 3 and 6.
 */
package org.quarotia.quickconnect.ads.beans

class AdPlaceBean(val adPlace: String, val adSource: List<AdSourceBean>) {

    var isLoading = false
    var limit = 3
    var showTime = 6
    override fun toString(): String {
        return "AdPlaceBean(adPlace='$adPlace', adSource=$adSource, isLoading=$isLoading, limit=$limit, showTime=$showTime)"
    }

    class AdSourceBean(val adType: String, val adStyle: Int = 0, val adId: String) {

        override fun toString(): String {
            return "AdSourceBean(adType='$adType', adStyle=$adStyle, adId='$adId')"
        }
    }

}
