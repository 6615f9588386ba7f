/* Stand-in for FairBid's BannerError. */
package com.fyber.fairbid.ads.banner;

/**
 * A banner failure's message.
 */
public class BannerError {
    private final String errorMessage;

    public BannerError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
