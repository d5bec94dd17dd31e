/*
 * Application subclass that only runs the framework's default startup.
 */
package gnnt.MEBS.espot.m6;

import android.app.Application;

public class ESpotApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
    }
}
