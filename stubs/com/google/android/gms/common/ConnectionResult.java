/*
 * Stand-in for Play services' connection result: the success code.
 */
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SUCCESS = 0;
}
