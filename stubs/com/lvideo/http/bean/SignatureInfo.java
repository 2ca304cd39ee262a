/*
 * Stand-in for com.lvideo.http.bean.SignatureInfo of the maker's HTTP library (not served):
 * what a request is signed with.
 */
package com.lvideo.http.bean;

import java.util.HashMap;

/**
 * The signature of a request and its extra headers. RequestExecutor sends sig as the query
 * parameter "sig" and every entry of the define map as a request header.
 */
public class SignatureInfo {
    private HashMap<String, String> defineMap;
    private String sig;

    public SignatureInfo() {
    }

    public HashMap<String, String> getDefineMap() {
        return defineMap;
    }

    public void setDefineMap(HashMap<String, String> defineMap) {
        this.defineMap = defineMap;
    }

    public String getSig() {
        return sig;
    }

    public void setSig(String sig) {
        this.sig = sig;
    }
}
