/*
 * Builds the XML request bodies of the shop's web services, one method per service, all through
 * request. request wraps name and value pairs in the service's root element and escapes each
 * value. serializeCheckoutOrder first builds a products block of per-product elements and passes
 * it in as raw inner XML.
 */
package com.telvano.servercommunicator;

import com.telvano.views.DataItems;
import com.telvano.views.ProductItems;

import java.util.List;

/**
 * Builds the XML request bodies of the shop's web services. The root element is the service's
 * name and each argument is one child element.
 */
public class XMLCreator
{
	public String districtDetailsXmlFile(String state, String versionName)
	{
		return request("viewDistrict", "", "state", state, "versionName", versionName);
	}

	public String shopDetailsXmlFile(String district)
	{
		return request("viewShop", "", "district", district);
	}

	public String commodityDetailsXmlFile(String shopId, String pageNo, String searchText,
			String category, String mainCategory, String userId)
	{
		return request("commodityDetail", "", "shopId", shopId, "pageNo", pageNo, "searchText",
				searchText, "category", category, "mainCategory", mainCategory, "userId", userId);
	}

	public String createCategoryXML(String shopId, String mainCategory)
	{
		return request("viewCategory", "", "shopId", shopId, "mainCategory", mainCategory);
	}

	public String getFavourtites(String shopId, String userId)
	{
		return request("getFavourites", "", "shopId", shopId, "userId", userId);
	}

	public String serializeForAddress(DataItems address, String emailId)
	{
		// The address id is sent as addressId; a null field becomes an empty element.
		return request("addressDetail", "", "addressId", address.getId(), "name",
				address.getName(), "mobile", address.getMobileNo(), "address",
				address.getAddress(), "pincode", address.getPincode(), "emailId", emailId);
	}

	public String serializeCheckoutOrder(List<ProductItems> products, String amount,
			String shopId, String addressId, String userId, String vendorId)
	{
		// Each product becomes a product element inside one products element; an empty list gives
		// an empty products element.
		StringBuilder items = new StringBuilder("<products>");
		for (ProductItems product : products)
		{
			// The concatenation turns the commodity id into text, whatever its type.
			items.append(request("product", "", "commodityId", "" + product.getCommodityId(),
					"commodityName", product.getCommodityName(), "quantity",
					product.getQuantity(), "unit", product.getUnit(), "price",
					product.getCommodityPrice()));
		}
		items.append("</products>");
		// The products block goes in before the other arguments and is not escaped, since it is
		// already XML.
		return request("proceedToBuy", items.toString(), "amount", amount, "shopId", shopId,
				"addressId", addressId, "userId", userId, "vendorId", vendorId);
	}

	public String XMLCreatorOrderHistory(String shopId, String fromDate, String toDate,
			String userId, String mobile)
	{
		return request("orderHistory", "", "shopId", shopId, "fromDate", fromDate, "toDate",
				toDate, "userId", userId, "mobile", mobile);
	}

	public String cancelPurchaseOrders(String orderId)
	{
		return request("cancelOrder", "", "orderId", orderId);
	}

	public String trackOrderXmlFile(String orderId)
	{
		return request("trackOrder", "", "orderId", orderId);
	}

	/**
	 * Arguments come as name, value pairs. Only values are escaped; the service name, element
	 * names and inner are written as they are. For example request("trackOrder", "", "orderId",
	 * "42") gives <trackOrder><orderId>42</orderId></trackOrder>. An odd count of arguments throws
	 * on the missing value.
	 */
	private static String request(String service, String inner, String... namesAndValues)
	{
		StringBuilder xml = new StringBuilder("<" + service + ">" + inner);
		for (int i = 0; i < namesAndValues.length; i += 2)
		{
			xml.append('<').append(namesAndValues[i]).append('>')
					.append(escape(namesAndValues[i + 1]))
					.append("</").append(namesAndValues[i]).append('>');
		}
		return xml.append("</").append(service).append('>').toString();
	}

	private static String escape(String text)
	{
		// A null value gives an empty element, not the text null.
		if (text == null)
		{
			return "";
		}
		// The ampersand goes first so the ampersands of the later entities are not escaped again;
		// a<b&c becomes a&lt;b&amp;c.
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&apos;");
	}
}
