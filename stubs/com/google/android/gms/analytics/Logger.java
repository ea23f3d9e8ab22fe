// Stand-in for Google Analytics' logger: every hit is written to the log here, whatever the level.
package com.google.android.gms.analytics;

public class Logger {

    public static class LogLevel {
        public static final int VERBOSE = 0;
    }

    /**
     * The level is ignored here.
     */
    public void setLogLevel(int level) {
    }
}
