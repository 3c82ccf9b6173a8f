/*
 * Stores the Application instance in a static field when the process starts, so code that has no
 * Context can reach one through getContext.
 */
package com.pelsatra.reader;

import android.app.Application;
import android.content.Context;

/**
 * Gives the app context to the parts that have none, such as the local store and the toasts.
 */
public class App extends Application {
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
    }

    public static Context getContext() {
        return context;
    }
}
