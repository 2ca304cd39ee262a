/*
 * Stand-in for com.cat.pp.func.CdeHelper of the CDE play service SDK (not served). The service
 * turns a CDN URL into a link (getLinkShellUrl), serves it to the player through a local play
 * URL (getPlayUrl) and is told when the player is done with a link (o). Here the service is
 * always ready and the URL is handed on unchanged, so the player fetches it directly. i() and
 * o(String) keep the SDK's obfuscated names, as nothing calls them under readable ones.
 */
package com.cat.pp.func;

import java.util.HashSet;
import java.util.Set;

public class CdeHelper {

    /**
     * Links handed out and not yet stopped.
     */
    private final Set<String> openLinks = new HashSet<String>();

    public CdeHelper() {
    }

    public boolean isServiceReady() {
        return true;
    }

    /**
     * The link for the CDN URL url: here url itself.
     */
    public synchronized String getLinkShellUrl(String url) {
        if (url != null) {
            openLinks.add(url);
        }
        return url;
    }

    /**
     * The URL the player opens for linkShellUrl: here the link itself.
     */
    public String getPlayUrl(String linkShellUrl) {
        return linkShellUrl;
    }

    /**
     * The extra query the service would add to the URLs it serves; none here.
     */
    public String i() {
        return "";
    }

    /**
     * Stops serving linkShellUrl.
     */
    public synchronized void o(String linkShellUrl) {
        openLinks.remove(linkShellUrl);
    }
}
