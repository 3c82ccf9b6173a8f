// Stand-in for SmartRefreshLayout's RefreshState (not served), under the name the app calls.
package com.scwang.smartrefresh.layout.b;

public enum b {
    None, Loading
}
