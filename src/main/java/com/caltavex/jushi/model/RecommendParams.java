/*
 * Holds the parameters of one recommendation block as plain strings: where a tap jumps, which
 * recommendation it is, and the filter and presentation settings that go with it. Every field is a
 * String, including ones that read as flags or ids such as isPull, unLimit and categoryid, so
 * callers compare them against string values, not booleans or numbers. Nothing is defaulted,
 * checked or parsed, and fields that are never set stay null.
 */
package com.caltavex.jushi.model;

import com.lvideo.http.bean.BaseResponse;

public class RecommendParams implements BaseResponse {
    private String		jumplink;
    private String		jumpname;
    private String		recid;
    private String		recname;
    private String		vt;
    private String		categoryid;
    private String		areaid;
    private String		sort;
    private String		display;
    private String		unLimit;
    private String		style;
    private String		isPull;
    private String		bucket;
	public String getJumplink() {
		return jumplink;
	}
	public void setJumplink(String jumplink) {
		this.jumplink = jumplink;
	}
	public String getJumpname() {
		return jumpname;
	}
	public void setJumpname(String jumpname) {
		this.jumpname = jumpname;
	}
	public String getRecid() {
		return recid;
	}
	public void setRecid(String recid) {
		this.recid = recid;
	}

	public String getRecname() {
		return recname;
	}
	public void setRecname(String recname) {
		this.recname = recname;
	}
	public String getVt() {
		return vt;
	}
	public void setVt(String vt) {
		this.vt = vt;
	}
	public String getCategoryid() {
		return categoryid;
	}
	public void setCategoryid(String categoryid) {
		this.categoryid = categoryid;
	}
	public String getAreaid() {
		return areaid;
	}
	public void setAreaid(String areaid) {
		this.areaid = areaid;
	}
	public String getSort() {
		return sort;
	}
	public void setSort(String sort) {
		this.sort = sort;
	}
	public String getDisplay() {
		return display;
	}
	public void setDisplay(String display) {
		this.display = display;
	}
	public String getUnLimit() {
		return unLimit;
	}
	public void setUnLimit(String unLimit) {
		this.unLimit = unLimit;
	}
	public String getStyle() {
		return style;
	}
	public void setStyle(String style) {
		this.style = style;
	}
	public String getIsPull() {
		return isPull;
	}
	public void setIsPull(String isPull) {
		this.isPull = isPull;
	}
	public String getBucket() {
		return bucket;
	}
	public void setBucket(String bucket) {
		this.bucket = bucket;
	}
}
