// Stand-in for the Dexati ad client, an ad service that is not rebuilt here.
package com.dexati.adclient;

public interface AdMobListener {
    void showAdmob();
}
