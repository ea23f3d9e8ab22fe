// Stand-in for the Dexati ad client, an ad service that is not rebuilt here:
// no ad server is asked, the listener is called straight back and no end wall is shown.
package com.dexati.adclient;

import android.app.Activity;

public class Dexati {

    public static boolean endAd = false;

    public static void initialize(Activity activity, AdMobListener listener) {
        listener.showAdmob();
    }
}
