/*
 * Drives UnityActivity's purchase calls under Robolectric and checks what the game hears, read
 * back from the Unity log tag. Each buy starts the store's purchase screen through onPurchase and
 * answers it with a result code and a reply intent. The activity reports this as Shop.OnBilling
 * messages and queues the purchase, which getPurchaseData reads. The billing helper keeps owned
 * items in one static record that all tests share, so each test ends by consuming what is left.
 */
package com.vellafen.ggene.frontier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

// The in-app purchase bridge, with the billing stand-in as the store.
@RunWith(RobolectricTestRunner.class)
public class BillingTest {
    ActivityController<UnityActivity> controller;
    UnityActivity activity;

    @Before
    public void setUp() {
        controller = Robolectric.buildActivity(UnityActivity.class).setup();
        activity = controller.get();
        activity.setPurchaseEndCallToUnityMethod("Shop", "OnBilling");
        activity.initPurchaseSystem();
    }

    @After
    public void consumeWhatWasBought() {
        // Restarting purchases refills the queue from the store's owned record, and consuming each
        // entry then empties that record so the next test starts with nothing owned.
        activity.exitSystem();
        activity.initPurchaseSystem();
        while (!activity.isPurchaseDataEmpty()) activity.onConsume(activity.getPurchaseData());
    }

    /**
     * Minimal purchase data: json("350_gp", "tx-1") gives an order with productId 350_gp and
     * developerPayload tx-1.
     */
    static String json(String sku, String payload) {
        return "{\"orderId\":\"GPA.1\",\"productId\":\"" + sku + "\",\"developerPayload\":\"" + payload + "\"}";
    }

    // The store's purchase screen, started by onPurchase, replies with resultCode and data.
    void buy(String sku, String payload, int resultCode, Intent data) {
        activity.onPurchase(sku, payload);
        // The purchase screen is the next activity started for a result, and it names the sku in
        // ITEM_ID.
        Intent screen = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(sku, screen.getStringExtra("ITEM_ID"));
        // Hands the reply to the activity's onActivityResult under that screen's request code.
        shadowOf(activity).receiveResult(screen, resultCode, data);
    }

    void buy(String sku, String payload) {
        Intent reply = new Intent().putExtra("INAPP_PURCHASE_DATA", json(sku, payload))
                .putExtra("INAPP_DATA_SIGNATURE", "sig-" + sku);
        buy(sku, payload, Activity.RESULT_OK, reply);
    }

    static List<String> gameMessages() {
        String call = "Shop.OnBilling(";
        List<String> messages = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            // Strips the call and its closing parenthesis, so the line Shop.OnBilling(WaitEnd:)
            // gives WaitEnd:.
            if (item.msg.startsWith(call)) messages.add(item.msg.substring(call.length(), item.msg.length() - 1));
        }
        return messages;
    }

    @Test
    public void setupTellsTheGameAndRestoresOwnedItemsOfTheList() {
        assertEquals(List.of("WaitEnd:"), gameMessages());
        assertTrue(activity.isPurchaseDataEmpty());

        buy("600_gp", "p1");
        buy("unlisted_item", "p2");
        activity.exitSystem();
        activity.initPurchaseSystem();
        // After a restart only 600_gp comes back, because unlisted_item stays owned by the store
        // but is not queued.
        assertEquals("600_gp", activity.getPurchasePrice(activity.getPurchaseData()));
        assertTrue(activity.isPurchaseDataEmpty());

        ShadowLog.clear();
        // A fresh inventory query reports WaitEnd: again and queues the owned 600_gp again.
        activity.getPurchaseInventory();
        assertEquals(List.of("WaitEnd:"), gameMessages());
        assertEquals("600_gp", activity.getPurchasePrice(activity.getPurchaseData()));
    }

    @Test
    public void buyingReportsSuccessCancelAndError() {
        ShadowLog.clear();
        buy("350_gp", "tx-1");
        // A paid purchase reports its data, then its signature, then success, in that order, and
        // is queued.
        assertEquals(List.of("purchaseData:" + json("350_gp", "tx-1"), "signature:sig-350_gp", "PurchaseSuccess:"),
                gameMessages());
        assertEquals("350_gp", activity.getPurchasePrice(activity.getPurchaseData()));

        ShadowLog.clear();
        // A cancelled screen with no reply data gives PurchaseCancel: and queues nothing.
        buy("1000_gp", "tx-2", Activity.RESULT_CANCELED, null);
        assertTrue(gameMessages().contains("PurchaseCancel:"));
        assertTrue(activity.isPurchaseDataEmpty());

        ShadowLog.clear();
        // Any other result code, here RESULT_FIRST_USER with an empty reply, gives PurchaseError:.
        buy("1000_gp", "tx-3", Activity.RESULT_FIRST_USER, new Intent());
        assertTrue(gameMessages().contains("PurchaseError:"));
        assertTrue(activity.isPurchaseDataEmpty());
    }

    @Test
    public void queueIsReadInOrder() {
        buy("350_gp", "first");
        buy("2000_gp", "second");
        assertFalse(activity.isPurchaseDataEmpty());

        // getPurchaseData hands out purchases first in, first out, and gives null once the queue
        // is empty.
        Object p = activity.getPurchaseData();
        assertEquals(json("350_gp", "first"), activity.getPurchaseJSON(p));
        assertEquals("sig-350_gp", activity.getPurchaseSignature(p));
        assertEquals("350_gp", activity.getPurchasePrice(p));
        assertEquals("first", activity.getPurchaseDeveloperPayload(p));
        assertEquals("second", activity.getPurchaseDeveloperPayload(activity.getPurchaseData()));
        assertTrue(activity.isPurchaseDataEmpty());
        assertNull(activity.getPurchaseData());

        // The payload is read straight from a JSON string, and text that is not JSON gives null.
        assertEquals("tx-9", activity.getPurchaseDeveloperPayloadToString(json("3000_gp", "tx-9")));
        assertNull(activity.getPurchaseDeveloperPayloadToString("not json"));
    }

    @Test
    public void consumingEndsOwnership() {
        buy("3000_gp", "c1");
        Object p = activity.getPurchaseData();
        ShadowLog.clear();
        // Consuming reports WaitEnd:, and the restart below finds nothing owned to queue.
        activity.onConsume(p);
        assertEquals(List.of("WaitEnd:"), gameMessages());

        activity.exitSystem();
        activity.initPurchaseSystem();
        assertTrue(activity.isPurchaseDataEmpty());
    }

    @Test
    public void exitAndDestroyEmptyTheQueue() {
        buy("350_gp", "e1");
        // Leaving the purchase system empties the queue and drops the helper, but the store still
        // owns 350_gp, so the restart queues it again.
        activity.exitSystem();
        assertTrue(activity.isPurchaseDataEmpty());
        assertNull(activity.mHelper);

        activity.initPurchaseSystem();
        assertFalse(activity.isPurchaseDataEmpty());
        // Destroying the activity clears the queue and the helper, just as exitSystem does.
        controller.pause().stop().destroy();
        assertTrue(activity.isPurchaseDataEmpty());
        assertNull(activity.mHelper);
    }
}
