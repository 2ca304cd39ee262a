package com.caltavex.jushi.manager;

import com.caltavex.jushi.config.SplashConfig;

/**
 * Gives the report tag: the tags the server sent in its start-up config.
 */
public class TagManager {

    private static final TagManager INSTANCE = new TagManager();

    private TagManager() {
    }

    public static TagManager getInstance() {
        return INSTANCE;
    }

    public String getTag() {
        return SplashConfig.getInstance().getTags();
    }
}
