package app.paywall

/** The onboarding's host: closes the screen shown under [tag] and goes on to the gallery. */
interface PaywallNavigator {
    /**
     * tag names the screen to close before the gallery opens.
     */
    fun closeScreen(tag: String)
}
