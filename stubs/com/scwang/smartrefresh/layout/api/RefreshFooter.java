// Stand-in for SmartRefreshLayout 1.x (not served): marker for pull-up footers.
package com.scwang.smartrefresh.layout.api;

public interface RefreshFooter extends RefreshInternal {
}
