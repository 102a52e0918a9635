// Stand-in for the gomobile runtime of the v2ray core library (not served by any registry here).
package go;

import android.content.Context;

public final class Seq {
    private static Context context;

    public static void setContext(Context appContext) {
        context = appContext;
    }
}
