/*
 * Keeps a video id made of a random UUID, an underscore and a counter that starts at 0.
 * initIfEmpty creates an id only when none exists, increment raises the counter, and reset draws a
 * new UUID with the counter back at 0.
 */
package com.caltavex.jushi.model;

import android.text.TextUtils;

import java.util.UUID;

/**
 * 用于生成视频唯一标识id
 */
public class VideoIdGenerator {
    private String id;

    public String getId() {
        return id;
    }

    public void initIfEmpty() {
        if (TextUtils.isEmpty(id)) {
            id = generateUuid() + "_0";
        }
    }

    // 在id尾数增1
    public void increment() {
        // With no id yet, increment starts a fresh id ending in _0, not _1.
        if (TextUtils.isEmpty(id)) {
            reset();
            return;
        }
        // The number after the last "_" is read and increased, so "<uuid>_0" becomes "<uuid>_1".
        int pos = id.lastIndexOf('_') + 1;
        // Integer.valueOf throws NumberFormatException if the text after the last underscore is
        // not a number. Ids made here always end in a number, because random UUID strings use
        // hyphens, not underscores.
        int num = Integer.valueOf(id.substring(pos)) + 1;
        id = id.substring(0, pos) + num;
    }

    // 重新生成id，尾数置0
    public void reset() {
        id = generateUuid() + "_0";
    }

    private String generateUuid() {
        return UUID.randomUUID().toString();
    }
}
