/* Stand-in for the Play Billing Library's QueryPurchasesParams; the stand-in sells one-time products only. */
package com.android.billingclient.api;

public class QueryPurchasesParams {
    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        /**
         * The product type is ignored, where the library's params carry it into the purchase
         * query.
         */
        public Builder setProductType(String productType) {
            return this;
        }

        public QueryPurchasesParams build() {
            return new QueryPurchasesParams();
        }
    }
}
