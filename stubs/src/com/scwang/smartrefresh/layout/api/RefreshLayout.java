/* Stand-in for SmartRefreshLayout 1.x's RefreshLayout: what a refresh listener may do with the layout. */
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {

    /** Ends the running refresh after delayed milliseconds. */
    RefreshLayout finishRefresh(int delayed);
}
