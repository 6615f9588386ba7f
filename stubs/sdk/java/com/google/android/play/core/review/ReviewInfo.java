/* Stand-in for Play In-App Review's ReviewInfo: a granted review flow. */
package com.google.android.play.core.review;

public class ReviewInfo {
    ReviewInfo() {}
}
