package com.crashlytics.android;

/**
 * Stand-in for the Crashlytics crash-report kit: started through Fabric.with, it reports nothing.
 */
public class Crashlytics {
}
