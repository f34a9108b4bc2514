package com.google.analytics;

/**
 * Holds no members and is not used in the code shown.
 */
public final class ReservedHolder {
}
