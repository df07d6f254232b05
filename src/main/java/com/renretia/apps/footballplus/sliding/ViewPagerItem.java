package com.renretia.apps.footballplus.sliding;

/**
 * One tab of a pager screen: its position, its title, and the package id and request extras that
 * the tab's fragment downloads with.
 */
public class ViewPagerItem {
    private String _title;
    private String _packageId;
    private String _extras;

    public ViewPagerItem(int position, String title, String packageId, String extras) {
        _title = title;
        _packageId = packageId;
        _extras = extras;
    }

    public String getTitle() {
        return _title;
    }

    /**
     * Becomes the PACKAGE_ID argument of the tab's page.
     */
    public String getPackageId() {
        return _packageId;
    }

    /**
     * Becomes the EXTRAS argument of the tab's page.
     */
    public String getExtras() {
        return _extras;
    }
}
