package ui;

import org.zenlanex.subscriptions.entity.SubscriptionEntity;

/**
 * The Valentine promo's view: a primary and a secondary offer, and which product line the promo
 * is about.
 */
public interface PromoListState extends PromoState {
    /**
     * The primary offer has a title and a buy button. The secondary offer has only a button.
     */
    void setPrimary(SubscriptionEntity subscription);

    void setSecondary(SubscriptionEntity subscription);

    void showFiltersAndFrames();

    void showVideo();

    void showAll();
}
