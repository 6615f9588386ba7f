/* Stand-in for Google Play services' Scope: an OAuth scope asked for at sign-in. */
package com.google.android.gms.common.api;

public class Scope {
    /**
     * The URI is dropped, where the library's Scope keeps it.
     */
    public Scope(String scopeUri) {}
}
