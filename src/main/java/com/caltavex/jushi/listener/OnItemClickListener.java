/*
 * Click callback for list items giving the clicked view, its position and a string payload.
 */
package com.caltavex.jushi.listener;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(View view ,int position, String data);
}
