// Stand-in for SmartRefreshLayout's RefreshState (not served).
package com.scwang.smartrefresh.layout.constant;

/**
 * Only two states here; the library also has refresh and pull states.
 */
public enum RefreshState {
    None, Loading
}
