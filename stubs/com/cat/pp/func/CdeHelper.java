/*
 * Stand-in for com.cat.pp.func.CdeHelper of the CDE play service SDK (not served). Minimal for
 * now: only what utils.CdeManager needs to create it. The members the player calls are added by
 * the player's stand-in work.
 */
package com.cat.pp.func;

public class CdeHelper {

    public CdeHelper() {
    }
}
