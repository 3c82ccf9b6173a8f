// Stand-in for SmartRefreshLayout's OnLoadMoreListener (not served), under the name the app calls.
package com.scwang.smartrefresh.layout.c;

import com.scwang.smartrefresh.layout.a.j;

public interface b {
    void a(j refreshLayout);
}
