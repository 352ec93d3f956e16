/*
 * Sets up application-wide state. onCreate registers a screen-off receiver for the life of the
 * process, and that receiver sets the static shouldClose flag. MainActivity clears the flag on
 * resume. initImageLoader gives Universal Image Loader its default configuration and has to run
 * before ImageLoader is used; onCreate does not call it.
 */
package com.zallalin.aplication.template;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class UIApplication extends Application {

    /**
     * Set when the screen turns off. The vault screens read it on resume, close and show the
     * calculator or the lock screen again.
     */
    public static boolean shouldClose = false;

    @Override
    public void onCreate() {
        super.onCreate();
        // Registered in code on the application, because ACTION_SCREEN_OFF is delivered only to
        // receivers registered at runtime. It is never unregistered.
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                shouldClose = true;
            }
        }, new IntentFilter(Intent.ACTION_SCREEN_OFF));
    }

    public void initImageLoader() {
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }
}
