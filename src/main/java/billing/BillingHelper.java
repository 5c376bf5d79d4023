/*
 * Loads the subscription catalogue from the web API and turns its JSON into model lists. Both
 * public calls go through load, which passes the URL and a parser to HttpClient.getJson. The
 * parser receives the decoded JSON and the status, and its result goes to the listener. The access
 * token is read only once, when the helper is built.
 */
package billing;

import app.api.ApiClient;

import executor.BackgroundExecutor;
import executor.MainThreadExecutor;

import listeners.ActionListener;

import models.SubscriptionItem;
import models.SubscriptionPlan;

import utils.AppConfig;
import utils.AppUtils;
import utils.HttpClient;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The subscription catalogue of the web API: the plans and the variants (Play products) of a plan.
 * Requests run on the background executor; the listener gets, on the main thread, the list (null
 * when nothing could be read) and the server status (-999999 without connection).
 */
public class BillingHelper {
    private final BackgroundExecutor backgroundExecutor;
    private final MainThreadExecutor uiExecutor;

    private final String plansUrl = ApiClient.baseUrl + "plans/list";
    private final String plansBaseUrl = ApiClient.baseUrl + "plans/";
    /**
     * Stays empty if there was no token at construction; a token set later is not used by this
     * instance.
     */
    private String accessQuery = "";

    public BillingHelper(Context context, BackgroundExecutor backgroundExecutor, MainThreadExecutor uiExecutor) {
        this.backgroundExecutor = backgroundExecutor;
        this.uiExecutor = uiExecutor;
        if (!AppUtils.isEmpty(AppConfig.accessToken)) {
            accessQuery = "?access_token=" + AppConfig.accessToken;
        }
    }

    /** The plans: ArrayList of SubscriptionItem. */
    public void loadPlans(final ActionListener listener) {
        // Example: with token t the URL is baseUrl + "plans/list?access_token=t"; with no token it
        // is just baseUrl + "plans/list".
        load(plansUrl + accessQuery, false, listener);
    }

    /** The variants of a plan: ArrayList of SubscriptionPlan. */
    public void loadSubscriptions(SubscriptionItem plan, final ActionListener listener) {
        // The plan's id goes into the path; for example, id 7 gives baseUrl +
        // "plans/7/subscriptions" followed by the token query.
        load(plansBaseUrl + plan.getId() + "/subscriptions" + accessQuery, true, listener);
    }

    private void load(final String url, final boolean variants, final ActionListener listener) {
        HttpClient.getJson(backgroundExecutor, uiExecutor, url, (json, status) -> {
            // Any status other than 1 gives a null list instead of parsing the answer.
            if (status != 1) {
                return null;
            }
            JSONArray items = json.getJSONObject("Result").getJSONArray("Items");
            // The flag chooses the parser: true reads SubscriptionPlan variants and false reads
            // SubscriptionItem plans, both from Result.Items.
            return variants ? readPlans(items) : readItems(items);
        }, listener);
    }

    private ArrayList<SubscriptionItem> readItems(JSONArray items) throws JSONException {
        ArrayList<SubscriptionItem> list = new ArrayList<>();
        for (int i = 0; i < items.length(); i++) {
            JSONObject c = items.getJSONObject(i);
            SubscriptionItem item = new SubscriptionItem();
            // ID is required: an item without it throws JSONException out of the parser, so the
            // whole list fails, not only that item. The other fields default to an empty string
            // when absent.
            item.setId(c.getString("ID"));
            item.setName(c.optString("Name"));
            item.setTitle(c.optString("Title"));
            item.setDescription(c.optString("Description"));
            item.setSkus(strings(c.optJSONArray("Skus")));
            item.setOffers(strings(c.optJSONArray("Offers")));
            list.add(item);
        }
        return list;
    }

    private ArrayList<SubscriptionPlan> readPlans(JSONArray items) throws JSONException {
        ArrayList<SubscriptionPlan> list = new ArrayList<>();
        for (int i = 0; i < items.length(); i++) {
            JSONObject c = items.getJSONObject(i);
            SubscriptionPlan plan = new SubscriptionPlan();
            // ProductId is required in the same way; Name and Period default to empty strings.
            plan.setProductId(c.getString("ProductId"));
            plan.setName(c.optString("Name"));
            plan.setPeriod(c.optString("Period"));
            list.add(plan);
        }
        return list;
    }

    /**
     * A missing array gives an empty list, never null, so Skus and Offers can always be iterated.
     */
    private static ArrayList<String> strings(JSONArray array) throws JSONException {
        ArrayList<String> list = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                list.add(array.getString(i));
            }
        }
        return list;
    }
}
