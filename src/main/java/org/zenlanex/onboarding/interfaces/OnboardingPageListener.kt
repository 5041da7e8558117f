/*
 * Callbacks a page uses to ask for the next page or a purchase.
 */
package org.zenlanex.onboarding.interfaces

interface OnboardingPageListener {
    fun onNextPage(page: Int)
    fun onSubscribeClick(paywallId: String)
}
