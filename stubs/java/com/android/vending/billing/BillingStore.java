// Stand-in for the app store's billing service (the store is not part of this project). It answers unpaid:
// it owns nothing until a test's own call to bought() records a purchase. Owned items come PAGE to a page with
// a continuation token to the next; item details, buy intents and consuming work on what it holds.
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

public class BillingStore extends com.a.a.a.a_2.a_3 {

    public static final int PAGE = 2;

    private final Context context;
    // purchase token (a running number) -> purchase data
    private final TreeMap<Integer, String> owned = new TreeMap<>();
    private int nextToken = 1;

    public BillingStore(Context context) {
        this.context = context;
    }

    /** Records that productId was bought, as the store's buy screen does once paid; returns the purchase data. */
    public String bought(String productId) {
        String data = "{\"productId\":" + JSONObject.quote(productId) + ",\"purchaseToken\":\"" + nextToken + "\"}";
        owned.put(nextToken++, data);
        return data;
    }

    @Override
    public Bundle a(int apiVersion, String packageName, String type, String continuationToken) {
        ArrayList<String> page = new ArrayList<>();
        String next = null;
        int from = continuationToken == null ? 0 : Integer.parseInt(continuationToken);
        for (Map.Entry<Integer, String> purchase : owned.tailMap(from).entrySet()) {
            if (page.size() == PAGE) {
                next = String.valueOf(purchase.getKey());
                break;
            }
            page.add(purchase.getValue());
        }
        Bundle answer = ok();
        answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", page);
        answer.putString("INAPP_CONTINUATION_TOKEN", next);
        return answer;
    }

    @Override
    public Bundle a(int apiVersion, String packageName, String type, Bundle skusBundle) {
        ArrayList<String> details = new ArrayList<>();
        for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
            details.add("{\"productId\":" + JSONObject.quote(sku) + ",\"type\":" + JSONObject.quote(type) + "}");
        }
        Bundle answer = ok();
        answer.putStringArrayList("DETAILS_LIST", details);
        return answer;
    }

    @Override
    public Bundle a(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Intent buyScreen = new Intent("com.android.vending.billing.PURCHASE").putExtra("ITEM_ID", sku);
        Bundle answer = ok();
        answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, buyScreen, PendingIntent.FLAG_IMMUTABLE));
        return answer;
    }

    @Override
    public int b(int apiVersion, String packageName, String purchaseToken) {
        return owned.remove(Integer.valueOf(purchaseToken)) == null ? 8 : 0;
    }

    private static Bundle ok() {
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", 0);
        return answer;
    }
}
