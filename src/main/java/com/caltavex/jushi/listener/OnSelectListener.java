/*
 * Reports a selection as a list of selected file strings plus a map of checked states.
 */
package com.caltavex.jushi.listener;

import java.util.ArrayList;
import java.util.Map;

public interface OnSelectListener {
	void onSelected(ArrayList<String> selectedFiles, Map<String,Boolean> chekedMap);
}
