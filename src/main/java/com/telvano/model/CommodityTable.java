/*
 * Plain holder for one commodity's values, filled through setters and read by addCommodityDetails
 * when it inserts a COMMODITY_DETAILS_TABLE row. Every value but id is a string, nothing is
 * checked, and unset fields stay null.
 */
package com.telvano.model;

public class CommodityTable {
	/**
	 * addCommodityDetails does not read id; the table assigns its own key on insert.
	 */
	private int id;
	private String tableID;
	/**
	 * addCommodityDetails takes the shop from its own argument, not from this field.
	 */
	private String shopName;
	private String commodityName;
	private String categoryName;
	/**
	 * Stored as both price and tempCommodityPrice when the row is inserted.
	 */
	private String price;
	private String unit;
	private String offerPercentage;
	/**
	 * Must be set before addCommodityDetails, which calls toString and trim on it.
	 */
	private String offerPrice;
	private String minuminQty;
	private String minuminUnit;
	/**
	 * Copied into both Quantity and TempQuantity on insert.
	 */
	private String quantity;
	private String priceStatus;
	private String availableQTY;
	
	public String getAvailableQTY() {
		return availableQTY;
	}
	public void setAvailableQTY(String availableQTY) {
		this.availableQTY = availableQTY;
	}
	public String getPriceStatus() {
		return priceStatus;
	}
	public void setPriceStatus(String priceStatus) {
		this.priceStatus = priceStatus;
	}
	public String getCommodityName() {
		return commodityName;
	}
	public void setCommodityName(String commodityName) {
		this.commodityName = commodityName;
	}
	public String getCategoryName() {
		return categoryName;
	}
	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getUnit() {
		return unit;
	}
	public void setUnit(String unit) {
		this.unit = unit;
	}
	public String getOfferPercentage() {
		return offerPercentage;
	}
	public void setOfferPercentage(String offerPercentage) {
		this.offerPercentage = offerPercentage;
	}
	public String getOfferPrice() {
		return offerPrice;
	}
	public void setOfferPrice(String offerPrice) {
		this.offerPrice = offerPrice;
	}
	public String getMinuminQty() {
		return minuminQty;
	}
	public void setMinuminQty(String minuminQty) {
		this.minuminQty = minuminQty;
	}
	public String getMinuminUnit() {
		return minuminUnit;
	}
	public void setMinuminUnit(String minuminUnit) {
		this.minuminUnit = minuminUnit;
	}
	public String getQuantity() {
		return quantity;
	}
	public void setQuantity(String quantity) {
		this.quantity = quantity;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getTableID() {
		return tableID;
	}
	public void setTableID(String tableID) {
		this.tableID = tableID;
	}
	public String getShopName() {
		return shopName;
	}
	public void setShopName(String shopName) {
		this.shopName = shopName;
	}
	
	
	
	
	
	
	
}
