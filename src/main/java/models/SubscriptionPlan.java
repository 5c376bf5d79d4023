/*
 * Mutable holder for one purchasable variant of a plan, filled field by field through setters.
 * Nothing in it is computed or checked. Whether hasOffer, offerCycles and offerPrice agree, and
 * whether price, monthlyPrice and periodLabel match period, is up to the code that fills them.
 * Prices and labels are kept as display texts, not numbers, so no arithmetic is done on them here.
 */
package models;

/**
 * A variant of a subscription plan (one Play product, e.g. monthly or yearly) and what billing
 * tells about it: price, period label, free trial and a limited-cycles offer.
 */
public class SubscriptionPlan {
    private String productId;
    private String name;
    /** Billing period from the catalogue (ISO 8601: P1M, P1Y). */
    private String period;
    /**
     * The variant currently chosen on screen; the holder does not keep only one plan selected.
     */
    private boolean selected;
    private String freeTrialPeriod;
    /**
     * When false, offerCycles and offerPrice are left at their defaults of 0 and null unless set.
     */
    private boolean hasOffer;
    /**
     * How many billing cycles the offer price lasts.
     */
    private int offerCycles;
    private String offerPrice;
    private String offerPriceText;
    private String periodLabel;
    private String price;
    /**
     * Text of the price per month, kept apart from price so yearly and monthly variants can be
     * shown side by side.
     */
    private String monthlyPrice;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPeriod() {
        return period;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getFreeTrialPeriod() {
        return freeTrialPeriod;
    }

    public void setFreeTrialPeriod(String freeTrialPeriod) {
        this.freeTrialPeriod = freeTrialPeriod;
    }

    public boolean isHasOffer() {
        return hasOffer;
    }

    public void setHasOffer(boolean hasOffer) {
        this.hasOffer = hasOffer;
    }

    public int getOfferCycles() {
        return offerCycles;
    }

    public void setOfferCycles(int offerCycles) {
        this.offerCycles = offerCycles;
    }

    public String getOfferPrice() {
        return offerPrice;
    }

    public void setOfferPrice(String offerPrice) {
        this.offerPrice = offerPrice;
    }

    public void setOfferPriceText(String offerPriceText) {
        this.offerPriceText = offerPriceText;
    }

    public String getPeriodLabel() {
        return periodLabel;
    }

    public void setPeriodLabel(String periodLabel) {
        this.periodLabel = periodLabel;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getMonthlyPrice() {
        return monthlyPrice;
    }

    public void setMonthlyPrice(String monthlyPrice) {
        this.monthlyPrice = monthlyPrice;
    }
}
