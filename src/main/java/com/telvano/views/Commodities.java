/*
 * Holds the data for a commodity as plain get/set pairs. Single-value fields describe one
 * commodity, with prices, discounts and quantities kept as strings, and a group of lists holds
 * values for several entries at once. No method computes or validates anything: each setter stores
 * its argument and each getter hands it back. Any agreement between fields, or between the lists,
 * is up to the callers that fill and read them.
 */
package com.telvano.views;

import android.graphics.Bitmap;

import java.util.ArrayList;

public class Commodities {
	private String commodityInfo;
	private String commodityType;
	private String unit;
	/**
	 * Prices and discounts are Strings, so callers must parse them before doing arithmetic, and a
	 * non-numeric value is stored without complaint.
	 */
	private String discountPrice;
	private String discount; 
	private String actualprice;
	private String rupee;
	private String commodityName;
	private String qunatity;
	private String minuminQty;
	private String minuminUnit;
	private String priceStatus;
	private String favourite;
    /**
     * Stays 0 until setCommodityId is called, since an int field has no null state.
     */
    private int commodityId;
    /**
     * A decoded Bitmap held in memory, separate from the String commodityImage; setting one does
     * not touch the other.
     */
    private Bitmap image;
    private String commodityImage;
    private String offerImage;
	
    /**
     * Reads availableQTY, which is declared below its accessors; Java allows a method to use a
     * field declared later in the class.
     */
    public String getAvailableQTY() {
		return availableQTY;
	}
	public void setAvailableQTY(String availableQTY) {
		this.availableQTY = availableQTY;
	}
	private String availableQTY;
    
    //dynamic variable
    private ArrayList<String> commodityNameArray=new ArrayList<String>();
    /**
     * Every list here, like the one above, starts empty rather than null, so its getter returns a
     * usable list even if the setter was never called.
     */
    private ArrayList<String> unitArray=new ArrayList<String>();
    /**
     * Holds boxed Integers, so a null element can be stored and will throw a NullPointerException
     * when unboxed to int.
     */
    private ArrayList<Integer> quantityArray=new ArrayList<Integer>();
    private ArrayList<String> commoditPriceArray=new ArrayList<String>();
    /**
     * Unlike the String price lists, totals are Doubles, so they can be summed without parsing.
     */
    private ArrayList<Double> totalPriceArray=new ArrayList<Double>();
    private ArrayList<Bitmap> imageArray=new ArrayList<Bitmap>(); 
    private ArrayList<Integer> primaryId=new ArrayList<Integer>(); 
    private ArrayList<String> commodityImageArray=new ArrayList<String>();
    private ArrayList<String> discountPriceArray=new ArrayList<String>();
    private ArrayList<String> discountPercentageArray=new ArrayList<String>();
    private ArrayList<String> categoryArray=new ArrayList<String>();
	
	public Commodities(){
		
	}

		
	public String getCommodityInfo() {
		return commodityInfo;
	}
	public String getFavourite() {
		return favourite;
	}
	public void setFavourite(String favourite) {
		this.favourite = favourite;
	}
	public void setCommodityInfo(String commodityInfo) {
		this.commodityInfo = commodityInfo;
	}
	/**
	 * Returns the live list, not a copy, so adding to or removing from the result changes this
	 * object's state.
	 */
	public ArrayList<String> getCommodityNameArray() {
		return commodityNameArray;
	}

	/**
	 * Keeps the caller's list reference as is, so later changes made by the caller show up here,
	 * and passing null makes the getter return null.
	 */
	public void setCommodityNameArray(ArrayList<String> commodityNameArray) {
		this.commodityNameArray = commodityNameArray;
	}

	public ArrayList<String> getUnitArray() {
		return unitArray;
	}

	public void setUnitArray(ArrayList<String> unitArray) {
		this.unitArray = unitArray;
	}

	public ArrayList<Integer> getQuantityArray() {
		return quantityArray;
	}

	public void setQuantityArray(ArrayList<Integer> quantityArray) {
		this.quantityArray = quantityArray;
	}

	public ArrayList<String> getCommoditPriceArray() {
		return commoditPriceArray;
	}

