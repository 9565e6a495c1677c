/*
 * Reports whether the device has a connected active network; every banner loader shown calls it to
 * choose between requesting an ad and hiding the ad slot.
 */
package com.draralix.bordernotch.borderlight;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class CheckInternet {

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        // The active network is null with no network at all, which counts as offline.
        return activeNetwork != null && activeNetwork.isConnected();
    }
}
