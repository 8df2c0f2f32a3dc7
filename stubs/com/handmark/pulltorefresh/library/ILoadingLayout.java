// Stand-in for the pull-to-refresh library's loading-indicator label interface.
package com.handmark.pulltorefresh.library;

public interface ILoadingLayout {
    void setPullLabel(CharSequence l);

    void setReleaseLabel(CharSequence l);

    void setRefreshingLabel(CharSequence l);

    void setLastUpdatedLabel(CharSequence l);
}
