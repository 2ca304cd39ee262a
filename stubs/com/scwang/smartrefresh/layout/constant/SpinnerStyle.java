/*
 * Stand-in for com.scwang.smartrefresh.layout.constant.SpinnerStyle of SmartRefreshLayout 1.0.x
 * (not served): Translate moves header or footer along with the content.
 */
package com.scwang.smartrefresh.layout.constant;

public enum SpinnerStyle {
    Translate
}
