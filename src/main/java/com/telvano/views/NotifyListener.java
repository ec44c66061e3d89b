package com.telvano.views;

/**
 * Listener notified about search text and product count changes
 */
public interface NotifyListener<T> {
	/**
	 * T is the count type. CustomShopDetailsAdapter uses NotifyListener<Integer>.
	 */
	public void notifyProductCount(T count);
	public void isSearchActive(String status);
}
