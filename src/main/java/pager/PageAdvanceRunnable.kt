package pager

import app.onboarding.OnboardingPageFragment

/**
 * Posted 200 ms after an onboarding page is created: only then does its "next" button go to
 * [page]. The first tap unhooks the page from its host, so a second tap goes nowhere.
 */
class PageAdvanceRunnable(private val fragment: OnboardingPageFragment, private val page: Int) : Runnable {
    /**
     * The next button does nothing until this runs.
     */
    override fun run() {
        fragment.nextButton.setOnClickListener {
            fragment.listener?.onNextPage(page)
            // Clearing the listener makes later taps do nothing, so a quick double tap cannot skip
            // a page.
            fragment.listener = null
        }
    }
}
