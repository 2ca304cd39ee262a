/*
 * Stand-in for com.scwang.smartrefresh.layout.b.c_2 of SmartRefreshLayout (not served;
 * obfuscated SpinnerStyle): Translate moves header or footer along with the content.
 */
package com.scwang.smartrefresh.layout.b;

public enum c_2 {
    Translate
}
