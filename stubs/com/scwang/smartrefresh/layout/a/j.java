// Stand-in for SmartRefreshLayout's RefreshLayout interface (not served), under the name the app calls.
package com.scwang.smartrefresh.layout.a;

public interface j {
}
