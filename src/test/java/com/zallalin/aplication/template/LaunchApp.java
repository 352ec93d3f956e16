/*
 * Starts the app under Robolectric as a fresh install, launches the manifest's launcher activity
 * through App, and prints that activity's class name followed by App.screen's rendering of its
 * view tree.
 */
package com.zallalin.aplication.template;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command: starts the app from its manifest's launcher as a fresh install and
 * prints the screen reached.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {
    @Test
    public void start() throws Exception {
        App.freshInstall();
        Activity activity = App.launch();
        System.out.println("Screen: " + activity.getClass().getName());
        System.out.print(App.screen(activity.getWindow().getDecorView()));
    }
}
