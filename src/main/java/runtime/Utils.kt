package runtime

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import kotlin.jvm.internal.Intrinsics
import kotlinx.coroutines.Job
import org.quarotia.quickconnect.QuickConnect

/**
 * Null checks for the Java screens and services, and the flag images.
 */
object Utils {
    @JvmStatic
    fun checkParam(value: Any?, name: String) = Intrinsics.checkNotNullParameter(value, name)

    @JvmStatic
    fun checkExpression(value: Any?, expression: String) = Intrinsics.checkNotNullExpressionValue(value, expression)

    @JvmStatic
    fun checkNotNull(value: Any?) = Intrinsics.checkNotNull(value)

    @JvmStatic
    fun throwUninitialized(name: String) = Intrinsics.throwUninitializedPropertyAccessException(name)

    @JvmStatic
    fun createJob(): Job = Job()

    /**
     * The flag of a country, from the asset flags/<country>.png; null when there is none.
     */
    @JvmStatic
    fun loadFlag(country: String): Bitmap? = runCatching {
        QuickConnect.instance.assets.open("flags/$country.png").use { BitmapFactory.decodeStream(it) }
    }.getOrNull()
}
