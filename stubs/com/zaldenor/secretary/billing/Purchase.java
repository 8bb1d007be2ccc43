// Stand-in for the app store's billing client: a bought item.
package com.zaldenor.secretary.billing;

public class Purchase {
    private final String sku;

    public Purchase(String sku) {
        this.sku = sku;
    }

    @Override
    public String toString() {
        return "Purchase: " + sku;
    }
}
