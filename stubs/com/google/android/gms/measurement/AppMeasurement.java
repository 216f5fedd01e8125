// Stand-in for Google Play services' AppMeasurement: getInstance(Context, Bundle) makes the instance,
// setMeasurementEnabled turns collection on or off, logEventInternal records an event while
// collection is on.
package com.google.android.gms.measurement;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class AppMeasurement {
    public final Context context;
    public boolean enabled;
    public final List<String> loggedEvents = new ArrayList<>();

    public AppMeasurement(Context context, boolean enabled) {
        this.context = context;
        this.enabled = enabled;
    }

    public static AppMeasurement getInstance(Context context, Bundle metadata) {
        // Makes a new instance on each call, where the library hands out one shared instance.
        return new AppMeasurement(context.getApplicationContext(), metadata.getBoolean("dataCollectionDefaultEnabled", true));
    }

    public void setMeasurementEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void logEventInternal(String origin, String name, Bundle params) {
        if (enabled) {
            loggedEvents.add(origin + ":" + name);
        }
    }
}
