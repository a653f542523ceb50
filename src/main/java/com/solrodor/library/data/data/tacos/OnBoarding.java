package com.solrodor.library.data.data.tacos;

import java.util.ArrayList;
import java.util.List;

/**
 * The onboarding pages, one per topic group, walked with a cursor: getNextPageAndUpdate moves to
 * the next page and returns it, or null past the last one.
 */
public class OnBoarding {

    private static final int BEFORE_FIRST = -1;

    private final List<OnBoardingPage> pages;
    private int currentPage = BEFORE_FIRST;

    public OnBoarding(List<OnBoardingPage> pages) {
        this.pages = pages;
    }

    /**
     * The copy has its own cursor, at the start; the pages are shared.
     */
    public static OnBoarding copy(OnBoarding onBoarding) {
        return new OnBoarding(new ArrayList<>(onBoarding.pages));
    }

    public int getNumOfPages() {
        return pages.size();
    }

    public List<OnBoardingPage> getPages() {
        return pages;
    }

    public OnBoardingPage getCurrentPage() {
        return currentPage >= 0 && currentPage < pages.size() ? pages.get(currentPage) : null;
    }

    public OnBoardingPage getNextPageAndUpdate() {
        if (currentPage < pages.size()) {
            currentPage++;
        }
        return getCurrentPage();
    }

    public void resetCurrentPage() {
        currentPage = BEFORE_FIRST;
    }
}
