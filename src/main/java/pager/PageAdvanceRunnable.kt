package pager

import app.onboarding.OnboardingFragment2

/**
 * Posted 200 ms after an onboarding page is created: only then does its "next" button go to
 * [page]. The first tap unhooks the page from its host, so a second tap goes nowhere.
 */
class PageAdvanceRunnable(private val fragment: OnboardingFragment2, private val page: Int) : Runnable {
    override fun run() {
        fragment.nextButton.setOnClickListener {
            fragment.binding?.onNextPage(page)
            fragment.binding = null
        }
    }
}
