/*
 * Wraps an ad with its show time (default 5 * 1000), type and time.
 */
package org.quarotia.quickconnect.ads.beans

class BaseAd<T>(
    var ad: T? = null,
    var showTime: Long = 5 * 1000,
    var type: Int = 111,
    var time: Long)
