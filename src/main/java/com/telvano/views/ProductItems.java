/*
 * A mutable holder for one product line: an int commodity id plus name, prices, total, quantities,
 * unit, availability, price status, discount and status. All values except the id are kept as
 * strings exactly as set. Each getter returns what its setter last stored, with no parsing,
 * checking or defaulting beyond Java's own.
 */
package com.telvano.views;

/**
 * One product line of the cart, an order or an order's items.
 */
public class ProductItems {
	/**
	 * A plain int, so a line whose id was never set reads 0 rather than null.
	 */
	private int commodityId;
	private String commodityName;
	/**
	 * Prices and quantities are text, so a caller must parse them before any arithmetic or
	 * comparison; a non-numeric value is stored as given.
	 */
	private String commodityPrice;
	private String totalPrice;
	private String quantity;
	private String tempQty;
	private String unit;
	private String availableQTY;
	private String priceStatus;
	private String discountPercent;
	private String discountPrice;
	private String status;

	public int getCommodityId() {
		return commodityId;
	}

	public void setCommodityId(int commodityId) {
		this.commodityId = commodityId;
	}

	public String getCommodityName() {
		return commodityName;
	}

	public void setCommodityName(String commodityName) {
		this.commodityName = commodityName;
	}

	public String getCommodityPrice() {
		return commodityPrice;
	}

	public void setCommodityPrice(String commodityPrice) {
		this.commodityPrice = commodityPrice;
	}

	public String getTotalPrice() {
		return totalPrice;
	}

	public void setTotalPrice(String totalPrice) {
		this.totalPrice = totalPrice;
	}

	public String getQuantity() {
		return quantity;
	}

	public void setQuantity(String quantity) {
		this.quantity = quantity;
	}

	public String getTempQty() {
		return tempQty;
	}

	public void setTempQty(String tempQty) {
		this.tempQty = tempQty;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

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

	public void setDiscountPercent(String discountPercent) {
		this.discountPercent = discountPercent;
	}

	public void setDiscountPrice(String discountPrice) {
		this.discountPrice = discountPrice;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