	public void setCommoditPriceArray(ArrayList<String> commoditPriceArray) {
		this.commoditPriceArray = commoditPriceArray;
	}

	public ArrayList<Double> getTotalPriceArray() {
		return totalPriceArray;
	}

	public void setTotalPriceArray(ArrayList<Double> totalPriceArray) {
		this.totalPriceArray = totalPriceArray;
	}

	
	public String getPriceStatus() {
		return priceStatus;
	}

	public void setPriceStatus(String priceStatus) {
		this.priceStatus = priceStatus;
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

	
	public ArrayList<Bitmap> getImageArray() {
		return imageArray;
	}

	public void setImageArray(ArrayList<Bitmap> imageArray) {
		this.imageArray = imageArray;
	}

	public Bitmap getImage() {
		return image;
	}

	public void setImage(Bitmap image) {
		this.image = image;
	}

	/**
	 * Returns a list of Integer ids rather than one id; the single id for this object is
	 * commodityId.
	 */
	public ArrayList<Integer>  getPrimaryId() {
		return primaryId;
	}

	public void setPrimaryId(ArrayList<Integer> primaryId) {
		this.primaryId = primaryId;
	}

	public String getQunatity() {
		return qunatity;
	}

	public void setQunatity(String qunatity) {
		this.qunatity = qunatity;
	}

	public ArrayList<String> getCommodityImageArray() {
		return commodityImageArray;
	}

	public void setCommodityImageArray(ArrayList<String> commodityImageArray) {
		this.commodityImageArray = commodityImageArray;
	}

	public ArrayList<String> getDiscountPriceArray() {
		return discountPriceArray;
	}

	public void setDiscountPriceArray(ArrayList<String> discountPriceArray) {
		this.discountPriceArray = discountPriceArray;
	}

	public ArrayList<String> getDiscountPercentageArray() {
		return discountPercentageArray;
	}

	public void setDiscountPercentageArray(
			ArrayList<String> discountPercentageArray) {
		this.discountPercentageArray = discountPercentageArray;
	}

	public ArrayList<String> getCategoryArray() {
		return categoryArray;
	}

	public void setCategoryArray(ArrayList<String> categoryArray) {
		this.categoryArray = categoryArray;
	}

	
	public String getDiscountPrice() {
		return discountPrice;
	}

	public void setDiscountPrice(String discountPrice) {
		this.discountPrice = discountPrice;
	}

	public String getDiscount() {
		return discount;
	}

	public void setDiscount(String discount) {
		this.discount = discount;
	}

	public String getOfferImage() {
		return offerImage;
	}

	public void setOfferImage(String offerImage) {
		this.offerImage = offerImage;
	}

	public String getActualprice() {
		return actualprice;
	}

	public void setActualprice(String actualprice) {
		this.actualprice = actualprice;
	}

	public String getRupee() {
		return rupee;
	}

	

	public void setRupee(String rupee) {
		this.rupee = rupee;
	}

	public String getCommodityType() {
		return commodityType;
	}

	public void setCommodityType(String commodityType) {
		this.commodityType = commodityType;
	}

	public String getCommodityName() {
		return commodityName;
	}

	public void setCommodityName(String commodityName) {
		this.commodityName = commodityName;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public String getCommodityImage() {
		return commodityImage;
	}

	public void setCommodityImage(String commodityImage) {
		this.commodityImage = commodityImage;
	}

	/**
	 * Joins six of the single-value fields with newlines in the order name, type, unit, actual
	 * price, discount price, discount. A field never set prints as null, so a commodity with only
	 * the name Rice set gives Rice followed by five lines reading null.
	 */
	@Override
	public String toString() {
		return commodityName+"\n"+commodityType+"\n"+unit+"\n"+actualprice+"\n"+discountPrice+"\n"+discount;  
	}


	public int getCommodityId() {
		return commodityId;
	}


	/**
	 * Stores the id as given, with no check for zero, negative or duplicate values across objects.
	 */
	public void setCommodityId(int commodityId) {
		this.commodityId = commodityId;
	}

	

}
