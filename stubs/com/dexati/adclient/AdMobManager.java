// Stand-in for the Dexati ad client's interstitial manager: no ad is ever loaded here.
package com.dexati.adclient;

import android.app.Application;

public class AdMobManager {

    public static void initialize(Application application) {
    }

    public static boolean isReady(Application application) {
        return false;
    }

    public static void show() {
    }
}
