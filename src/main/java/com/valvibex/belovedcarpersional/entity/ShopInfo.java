/*
 * Groups a shop's data: a list of GroupInfo entries, a map from string keys to ProductInfo lists,
 * and a separate ProductInfo list. No code here links the map keys to the groups. Serializing it
 * succeeds only if GroupInfo and ProductInfo are serializable too.
 */
package com.valvibex.belovedcarpersional.entity;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class ShopInfo implements Serializable {
	/**
	 * 组
	 */
	private List<GroupInfo> groups;

	public List<GroupInfo> getGroups() {
		return groups;
	}

	public void setGroups(List<GroupInfo> groups) {
		this.groups = groups;
	}

	public Map<String, List<ProductInfo>> getChildren() {
		return children;
	}

	public void setChildren(Map<String, List<ProductInfo>> children) {
		this.children = children;
	}

	private Map<String, List<ProductInfo>> children;

	private List<ProductInfo> list_productsBuy;

	public List<ProductInfo> getList_productsBuy() {
		return list_productsBuy;
	}

	public void setList_productsBuy(List<ProductInfo> list_productsBuy) {
		this.list_productsBuy = list_productsBuy;
	}

	

}
