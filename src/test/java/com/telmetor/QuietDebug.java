/*
 * Replaces only stopMethodTracing of Robolectric's ShadowDebug with an empty body; every other
 * Debug call keeps ShadowDebug's behaviour.
 */
package com.telmetor;

import android.os.Debug;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDebug;

/**
 * Every screen calls Debug.stopMethodTracing() as it closes, with no trace started. A device only
 * logs that; Robolectric's ShadowDebug throws, so here it does nothing, as on a device.
 */
@Implements(Debug.class)
public class QuietDebug extends ShadowDebug {

    @Implementation
    protected static void stopMethodTracing() {
    }
}
