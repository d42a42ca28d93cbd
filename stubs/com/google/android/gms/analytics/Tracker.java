package com.google.android.gms.analytics;

/** Stand-in for Google Analytics' Tracker: only the type that the game hands on; it sends nothing. */
public class Tracker {
}
