package com.zalneno.inshian.widget.pullrefreshview;

/**
 * Implemented by the views shown while pulling. setState moves the view into a state, and getState
 * reports the current one.
 */
public interface ILoadingLayout {
    public static enum State {
        /**
         * Initial state
         */
        NONE,

        RESET,

        /**
         * When the UI is in a state which ready to refresh
         */
        PULL_TO_REFRESH,

        /**
         * When the UI is in a state which ready to refresh by releasing
         */
        RELEASE_TO_REFRESH,

        /**
         * When the UI is currently refreshing, caused by a pull gesture
         */
        REFRESHING,

        @Deprecated
        LOADING,

        /**
         * When the UI is displaying No_More_Data view
         */
        NO_MORE_DATA,

        State
    }

    /**
     * Called during a pull with the current scale.
     */
    void onPull(float scale);

    void setState(State state);

    public State getState();

    public int getContentSize();
}
