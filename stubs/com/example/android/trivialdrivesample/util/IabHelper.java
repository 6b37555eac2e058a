// Stand-in for the Google Play in-app billing helper: billing is not rebuilt. It keeps only the members
// that UnityActivity calls, and it answers unpaid: nothing is owned until the store's purchase screen,
// started by launchPurchaseFlow, replies through handleActivityResult. The store's record of what was
// bought and not yet consumed is shared by every helper in the process.
package com.example.android.trivialdrivesample.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;

public class IabHelper {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;
    public static final String ACTION_PURCHASE = "com.android.vending.billing.PURCHASE";

    static final Map<String, Purchase> sOwned = new ConcurrentHashMap<String, Purchase>();

    boolean mDebugLog = false;
    int mRequestCode;
    OnIabPurchaseFinishedListener mPurchaseListener;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    /**
     * Context and key are ignored here, so no purchase signature is ever checked, unlike the real
     * helper, which verifies each one against this key.
     */
    public IabHelper(Context ctx, String base64PublicKey) {
    }

    public void enableDebugLogging(boolean enable) {
        mDebugLog = enable;
    }

    /**
     * Reports success at once, whereas the real helper first binds to the Play billing service and
     * can fail.
     */
    public void startSetup(OnIabSetupFinishedListener listener) {
        logDebug("Setup: billing available.");
        listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
    }

    /**
     * Answers synchronously on the calling thread, where the real helper works on a background
     * thread, and consumeAsync below does the same.
     */
    public void queryInventoryAsync(boolean querySkuDetails, QueryInventoryFinishedListener listener) {
        Inventory inv = new Inventory(sOwned);
        logDebug("Inventory: " + sOwned.keySet());
        listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inv);
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData) {
        Intent intent = new Intent(ACTION_PURCHASE);
        intent.putExtra("ITEM_ID", sku);
        intent.putExtra("DEVELOPER_PAYLOAD", extraData);
        mRequestCode = requestCode;
        mPurchaseListener = listener;
        logDebug("Launching purchase flow for " + sku);
        // A plain startActivityForResult, whereas the real helper starts the store's buy intent
        // with startIntentSenderForResult.
        act.startActivityForResult(intent, requestCode);
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != mRequestCode || mPurchaseListener == null) return false;
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        mPurchaseListener = null;

        if (resultCode == Activity.RESULT_CANCELED) {
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "User canceled."), null);
            return true;
        }
        if (resultCode != Activity.RESULT_OK || data == null) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE, "Unknown purchase response."), null);
            return true;
        }
        String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
        Purchase purchase = null;
        try {
            if (purchaseData != null) purchase = new Purchase(purchaseData, data.getStringExtra("INAPP_DATA_SIGNATURE"));
        } catch (JSONException e) {
            logDebug(e.toString());
        }
        if (purchase == null) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data."), null);
            return true;
        }
        sOwned.put(purchase.getSku(), purchase);
        logDebug("Purchase successful: " + purchase.getSku());
        listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
        return true;
    }

    public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
        IabResult result = sOwned.remove(purchase.getSku()) != null
                ? new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.getSku())
                : new IabResult(BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED, "Item not owned: " + purchase.getSku());
        listener.onConsumeFinished(purchase, result);
    }

    public void dispose() {
        logDebug("Disposing.");
        mPurchaseListener = null;
    }

    void logDebug(String msg) {
        if (mDebugLog) Log.d("IabHelper", msg);
    }
}
