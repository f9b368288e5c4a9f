/*
 * One purchased item as built by BuyMenusInfoParse: a numeric type and a string id, both copied
 * from the server JSON.
 */
package com.solvito.tiku.info;

public class BuyMenusInfo {
	private int itemType;
	private String itemId;

	public int getItemType() {
		return itemType;
	}

	public void setItemType(int itemType) {
		this.itemType = itemType;
	}

	public String getItemId() {
		return itemId;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}
}
