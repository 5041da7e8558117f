package promo;

/** The host of a promo: it closes the promo whose fragment tag it is given. */
public interface PaywallNavigator {
    /**
     * The tag passed in is the promo fragment's own tag, so the host knows which fragment to
     * close.
     */
    void onPromoClosed(String tag);
}
