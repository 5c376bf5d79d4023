/*
 * Mutable model of one subscription plan in the catalogue. The code that reads billing data adds
 * one entry to prices per SKU and billing period. It then calls sortPrices and fills price and
 * period with the texts for the first, cheapest entry. Lists and map start empty, so the getters
 * never return null unless a setter was passed null.
 */
package models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A subscription plan of the catalogue: its texts, the Play product ids (SKUs) it is sold under and
 * what it offers. The prices found for its SKUs are kept by "productId---billingPeriod" as a
 * monthly amount; price and period are the texts shown for the cheapest one.
 */
public class SubscriptionItem implements Serializable {
    private String id;
    private String name;
    private String title;
    private String description;
    private ArrayList<String> skus = new ArrayList<>();
    private ArrayList<String> offers = new ArrayList<>();
    /**
     * A LinkedHashMap keeps keys in insertion order, which is what lets sortPrices leave the
     * cheapest entry first.
     */
    private LinkedHashMap<String, Double> prices = new LinkedHashMap<>();
    private String price;
    private String period;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public ArrayList<String> getSkus() {
        return skus;
    }

    public void setSkus(ArrayList<String> skus) {
        this.skus = skus;
    }

    public ArrayList<String> getOffers() {
        return offers;
    }

    public void setOffers(ArrayList<String> offers) {
        this.offers = offers;
    }

    /**
     * Returns the live map, so entries put through it land in this plan; after sortPrices a
     * reference taken earlier still points to the old, unsorted map.
     */
    public Map<String, Double> getPrices() {
        return prices;
    }

    /** Orders the prices from the cheapest, so the first entry is the lowest. */
    public void sortPrices() {
        // Copies the entries, sorts them by amount in ascending order and rebuilds an ordered map.
        // For example, {"a---P1M": 9.99, "b---P1Y": 4.0} becomes {"b---P1Y": 4.0, "a---P1M":
        // 9.99}. List.sort is stable, so equal amounts keep their earlier order. Every value must
        // be non-null, because comparingByValue compares them directly.
        List<Map.Entry<String, Double>> entries = new ArrayList<>(prices.entrySet());
        entries.sort(Map.Entry.comparingByValue());
        LinkedHashMap<String, Double> sorted = new LinkedHashMap<>();
        for (Map.Entry<String, Double> entry : entries) {
            sorted.put(entry.getKey(), entry.getValue());
        }
        // Replaces the map rather than reordering it in place, since a LinkedHashMap cannot be
        // reordered by value.
        prices = sorted;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPeriod() {
        return period;
    }

    public void setPeriod(String period) {
        this.period = period;
    }
}
