/*
 * Holds, as public static non-final String fields, a privacy policy address, a MoreApps string,
 * and ad unit and app IDs grouped by ad network. Other classes read them directly, and because
 * they are not final they could be reassigned while the app runs.
 */
package com.draralix.bordernotch.borderlight;

public class MainAds {

    // PrivacyPolicy
    public static String PrivacyPolicy = "https://policy.example/home";

    // More Apps
    public static String MoreApps = "Example+Apps";

    // Start Ads
    public static String Start_Ads = "HERE-startapp-ads-ID";

    // Unity Ads
    public static String UnityAds = "HERE-unity-ads-ID";

    // Admob
    public static String admob_Banner = "HERE-AdMob-Banner-ID";
    public static String admob_Interstitial = "HERE-AdMob-Interstitial-ID";
    public static String admob_Native = "ca-app-pub-3940256099942544/2247696110"; // Test Ads id


    // Facebook Ads
    public static String fb_Banner = "HERE-fb-Banner-ID";
    public static String fb_Interstitial = "HERE-fb-Interstitial-ID";
    public static String fb_Native = "HERE-fb-Native-ID";
}
