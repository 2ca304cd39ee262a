/*
 * Describes one header entry: display fields plus an optional list of channel parameters. Its
 * identity is a concatenated string. toString joins the name, page, vt, corner icon, icon and
 * default flag, then appends each parameter's own toString. Both equals and hashCode work from
 * that string, so two items compare equal whenever those strings match.
 */
package com.caltavex.jushi.model;

import com.lvideo.http.bean.BaseResponse;

import java.util.List;

public class HeaderItem implements BaseResponse {

	private String		icon;
	private String		name;
	private String		page;
	private String		vt;
	private String 		isDefault;
	private String		cornerIcon;
	private List<ChannelNewParams> paramsList;
	
	private String searchQuery;

	public String getCornerIcon() {
		return cornerIcon;
	}

	public void setCornerIcon(String cornerIcon) {
		this.cornerIcon = cornerIcon;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPage() {
		return page;
	}

	public void setPage(String page) {
		this.page = page;
	}

	public String getVt() {
		return vt;
	}

	public void setVt(String vt) {
		this.vt = vt;
	}

	public String getSearchQuery() {
		return searchQuery;
	}

	public void setSearchQuery(String searchQuery) {
		this.searchQuery = searchQuery;
	}

	public List<ChannelNewParams> getParamsList() {
		return paramsList;
	}

	public void setParamsList(List<ChannelNewParams> paramsList) {
		this.paramsList = paramsList;
	}


	public String getIsDefault() {
		return isDefault;
	}

	public void setIsDefault(String isDefault) {
		this.isDefault = isDefault;
	}

	/**
	 * Equal only for the same runtime class with identical toString output; searchQuery is not
	 * part of that string, so items that differ only in searchQuery are equal.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		HeaderItem other = (HeaderItem) obj;
		if (!this.toString().equals(other.toString()))
			return false;
		return true;
	}

	/**
	 * Uses the same string as equals, so equal items hash alike; changing any field that feeds
	 * toString changes the hash, so an item should not be changed while it sits in a HashSet or
	 * serves as a HashMap key.
	 */
	@Override
	public int hashCode() {
		return this.toString().hashCode();
	}

	@Override
	public String toString() {
		// Null fields add the text "null" through string concatenation, and no separator is placed
		// between the parts.
		String str = this.getName() + this.getPage() + this.getVt() + this.getCornerIcon() + this.getIcon()+this.getIsDefault();
		// A null list and an empty list both add nothing, so they give the same string.
		if (this.getParamsList() != null && this.getParamsList().size() > 0) {
			for (int i = 0; i < this.getParamsList().size(); i++) {
				
				str = str + this.getParamsList().get(i).toString();
			}
		}
		
		return str;
		
	}

}
