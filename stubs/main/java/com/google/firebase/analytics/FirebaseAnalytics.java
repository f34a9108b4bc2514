/*
 * Stand-in for Firebase Analytics: a type only, for FirebaseHolder's field; nothing calls it.
 */
package com.google.firebase.analytics;

/**
 * No members, unlike the real class.
 */
public final class FirebaseAnalytics {
}
