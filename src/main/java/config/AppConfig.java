package config;

/**
 * App-wide values: the start time of the running VPN session, the first-open flag and the ad
 * unit ids.
 */
public class AppConfig {

    public static long vpnStartConnectTime = 0L;
    public static boolean firstOpen = true;

    public static String bannerAdUnitId = "ca-app-pub-3940256099942544/9214589741";
    public static String nativeAdUnitId = "ca-app-pub-3940256099942544/2247696110";
    public static String interstitialAdUnitId = "ca-app-pub-3940256099942544/1033173712";
    public static String appOpenAdUnitId = "ca-app-pub-3940256099942544/9257395921";
}
