/*
 * Keeps a static handle to the running Application so other code can reach it through getInstance.
 * It also builds one shared Google Analytics tracker on first use, which the activities use to
 * send screen views. getInstance only works after onCreate has stored the instance.
 */
package com.km.love.locket;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Logger;
import com.google.android.gms.analytics.Tracker;

public class ApplicationController extends Application{
	// ***************************************
    // Fields
    // ***************************************
 
 
    public static final String LOG_TAG = "KM";
    
    private static ApplicationController applicationController = null;
    
    // ***************************************
    // Lifecycle Methods
    // ***************************************
    @Override
    public void onCreate() {
        super.onCreate();
 
        // Set here rather than in a constructor, so getInstance throws until the platform has
        // called onCreate.
        applicationController = this;
        
    }
 
    // ***************************************
    // Static Methods
    // ***************************************
 
    public static ApplicationController getInstance() {
        checkInstance();
        return applicationController;
    }
 
    private static void checkInstance() {
        if (applicationController == null)
            throw new IllegalStateException("Application not yet created !");
    }
    
    private Tracker tracker;
    private static final String PROPERTY_ID = "UA-XXXXXXXX-X";

    /**
     * Synchronized so that two first calls arriving together still build only one tracker; every
     * later call returns the cached one.
     */
    synchronized public Tracker getTracker() {
        if (tracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            analytics.getLogger().setLogLevel(Logger.LogLevel.VERBOSE);
            
            tracker = analytics.newTracker(PROPERTY_ID);
            tracker.enableAdvertisingIdCollection(true);
            
        }
        return tracker;
    }
}
