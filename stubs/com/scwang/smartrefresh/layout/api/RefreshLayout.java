// Stand-in for SmartRefreshLayout's RefreshLayout interface (not served).
package com.scwang.smartrefresh.layout.api;

/**
 * Empty here, while the library's interface declares the layout's methods.
 */
public interface RefreshLayout {
}
