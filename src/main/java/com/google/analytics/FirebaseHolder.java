/*
 * Holds one shared FirebaseAnalytics instance in a public static field.
 */
package com.google.analytics;

import com.google.firebase.analytics.FirebaseAnalytics;

public final class FirebaseHolder {
    public static FirebaseAnalytics analytics;
}
