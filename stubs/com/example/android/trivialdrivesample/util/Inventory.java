// Stand-in for the billing helper's inventory (see IabHelper): what the store records as owned.
package com.example.android.trivialdrivesample.util;

import java.util.HashMap;
import java.util.Map;

public class Inventory {
    final Map<String, Purchase> mPurchaseMap;

    Inventory(Map<String, Purchase> owned) {
        mPurchaseMap = new HashMap<String, Purchase>(owned);
    }

    public boolean hasPurchase(String sku) {
        return mPurchaseMap.containsKey(sku);
    }

    public Purchase getPurchase(String sku) {
        return mPurchaseMap.get(sku);
    }
}
