/*
 * Holds either one server call, with its request XML, URL and answer, or one parsed record such as
 * an address or an order. Each use fills only the fields it needs and leaves the others null.
 */
package com.telvano.views;

/**
 * One server call (request XML, URL, answer) or one parsed record: an address or an order.
 */
public class DataItems {
	/**
	 * The XML body that WebserviceTask posts to url.
	 */
	private String requestXMLdata;
	private String url;
	/**
	 * The server's answer, set by WebserviceTask, or null when the call failed.
	 */
	private String result;
	private String title;
	/**
	 * For an address, this is what XMLCreator sends as addressId.
	 */
	private String id;
	private String name;
	private String mobileNo;
	private String address;
	private String pincode;
	private String emailId;
	/**
	 * Order fields, filled when the object holds one order rather than a call or an address.
	 */
	private String orderId;
	private String orderDate;
	private String status;

	public String getRequestXMLdata() {
		return requestXMLdata;
	}

	public void setRequestXMLdata(String requestXMLdata) {
		this.requestXMLdata = requestXMLdata;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMobileNo() {
		return mobileNo;
	}

	public void setMobileNo(String mobileNo) {
		this.mobileNo = mobileNo;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPincode() {
		return pincode;
	}

	public void setPincode(String pincode) {
		this.pincode = pincode;
	}

	public String getEmailId() {
		return emailId;
	}

	public void setEmailId(String emailId) {
		this.emailId = emailId;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getOrderDate() {
		return orderDate;
	}

	public void setOrderDate(String orderDate) {
		this.orderDate = orderDate;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
