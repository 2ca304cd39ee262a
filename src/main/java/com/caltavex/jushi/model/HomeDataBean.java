/*
 * Groups the home data response into platform, app, user, resource and cde sections, plus a list
 * of message items. Each section is a separate bean that is set and read on its own, with no
 * default value. A section that was never set stays null, so callers must check it before use.
 */
package com.caltavex.jushi.model;

import com.lvideo.http.bean.BaseResponse;

import java.util.ArrayList;

public class HomeDataBean implements BaseResponse {
    private PlatFormBean   platForm;
    private AppBean        app;
    private UserBean       user;
    private ResourceBean   resource;
    private CdeBean        cde;
    private ArrayList<MsgItem> msg;

    public PlatFormBean getPlatForm() {
        return platForm;
    }

    public AppBean getApp() {
        return app;
    }

    public UserBean getUser() {
        return user;
    }

    public ResourceBean getResource() {
        return resource;
    }

    public CdeBean getCde() {
        return cde;
    }
    
    public ArrayList<MsgItem> getMsg() {
        return msg;
    }

    public void setPlatForm(PlatFormBean platForm) {
        this.platForm = platForm;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }

    public void setApp(AppBean app) {
        this.app = app;
    }

    public void setResource(ResourceBean resource) {
        this.resource = resource;
    }

    public void setCde(CdeBean cde) {
        this.cde = cde;
    }
    public void setMsg(ArrayList<MsgItem> msg) {
        this.msg =  msg;
    }
}
