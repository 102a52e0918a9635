/*
 * One no-argument callback; InterstitialManager.show takes it beside the activity.
 */
package adcallback

interface AdCloseListener {
    fun onAdClose()
}
