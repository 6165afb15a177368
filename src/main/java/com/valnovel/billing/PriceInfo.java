package com.valnovel.billing;

import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.SkuDetails;

import java.util.List;

/**
 * A Java interface, so Kotlin implementers may take the lists and strings as nullable or not.
 * theProductsList has a no-op default for implementers that only use the other callbacks.
 */
public interface PriceInfo {
    default void theProductsList(List<ProductDetails> skulist) {
    }

    void theSKUList(List<SkuDetails> skulist);

    void ThePurchaseInfo(String sku, String price);
}
