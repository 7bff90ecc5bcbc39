package com.zalneno.inshian.view.create;

/**
 * Implemented by content that must react when its already selected tab is clicked again.
 */
public interface OnTabReselectListener {
    /**
     * Callback method used when the same tab is clicked we have handled it
     */
    public void onTabReselect();
}
