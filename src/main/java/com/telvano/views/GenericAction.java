/*
 * Holds static state that the screens share, such as the logged-in user, the chosen shop and its
 * lists, paging and flags, along with text and number helpers. convertHexaToString decodes
 * hex-encoded UTF-8 text, convertDecimalFormat formats money to two decimals, and stringToDouble
 * parses leniently.
 */
package com.telvano.views;

import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Locale;

/**
 * State shared between the screens, and text and number helpers.
 */
public class GenericAction {
	/**
	 * Both ids start as "0" until a login or a shop choice sets them.
	 */
	public static String USER_ID = "0";
	public static String SHOP_ID = "0";
	public static String mainCategory;
	public static String minimumOrder;
	public static String shopMobile;
	public static ArrayList<String> deliveryPincode = new ArrayList<String>();
	public static ArrayList<String> loadDistrict = new ArrayList<String>();
	public static ArrayList<String> productId = new ArrayList<String>();
	public static ArrayList<String> commodityIdList = new ArrayList<String>();
	public static ArrayList<String> commodityNameList = new ArrayList<String>();
	public static ArrayList<String> commodityImageURL = new ArrayList<String>();
	public static boolean isFavourite = false;
	public static boolean loadingMore = false;
	public static boolean islogged = false;
	public static boolean isDeepLinkActive = false;
	public static int pageCount = 1;
	/**
	 * Only lowercase digits are listed, so input characters are lowercased before lookup and
	 * uppercase hex is accepted too.
	 */
	private static final String HEX = "0123456789abcdef";

	public static String convertHexaToString(String hex) throws CharacterCodingException {
		// Odd-length input cannot split into whole bytes and throws.
		if (hex.length() % 2 != 0) {
			throw new IllegalArgumentException("Not hex: " + hex);
		}
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			int high = HEX.indexOf(Character.toLowerCase(hex.charAt(2 * i)));
			int low = HEX.indexOf(Character.toLowerCase(hex.charAt(2 * i + 1)));
			if (high < 0 || low < 0) {
				throw new IllegalArgumentException("Not hex: " + hex);
			}
			// Each pair gives one byte: 4142 gives 0x41 and 0x42, which decode to AB.
			bytes[i] = (byte) (high * 16 + low);
		}
		// A new decoder reports bad UTF-8 as CharacterCodingException instead of replacing it.
		return StandardCharsets.UTF_8.newDecoder().decode(ByteBuffer.wrap(bytes)).toString();
	}

	public static String convertDecimalFormat(double value) {
		// Locale.US keeps a dot as the separator on every device; 3.14159 gives 3.14.
		return String.format(Locale.US, "%.2f", value);
	}

	public static double stringToDouble(String value) {
		try {
			return Double.parseDouble(value.trim());
		} catch (Exception e) {
			// Null, blank or unparsable text gives 0 instead of an exception.
			return 0;
		}
	}
}
