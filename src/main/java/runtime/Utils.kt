package runtime

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import org.quarotia.quickconnect.QuickConnect

/**
 * The flag images.
 */
object Utils {
    /**
     * The flag of a country, from the asset flags/<country>.png; null when there is none.
     */
    @JvmStatic
    fun loadFlag(country: String): Bitmap? = runCatching {
        QuickConnect.instance.assets.open("flags/$country.png").use { BitmapFactory.decodeStream(it) }
    }.getOrNull()
}
