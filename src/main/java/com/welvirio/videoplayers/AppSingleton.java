/*
 * Lazily creates one shared AppSingleton with double-checked locking and, on that first creation
 * only, copies mode1 into mode and keeps the supplied context in a static field.
 */
package com.welvirio.videoplayers;

import android.content.Context;

public class AppSingleton {
    public static AppSingleton instance;
    private static int mode;
    private static Context appContext;

    private static int mode1 = 1;

    private static volatile AppSingleton cachedInstance;


    public static AppSingleton getInstance(Context context) {
        // The volatile field is read once into a local so later calls skip the lock; the second
        // read inside the synchronized block stops two threads that both saw null from each
        // creating an instance.
        AppSingleton singleton = cachedInstance;
        if (singleton == null) {
            synchronized (AppSingleton.class) {
                try {
                    singleton = cachedInstance;
                    if (singleton == null) {
                        singleton = new AppSingleton();
                        cachedInstance = singleton;
                        instance = new AppSingleton();
                        mode = mode1;
                        // Only the context from the first successful call is kept; contexts passed
                        // on later calls are ignored.
                        appContext = context;
                    }
                } catch (Throwable th) {
                    th.printStackTrace();
                }
            }
        }
        return singleton;
    }


}
