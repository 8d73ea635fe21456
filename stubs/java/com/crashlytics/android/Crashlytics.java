/*
 * Stand-in for the Crashlytics crash-report kit: started through Fabric.with, it reports nothing.
 */
package com.crashlytics.android;

public class Crashlytics {
}
