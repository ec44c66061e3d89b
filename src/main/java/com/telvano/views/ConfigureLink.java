/*
 * Collects the addresses of the backend web service calls as static fields, plus one integer flag.
 * Each address is the same host with a service folder, then the path REST/WebService/, then the
 * call's name, so moving the backend means changing every literal. The class has no methods or
 * state of its own, and callers read the fields directly.
 */
package com.telvano.views;

public class ConfigureLink {

	/**
	 * Because the field is final, the two literals are joined at compile time into one constant
	 * string.
	 */
	public static final String OTP = "http://shop-backend.example/BuyJSONNew/"
			+ "REST/WebService/sendOtc";
	public static final String orderHistory = "http://shop-backend.example/BuyJSONNew/"
			+ "REST/WebService/orderHistory";
	public static final String feedbacks = "http://shop-backend.example/BuyJSONNew/"
			+ "REST/WebService/feedback";
	public static final String repeatOrder = "http://shop-backend.example/BuyJSONNew/"
			+ "REST/WebService/repeatOrder";
	public static final String category = "http://shop-backend.example/BuyJSONNew/"
			+ "REST/WebService/viewCategory";
	public static final String categoryByDistrict = "http://shop-backend.example/BuyJSONNew/"
			+ "REST/WebService/categoryByDistrict";
	public static final String cancelOrder = "http://shop-backend.example/BuyJSONNew/"
			+ "REST/WebService/cancelOrder";
	public static final String forceToUpdate = "http://shop-backend.example/BuyJSONNew/"
			+ "REST/WebService/forceToUpdate";
	public static final String findLocationByPincode = "http://shop-backend.example/BuyJSONNew/"
			+ "REST/WebService/searchByPincode";
	public static final String addFavourites = "http://shop-backend.example/BuyJSONNew/"
			+ "REST/WebService/favourites";
	public static final String delFavourites = "http://shop-backend.example/BuyJSONNew/"
			+ "REST/WebService/delFavourites";
	/**
	 * Uses the SellNew folder while every other address here uses BuyJSONNew, so a change of host
	 * or folder must handle this one on its own.
	 */
	public static final String getFavourites = "http://shop-backend.example/SellNew/"
			+ "REST/WebService/getFavourites";
	public static final String getShopDetailsByDistrict = "http://shop-backend.example/BuyJSONNew/"
			+ "REST/WebService/viewShop";
	public static final String getViewShopDetail = "http://shop-backend.example/BuyJSONNew/"
			+ "REST/WebService/shopByCategory";
	public static final String registerDevice = "http://shop-backend.example/BuyJSONNew/"
			+ "REST/WebService/registerDevice";
	/**
	 * An integer constant placed among the addresses; as a static final with a literal value, it
	 * is inlined into the code that reads it.
	 */
	public static final int CHECKOUT_FLAG = 1;
	public static final String orderTrack = "http://shop-backend.example/BuyJSONNew/"
			+ "REST/WebService/trackOrder";
	/**
	 * From here to the end, the fields are static but not final, so code can reassign them at run
	 * time and every later reader sees the new address.
	 */
	public static String deliverAddress = "http://shop-backend.example/BuyJSONNew/"
			+ "REST/WebService/addressDetail";
	public static String proceedToBuy = "http://shop-backend.example/BuyJSONNew/"
			+ "REST/WebService/proceedToBuy";
	public static String getDistrict = "http://shop-backend.example/BuyJSONNew/"
			+ "REST/WebService/viewDistrict";
	public static String commodityDetails = "http://shop-backend.example/BuyJSONNew/"
			+ "REST/WebService/commodityDetail";
}
