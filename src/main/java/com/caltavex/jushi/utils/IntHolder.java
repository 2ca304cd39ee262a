/*
 * Wraps an int that callers can share and update in place, and also holds three unrelated mutable
 * static ints.
 */
package com.caltavex.jushi.utils;

/**
 * 用来替代Int的一个封装类
 */
public class IntHolder {
    
    public static int DEFAULT_LIMIT = 99;

    public static int DAY_HOURS = 24;

    public static int EVENT_PORTRAIT = 1;

    private int value = 0;

    public IntHolder(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

}
