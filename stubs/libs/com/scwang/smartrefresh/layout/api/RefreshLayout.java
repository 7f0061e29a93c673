// Stand-in for com.scwang.smartrefresh.layout.api.RefreshLayout (not served by any registry
// reached here): the members the app calls from its listeners.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
    RefreshLayout finishRefresh(int delayed);

    RefreshLayout finishLoadMore(int delayed);
}
