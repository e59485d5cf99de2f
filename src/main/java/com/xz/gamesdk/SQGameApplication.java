/*
 * Application subclass that adds nothing beyond the platform's own onCreate.
 */
package com.xz.gamesdk;

import android.app.Application;

public class SQGameApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
    }
}
