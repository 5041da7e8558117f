/*
 * Callback through which the hosting activity lets onboarding be dismissed.
 */
package org.zenlanex.onboarding.interfaces

interface OnCloseOnboardingListener {
    fun onCloseOnboarding()
}
