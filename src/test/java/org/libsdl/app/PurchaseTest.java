/*
 * Tests in-app purchases against the billing service played by mStore, which openStore binds
 * before building a fresh activity. Each test sends a purchase, restore or price request as the
 * engine would and checks which event comes back. Without a bound service, purchases fail and
 * restores stay silent. With one, the reply depends on the buy screen's result, the store's
 * response code, the SKU details and the owned items.
 */
package org.libsdl.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;

import solrolix.InAppPurchaseManagerEnums;

public class PurchaseTest extends AppTestBase {

    /**
     * The response code getBuyIntent returns; its default 0 is the answer that leads to the buy
     * screen in aStorePurchaseEndsInSuccessOrFailure.
     */
    private int mBuyResponse;

    /** Plays Google Play's billing service, which a real store would bind. */
    private final IInAppBillingService.Stub mStore = new IInAppBillingService.Stub() {
        @Override
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
            Bundle bundle = new Bundle();
            bundle.putInt("RESPONSE_CODE", mBuyResponse);
            // The pending intent wraps the action "buy", so the test can recognise the screen it
            // starts.
            bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(activity, 0, new Intent("buy"), PendingIntent.FLAG_IMMUTABLE));
            return bundle;
        }

        @Override
        public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skus) {
            Bundle bundle = new Bundle();
            ArrayList<String> details = new ArrayList<String>();
            for (String sku : skus.getStringArrayList("ITEM_ID_LIST")) {
                // The price is "$" plus the SKU's length, so "pack" costs $4 and "world" $5, as
                // the price test expects.
                details.add("{\"productId\":\"" + sku + "\",\"price\":\"$" + sku.length() + "\"}");
            }
            bundle.putStringArrayList("DETAILS_LIST", details);
            return bundle;
        }

        @Override
        public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
            Bundle bundle = new Bundle();
            // Both products are always reported as owned, which sets the restore reply.
            bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<String>(Arrays.asList("pack", "world")));
            return bundle;
        }
    };

    private void openStore() {
        // The binding must be registered before the activity is built, because the service is
        // bound during startup; the activity from startApp was built without it.
        shadowOf(activity.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
                new ComponentName("com.android.vending", "InAppBillingService"), mStore);
        activity = Robolectric.buildActivity(SlateMathV2Activity.class).setup().get();
        // Idling delivers the service connection callback before any request is sent.
        idle();
    }

    /**
     * With no store bound, a purchase fails at once under its product id and a restore sends no
     * failure event; the purchase manager's message count stays at two.
     */
    @Test
    public void withoutAStorePurchasesAndRestoresFail() {
        send(InAppPurchaseManagerEnums.REQUEST_IAP_PURCHASE, "pack");
        assertEquals("pack", last(InAppPurchaseManagerEnums.EVENT_PURCHASE_FAILURE));
        send(InAppPurchaseManagerEnums.REQUEST_IAP_RESTORE_PURCHASES, "");
        assertNull(last(InAppPurchaseManagerEnums.EVENT_RESTORE_PURCHASES_FAILURE));
        assertEquals(2, ShadowSDLActivity.sMessages.stream().filter(m -> m.manager.equals("InAppPurchaseManager")).count());
    }

    @Test
    public void aStorePurchaseEndsInSuccessOrFailure() {
        openStore();
        send(InAppPurchaseManagerEnums.REQUEST_IAP_PURCHASE, "pack");
        Intent buy = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("buy", buy.getAction());
        // RESULT_OK with INAPP_PURCHASE_DATA makes that purchase data itself the success message.
        shadowOf(activity).receiveResult(buy, Activity.RESULT_OK,
                new Intent().putExtra("INAPP_PURCHASE_DATA", "{\"productId\":\"pack\",\"purchaseToken\":\"t1\"}"));
        assertEquals("{\"productId\":\"pack\",\"purchaseToken\":\"t1\"}", last(InAppPurchaseManagerEnums.EVENT_PURCHASE_SUCCESS));

        send(InAppPurchaseManagerEnums.REQUEST_IAP_PURCHASE, "world");
        // A cancelled buy screen is reported as a failure of the product, not as a cancellation.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, new Intent());
        assertEquals("world", last(InAppPurchaseManagerEnums.EVENT_PURCHASE_FAILURE));
    }

    /**
     * Answers from getBuyIntent other than the default are handled without a buy screen:
     * user-cancelled becomes a cancellation, already-owned becomes a restore success listing that
     * product, and an error becomes a failure.
     */
    @Test
    public void storeAnswersOtherThanOkNeedNoBuyScreen() {
        openStore();
        mBuyResponse = InAppPurchaseManager.BILLING_RESPONSE_RESULT_USER_CANCELED;
        send(InAppPurchaseManagerEnums.REQUEST_IAP_PURCHASE, "pack");
        assertEquals("pack", last(InAppPurchaseManagerEnums.EVENT_PURCHASE_CANCELLED));
        mBuyResponse = InAppPurchaseManager.BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED;
        send(InAppPurchaseManagerEnums.REQUEST_IAP_PURCHASE, "pack");
        assertEquals("[\"pack\"]", last(InAppPurchaseManagerEnums.EVENT_RESTORE_PURCHASES_SUCCESS));
        mBuyResponse = InAppPurchaseManager.BILLING_RESPONSE_RESULT_ERROR;
        send(InAppPurchaseManagerEnums.REQUEST_IAP_PURCHASE, "world");
        assertEquals("world", last(InAppPurchaseManagerEnums.EVENT_PURCHASE_FAILURE));
    }

    @Test
    public void storeGivesPricesAndRestoresOwnedProducts() throws Exception {
        openStore();
        send(InAppPurchaseManagerEnums.REQUEST_IAP_UPDATE_PRICES, "[\"pack\",\"world\"]");
        // Prices arrive from another thread, so the test waits for the reply before reading it.
        waitFor(() -> last(InAppPurchaseManagerEnums.RESPONSE_PRODUCT_PRICES) != null);
        // The reply maps each product id to the price from its SKU details.
        assertEquals("{\"pack\":\"$4\",\"world\":\"$5\"}", last(InAppPurchaseManagerEnums.RESPONSE_PRODUCT_PRICES));
        send(InAppPurchaseManagerEnums.REQUEST_IAP_RESTORE_PURCHASES, "");
        assertEquals("[\"pack\",\"world\"]", last(InAppPurchaseManagerEnums.EVENT_RESTORE_PURCHASES_SUCCESS));
    }
}
