package com.sysavio.stylegrab.applicationState;

import com.sysavio.stylegrab.StandIn;

/**
 * The app's own application class, started with the product API stand-in running and the
 * "shopstyle.api" setting pointing at it, before any screen builds its request queue.
 */
public class StandInApplication extends MyApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        StandIn.SERVER.port();
    }
}
