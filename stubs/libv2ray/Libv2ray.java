// Stand-in for the v2ray core library (a gomobile library that no registry serves): only what the app calls.
package libv2ray;

public final class Libv2ray {
    private static String assetsPath = "";

    /** Where the core finds its geo data files. */
    public static void initV2Env(String path, String key) {
        assetsPath = path;
    }

    public static V2RayPoint newV2RayPoint() {
        return new V2RayPoint();
    }
}
