/*
 * Holds one compile-time switch, ENABLED, fixed at true.
 */
package com.jalrarex.childstory.bookshop;

public final class FeatureFlags {

    public static final boolean ENABLED = true;
}
