/*
 * Stand-in for the shop's servers (shop backend, sign-in and profile server), so that the app and
 * its tests run on one machine. The app reaches it as its HTTP proxy; each service is named by the
 * URL's last path segment and is answered from the seed data in seed.tsv and what the app has sent.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Random;
import java.util.Set;
import java.util.StringJoiner;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import static java.nio.charset.StandardCharsets.UTF_8;

public class ShopServer
{
	private static final int COMMODITY_PAGE = 10, SHOP_PAGE = 20;

	private final HttpServer http;
	private final ExecutorService pool = Executors.newCachedThreadPool();
	private final Map<String, List<Map<String, String>>> seed = new HashMap<>();
	private final Map<String, List<String[]>> orderItems = new HashMap<>();
	private final Map<String, Map<String, String>> addresses = new HashMap<>();
	private final Map<String, Map<String, String>> devices = new HashMap<>();
	private final Map<String, Set<String>> favourites = new HashMap<>();
	private final Set<String> verifiedMobiles = new HashSet<>();
	private final Map<String, String> otps = new HashMap<>();
	private final List<Map<String, String>> feedbacks = new ArrayList<>();
	private final List<String> crashReports = new ArrayList<>();
	private final Random random = new Random();
	private int nextId = 1, nextOrderId = 1;

	public static ShopServer start(int port) throws IOException
	{
		ShopServer server = new ShopServer(port);
		server.http.start();
		return server;
	}

	public static void main(String[] args) throws IOException
	{
		ShopServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("Shop stand-in listening on port " + server.port());
	}

	private ShopServer(int port) throws IOException
	{
		load();
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/", this::handle);
		http.setExecutor(pool);
	}

	public int port()
	{
		return http.getAddress().getPort();
	}

	public void stop()
	{
		http.stop(0);
		pool.shutdownNow();
	}

	/** Changes a value of the settings table, e.g. currentVersion, the app version the stand-in wants. */
	public synchronized void setSetting(String name, String value)
	{
		find("settings", "name", name).put("value", value);
	}

	public synchronized List<String> crashReports()
	{
		return new ArrayList<>(crashReports);
	}

	/** The OTP last sent to a mobile (the SMS its owner reads), for tests. */
	public synchronized String sentOtp(String mobile)
	{
		return otps.get(mobile);
	}

	public synchronized List<Map<String, String>> feedbacks()
	{
		return new ArrayList<>(feedbacks);
	}

	public synchronized Map<String, Map<String, String>> devices()
	{
		return new HashMap<>(devices);
	}

	private void load() throws IOException
	{
		InputStream in = ShopServer.class.getResourceAsStream("seed.tsv");
		if (in == null)
		{
			in = new FileInputStream(new File(System.getProperty("shop.seed", "stubs/server/seed.tsv")));
		}
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, UTF_8)))
		{
			List<Map<String, String>> table = null;
			String[] header = null;
			for (String line; (line = reader.readLine()) != null;)
			{
				if (line.isEmpty() || line.startsWith("#"))
				{
					continue;
				}
				if (line.startsWith("["))
				{
					table = new ArrayList<>();
					seed.put(line.substring(1, line.length() - 1), table);
					header = null;
				}
				else if (header == null)
				{
					header = line.split("\t");
				}
				else
				{
					String[] values = line.split("\t", -1);
					Map<String, String> row = new LinkedHashMap<>();
					for (int i = 0; i < header.length; i++)
					{
						row.put(header[i], values[i]);
					}
					table.add(row);
				}
			}
		}
		for (Map<String, String> user : table("users"))
		{
			verifiedMobiles.add(user.get("mobile"));
			favourites.put(user.get("userId"), new LinkedHashSet<>(words(user.get("favourites"), ",")));
		}
		for (Map<String, String> order : table("orders"))
		{
			List<String[]> items = new ArrayList<>();
			for (String item : words(order.get("items"), ","))
			{
				String[] idAndQuantity = item.split(":");
				Map<String, String> commodity = commodity(idAndQuantity[0]);
				double price = finalPrice(commodity) / number(commodity.get("minQty"))
						* number(idAndQuantity[1]);
				items.add(new String[] {idAndQuantity[0], idAndQuantity[1], money(price)});
			}
			orderItems.put(order.get("orderId"), items);
			nextOrderId = Math.max(nextOrderId, Integer.parseInt(order.get("orderId")) + 1);
		}
	}

	private void handle(HttpExchange exchange) throws IOException
	{
		String path = exchange.getRequestURI().getPath();
		String service = path.substring(path.lastIndexOf('/') + 1);
		String type = "text/plain";
		byte[] answer;
		int code = 200;
		try
		{
			String body = new String(exchange.getRequestBody().readAllBytes(), UTF_8);
			if (service.matches("(?i).+\\.(png|jpe?g)"))
			{
				answer = image(service);
				type = "image/png";
			}
			else
			{
				String text;
				synchronized (this)
				{
					text = answer(service, body);
				}
				type = (text.startsWith("<") ? "application/xml" : "application/json") + "; charset=utf-8";
				answer = text.getBytes(UTF_8);
			}
		}
		catch (Exception e)
		{
			code = e instanceof NoSuchElementException ? 404 : 500;
			answer = String.valueOf(e).getBytes(UTF_8);
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(code, answer.length);
		try (OutputStream out = exchange.getResponseBody())
		{
			out.write(answer);
		}
	}

	private String answer(String service, String body) throws Exception
	{
		switch (service)
		{
			case "viewDistrict": return viewDistrict(xml(body));
			case "categoryByDistrict": return categoryByDistrict(json(body));
			case "shopByCategory": return shopByCategory(json(body));
			case "searchByPincode": return searchByPincode(json(body));
			case "commodityDetail": return commodityDetail(xml(body));
			case "viewCategory": return viewCategory(xml(body));
			case "getFavourites": return getFavourites(xml(body));
			case "favourites": return favourite(json(body), true);
			case "delFavourites": return favourite(json(body), false);
			case "addressDetail": return addressDetail(xml(body));
			case "proceedToBuy": return proceedToBuy(xml(body));
			case "orderHistory": return orderHistory(xml(body));
			case "cancelOrder": return cancelOrder(xml(body));
			case "trackOrder": return trackOrder(xml(body));
			case "deliverOrder": return deliverOrder(xml(body));
			case "feedback": return feedback(json(body));
			case "registerDevice": return registerDevice(json(body));
			case "login": return login(json(body));
			case "viewProfile": return viewProfile(json(body));
			case "saveCrashReport": return crashReport(body);
			default: throw new NoSuchElementException("no service " + service);
		}
	}

	private String viewDistrict(Element request)
	{
		if (compareVersions(get(request, "versionName"), setting("currentVersion")) < 0)
		{
			return wrap("responseViewDistrict", tag("status", "failure"));
		}
		StringBuilder views = new StringBuilder(tag("status", "success"));
		for (Map<String, String> district : table("districts"))
		{
			if (district.get("state").equalsIgnoreCase(get(request, "state")))
			{
				views.append(wrap("view", tag("district", district.get("district"))));
			}
		}
		return wrap("responseViewDistrict", views.toString());
	}

	private String categoryByDistrict(Map<String, String> request)
	{
		List<Map<String, String>> shops = shopsIn(get(request, "location"));
		StringJoiner categories = new StringJoiner(",");
		StringJoiner discounts = new StringJoiner(",");
		for (Map<String, String> category : table("categories"))
		{
			String name = category.get("category");
			for (Map<String, String> shop : shops)
			{
				if (inCategory(shop, name))
				{
					if (name.equals("Discount"))
					{
						discounts.add(obj("discount", name, "category", name, "categoryImageUrl",
								category.get("image")));
					}
					else
					{
						categories.add(obj("category", name, "categoryImageUrl", category.get("image")));
					}
					break;
				}
			}
		}
		return "{\"categoryList\":[" + categories + "],\"discountList\":[" + discounts + "]}";
	}

	private String shopByCategory(Map<String, String> request)
	{
		StringJoiner shops = new StringJoiner(",");
		for (Map<String, String> shop : shopsIn(get(request, "location")))
		{
			if (inCategory(shop, get(request, "category")))
			{
				shops.add(shopJson(shop, "shopId"));
			}
		}
		return "{\"shop\":[" + shops + "]}";
	}

	private String searchByPincode(Map<String, String> request)
	{
		String query = get(request, "pincodeNo").trim().toLowerCase();
		List<String> found = new ArrayList<>();
		for (Map<String, String> shop : table("shops"))
		{
			boolean match = !query.isEmpty() && (query.matches("\\d+") ? delivers(shop, query)
					: (shop.get("shopName") + "\n" + shop.get("location") + "\n"
							+ shop.get("mainCategory")).toLowerCase().contains(query));
			for (Map<String, String> commodity : table("commodities"))
			{
				match |= !query.isEmpty() && commodity.get("shopId").equals(shop.get("shopId"))
						&& commodity.get("name").toLowerCase().contains(query);
			}
			if (match)
			{
				found.add(shopJson(shop, "id"));
			}
		}
		return "{\"shop\":[" + String.join(",", page(found, get(request, "pageNo"), SHOP_PAGE)) + "]}";
	}

	private String commodityDetail(Element request)
	{
		String category = get(request, "category"), search = get(request, "searchText").toLowerCase();
		List<Map<String, String>> found = new ArrayList<>();
		for (Map<String, String> commodity : commodities(get(request, "shopId"), get(request, "mainCategory")))
		{
			if ((category.isEmpty() || commodity.get("category").equalsIgnoreCase(category))
					&& commodity.get("name").toLowerCase().contains(search))
			{
				found.add(commodity);
			}
		}
		StringBuilder answer = new StringBuilder(tag("status", "success") + tag("totalCount", "" + found.size()));
		Set<String> favourite = favourites(get(request, "userId"));
		for (Map<String, String> commodity : page(found, get(request, "pageNo"), COMMODITY_PAGE))
		{
			answer.append(commodityXml("commodity", commodity, favourite.contains(commodity.get("id"))));
		}
		return wrap("responseCommodityDetail", answer.toString());
	}

	private String viewCategory(Element request)
	{
		StringBuilder answer = new StringBuilder(tag("status", "success"));
		Set<String> categories = new LinkedHashSet<>();
		for (Map<String, String> commodity : commodities(get(request, "shopId"), get(request, "mainCategory")))
		{
			if (categories.add(commodity.get("category")))
			{
				answer.append(wrap("CommodityList", tag("categoryName", hex(commodity.get("category")))));
			}
		}
		return wrap("responseViewCategory", answer.toString());
	}

	private String getFavourites(Element request)
	{
		String shopId = get(request, "shopId");
		StringBuilder answer = new StringBuilder(tag("status", "success"));
		Set<String> favourite = favourites(get(request, "userId"));
		for (Map<String, String> commodity : table("commodities"))
		{
			if (favourite.contains(commodity.get("id"))
					&& (shopId.isEmpty() || shopId.equals("0") || commodity.get("shopId").equals(shopId)))
			{
				answer.append(commodityXml("view", commodity, true));
			}
		}
		return wrap("responseGetFavourites", answer.toString());
	}

	private String favourite(Map<String, String> request, boolean add)
	{
		String userId = get(request, "userId"), commodityId = get(request, "commodityId");
		Set<String> favourite = favourites(userId);
		boolean done = !userId.isEmpty() && !userId.equals("0") && commodity(commodityId) != null
				&& (add ? favourite.add(commodityId) : favourite.remove(commodityId));
		favourites.put(userId, favourite);
		return obj("status", done ? "success" : "failure");
	}

	private String addressDetail(Element request)
	{
		Map<String, String> address = new LinkedHashMap<>();
		for (String field : new String[] {"name", "mobile", "address", "pincode", "emailId"})
		{
			address.put(field, get(request, field));
		}
		if (address.get("name").isEmpty() || address.get("mobile").isEmpty()
				|| address.get("address").isEmpty() || address.get("pincode").isEmpty())
		{
			return wrap("responseDeliveryAddress", tag("status", "failure"));
		}
		String id = get(request, "addressId");
		if (!addresses.containsKey(id))
		{
			id = "" + nextId++;
		}
		addresses.put(id, address);
		String mobile = address.get("mobile");
		String otc = verifiedMobiles.contains(mobile) ? "Verified" : otp(mobile);
		return wrap("responseDeliveryAddress",
				tag("status", "success") + tag("addressId", id) + tag("otcStatus", otc));
	}

	private String proceedToBuy(Element request)
	{
		NodeList products = request.getElementsByTagName("product");
		StringBuilder shortOfStock = new StringBuilder();
		List<String[]> items = new ArrayList<>();
		for (int i = 0; i < products.getLength(); i++)
		{
			Element product = (Element) products.item(i);
			String id = get(product, "commodityId");
			Map<String, String> commodity = commodity(id);
			double quantity = number(get(product, "quantity"));
			if (commodity == null || !commodity.get("shopId").equals(get(request, "shopId"))
					|| quantity <= 0 || quantity > number(commodity.get("stock")))
			{
				shortOfStock.append(wrap("order", tag("commodityName", hex(commodity == null
						? get(product, "commodityName") : commodity.get("name")))
						+ tag("unit", commodity == null ? get(product, "unit") : commodity.get("unit"))
						+ tag("commodityId", id)
						+ tag("availableQty", commodity == null ? "0.0" : stock(commodity))));
			}
			items.add(new String[] {id, get(product, "quantity"), get(product, "price")});
		}
		if (products.getLength() == 0 || shortOfStock.length() > 0)
		{
			return wrap("responseProceedToBuy", tag("status", "failure") + shortOfStock);
		}
		moveStock(items, -1);
		Map<String, String> address = addresses.get(get(request, "addressId"));
		Map<String, String> user = find("users", "userId", get(request, "userId"));
		String orderId = "" + nextOrderId++, mobile = address != null ? address.get("mobile")
				: user != null ? user.get("mobile") : "";
		String date = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")) + ".0";
		table("orders").add(new HashMap<>(Map.of("orderId", orderId, "userId", get(request, "userId"),
				"mobile", mobile, "shopId", get(request, "shopId"), "addressId", get(request, "addressId"),
				"orderDate", date, "status", "Pending")));
		orderItems.put(orderId, items);
		if (!mobile.isEmpty())
		{
			verifiedMobiles.add(mobile);
		}
		return wrap("responseProceedToBuy", tag("status", "success") + tag("orderId", orderId));
	}

	private void moveStock(List<String[]> items, int sign)
	{
		for (String[] item : items)
		{
			Map<String, String> commodity = commodity(item[0]);
			commodity.put("stock", "" + (number(commodity.get("stock")) + sign * number(item[1])));
		}
	}

	private String orderHistory(Element request)
	{
		String shopId = get(request, "shopId"), userId = get(request, "userId"), mobile = get(request, "mobile");
		String from = get(request, "fromDate"), to = get(request, "toDate");
		List<Map<String, String>> found = new ArrayList<>();
		for (Map<String, String> order : table("orders"))
		{
			String day = order.get("orderDate").substring(0, 10);
			if (((!userId.isEmpty() && !userId.equals("0") && order.get("userId").equals(userId))
					|| (!mobile.isEmpty() && order.get("mobile").equals(mobile)))
					&& (shopId.isEmpty() || shopId.equals("0") || order.get("shopId").equals(shopId))
					&& (from.equalsIgnoreCase("All") || day.compareTo(from) >= 0)
					&& (to.equalsIgnoreCase("All") || day.compareTo(to) <= 0))
			{
				found.add(order);
			}
		}
		found.sort((a, b) -> b.get("orderDate").compareTo(a.get("orderDate")));
		StringBuilder answer = new StringBuilder(tag("status", "success"));
		for (Map<String, String> order : found)
		{
			answer.append(wrap("view", tag("orderId", order.get("orderId"))
					+ tag("orderDate", order.get("orderDate")) + tag("status", order.get("status"))));
		}
		return wrap("responseOrderHistory", answer.toString());
	}

	private String cancelOrder(Element request)
	{
		Map<String, String> order = find("orders", "orderId", get(request, "orderId"));
		String status = order == null ? "failure" : order.get("status");
		if (order != null && order.get("status").equals("Pending"))
		{
			moveStock(orderItems.get(order.get("orderId")), 1);
			order.put("status", "Cancel");
			status = "success";
		}
		return wrap("responseCancelOrder", tag("status", status));
	}

	private String trackOrder(Element request)
	{
		Map<String, String> order = find("orders", "orderId", get(request, "orderId"));
		if (order == null)
		{
			return wrap("responseTrackOrder", tag("status", "failure"));
		}
		StringBuilder answer = new StringBuilder(tag("status", "success"));
		for (String[] item : orderItems.get(order.get("orderId")))
		{
			Map<String, String> commodity = commodity(item[0]);
			answer.append(wrap("product", tag("commodityName", hex(commodity.get("name")))
					+ tag("quantity", item[1]) + tag("unit", commodity.get("unit"))
					+ tag("price", item[2]) + tag("status", order.get("status"))));
		}
		return wrap("responseTrackOrder", answer.toString());
	}

	/** The shop's side: it marks a pending order delivered (cancelOrder then answers Delivered). */
	private String deliverOrder(Element request)
	{
		Map<String, String> order = find("orders", "orderId", get(request, "orderId"));
		boolean done = order != null && order.get("status").equals("Pending");
		if (done)
		{
			order.put("status", "Delivered");
		}
		return wrap("responseDeliverOrder", tag("status", done ? "success" : "failure"));
	}

	private String feedback(Map<String, String> request)
	{
		String mobile = get(request, "mobile");
		if (!verifiedMobiles.contains(mobile))
		{
			if (!get(request, "otc").equals(otps.get(mobile)))
			{
				return obj("status", "failure", "otc", otp(mobile));
			}
			verifiedMobiles.add(mobile);
			otps.remove(mobile);
		}
		Map<String, String> feedback = new LinkedHashMap<>();
		for (String field : new String[] {"shopId", "name", "mobile", "comment", "commentType"})
		{
			feedback.put(field, get(request, field));
		}
		feedbacks.add(feedback);
		return obj("status", "success");
	}

	private String registerDevice(Map<String, String> request)
	{
		String id = get(request, "id"), registerId = get(request, "registerId");
		for (Map.Entry<String, Map<String, String>> device : devices.entrySet())
		{
			if (!devices.containsKey(id) && !registerId.isEmpty()
					&& registerId.equals(device.getValue().get("registerId")))
			{
				id = device.getKey();
			}
		}
		id = devices.containsKey(id) ? id : "" + nextId++;
		Map<String, String> device = new LinkedHashMap<>();
		for (String field : new String[] {"name", "registerId", "eMailId"})
		{
			device.put(field, get(request, field));
		}
		devices.put(id, device);
		return obj("status", "success", "id", id);
	}

	private String login(Map<String, String> request)
	{
		Map<String, String> user = find("users", "mobile", get(request, "mobile"));
		if (user == null || !user.get("password").equals(get(request, "password")))
		{
			return obj("status", "failure");
		}
		return obj("status", "success", "userId", user.get("userId"), "userName", user.get("name"),
				"userMobile", user.get("mobile"), "userAddress", user.get("address"),
				"pincode", user.get("pincode"), "emailId", user.get("email"));
	}

	private String viewProfile(Map<String, String> request)
	{
		// appName "CarryBag" names a buyer (userId), any other app a shop's vendor (vendorId).
		String id = get(request, "coordinatorUniqueId");
		boolean buyer = get(request, "appName").equals("CarryBag");
		Map<String, String> user = buyer ? find("users", "userId", id) : null;
		Map<String, String> shop = buyer ? null : find("shops", "vendorId", id);
		if (user != null)
		{
			return obj("status", "success", "name", user.get("name"), "shopName", "", "mobile",
					user.get("mobile"), "address", user.get("address"), "city", user.get("district"),
					"district", user.get("district"), "pincode", user.get("pincode"),
					"description", user.get("email"));
		}
		if (shop != null)
		{
			return obj("status", "success", "name", shop.get("owner"), "shopName", shop.get("shopName"),
					"mobile", shop.get("mobile"), "address", shop.get("location"), "city",
					shop.get("district"), "district", shop.get("district"), "pincode",
					shop.get("pincode"), "description", shop.get("profileType") + ". " + shop.get("policy"));
		}
		return obj("status", "failure");
	}

	private String crashReport(String body)
	{
		if (get(json(body), "report").isEmpty())
		{
			return obj("status", "failure");
		}
		crashReports.add(body);
		return obj("status", "success");
	}

	private String otp(String mobile)
	{
		return otps.computeIfAbsent(mobile, m -> String.format(Locale.ROOT, "%04d", random.nextInt(10000)));
	}

	private List<Map<String, String>> table(String name)
	{
		return seed.get(name);
	}

	private String setting(String name)
	{
		return find("settings", "name", name).get("value");
	}

	private Map<String, String> find(String table, String column, String value)
	{
		for (Map<String, String> row : table(table))
		{
			if (row.get(column).equals(value))
			{
				return row;
			}
		}
		return null;
	}

	private Map<String, String> commodity(String id)
	{
		return find("commodities", "id", id);
	}

	private Set<String> favourites(String userId)
	{
		return favourites.getOrDefault(userId, new LinkedHashSet<>());
	}

	private List<Map<String, String>> shopsIn(String district)
	{
		List<Map<String, String>> shops = new ArrayList<>();
		for (Map<String, String> shop : table("shops"))
		{
			if (shop.get("district").equalsIgnoreCase(district))
			{
				shops.add(shop);
			}
		}
		return shops;
	}

	private boolean inCategory(Map<String, String> shop, String category)
	{
		return !commodities(shop.get("shopId"), category).isEmpty()
				|| (!category.equals("Discount") && words(shop.get("mainCategory"), "//").stream()
						.anyMatch(category::equalsIgnoreCase));
	}

	private List<Map<String, String>> commodities(String shopId, String mainCategory)
	{
		List<Map<String, String>> found = new ArrayList<>();
		for (Map<String, String> commodity : table("commodities"))
		{
			if (commodity.get("shopId").equals(shopId) && (mainCategory.equalsIgnoreCase("Discount")
					? !commodity.get("discount").equals("0")
					: mainCategory.isEmpty() || mainCategory.equals("null")
							|| commodity.get("mainCategory").equalsIgnoreCase(mainCategory)))
			{
				found.add(commodity);
			}
		}
		return found;
	}

	private static boolean delivers(Map<String, String> shop, String pincode)
	{
		List<String> pincodes = words(shop.get("deliveryPincode"), "//");
		return pincodes.contains("All") || pincodes.contains(pincode);
	}

	private static String shopJson(Map<String, String> shop, String idKey)
	{
		return obj("shopName", hex(shop.get("shopName")), "location", hex(shop.get("location")),
				"shopImageUrl", shop.get("image"), "vendorId", shop.get("vendorId"), idKey,
				shop.get("shopId"), "description", shop.get("policy"), "deliveryPincode",
				shop.get("deliveryPincode"), "minOrder", shop.get("minOrder"), "mobile",
				shop.get("mobile"), "mainCategory", shop.get("mainCategory"), "profileType",
				shop.get("profileType"));
	}

	private static String commodityXml(String element, Map<String, String> commodity, boolean favourite)
	{
		String discount = commodity.get("discount");
		return "<" + element + " id=\"" + commodity.get("id") + "\">"
				+ tag("commodityName", hex(commodity.get("name")))
				+ tag("category", hex(commodity.get("category")))
				+ tag("description", hex(commodity.get("description")))
				+ tag("commodityImageUrl", commodity.get("image"))
				+ tag("discount", discount.equals("0") ? "No Discount" : discount)
				+ tag("finalPrice", money(finalPrice(commodity)))
				+ tag("actualPrice", money(number(commodity.get("price"))))
				+ tag("minQty", commodity.get("minQty")) + tag("minUnit", commodity.get("unit"))
				+ tag("unit", commodity.get("unit")) + tag("subUnits", commodity.get("subUnits"))
				+ tag("priceStatus", commodity.get("priceStatus"))
				+ tag("favourite", favourite ? "Yes" : "No")
				+ tag("availableQTY", stock(commodity)) + "</" + element + ">";
	}

	private static double finalPrice(Map<String, String> commodity)
	{
		return number(commodity.get("price")) * (100 - number(commodity.get("discount"))) / 100;
	}

	private static String stock(Map<String, String> commodity)
	{
		return "" + number(commodity.get("stock"));
	}

	private static <T> List<T> page(List<T> items, String pageNo, int size)
	{
		int from = Math.max(0, (int) (number(pageNo) - 1)) * size;
		return items.subList(Math.min(from, items.size()), Math.min(from + size, items.size()));
	}

	private static List<String> words(String text, String separator)
	{
		return text.isEmpty() ? new ArrayList<>() : Arrays.asList(text.split(separator));
	}

	private static double number(String text)
	{
		try
		{
			return Double.parseDouble(text.replace(",", "").trim());
		}
		catch (RuntimeException e)
		{
			return 0;
		}
	}

	private static String money(double amount)
	{
		return String.format(Locale.ROOT, "%.2f", amount);
	}

	private static int compareVersions(String a, String b)
	{
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++)
		{
			int difference = Double.compare(i < x.length ? number(x[i]) : 0, i < y.length ? number(y[i]) : 0);
			if (difference != 0)
			{
				return difference;
			}
		}
		return 0;
	}

	private static String hex(String text)
	{
		StringBuilder hex = new StringBuilder();
		for (byte b : text.getBytes(UTF_8))
		{
			hex.append(String.format("%02x", b));
		}
		return hex.toString();
	}

	private static byte[] image(String name) throws IOException
	{
		int size = 64;
		int[] pixels = new int[size * size];
		Arrays.fill(pixels, Color.HSBtoRGB((name.hashCode() & 0xff) / 256f, 0.5f, 0.8f));
		BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
		image.setRGB(0, 0, size, size, pixels, 0, size);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	private static Element xml(String body) throws Exception
	{
		return DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new InputSource(new StringReader(body))).getDocumentElement();
	}

	private static String get(Element element, String name)
	{
		NodeList nodes = element.getElementsByTagName(name);
		return nodes.getLength() == 0 ? "" : nodes.item(0).getTextContent().trim();
	}

	private static String get(Map<String, String> json, String name)
	{
		String value = json.get(name);
		return value == null ? "" : value;
	}

	private static String tag(String name, String value)
	{
		return "<" + name + ">" + value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				+ "</" + name + ">";
	}

	private static String wrap(String name, String content)
	{
		return "<" + name + ">" + content + "</" + name + ">";
	}

	private static String obj(String... namesAndValues)
	{
		StringJoiner json = new StringJoiner(",", "{", "}");
		for (int i = 0; i < namesAndValues.length; i += 2)
		{
			json.add(quote(namesAndValues[i]) + ":" + quote(namesAndValues[i + 1]));
		}
		return json.toString();
	}

	private static String quote(String text)
	{
		StringBuilder quoted = new StringBuilder("\"");
		for (char c : text.toCharArray())
		{
			quoted.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : "" + c);
		}
		return quoted.append('"').toString();
	}

	private static Map<String, String> json(String body)
	{
		Map<String, String> json = new HashMap<>();
		Matcher pair = Pattern.compile("\"([^\"\\\\]*+(?:\\\\.[^\"\\\\]*+)*+)\"\\s*:\\s*(\"([^\"\\\\]*+(?:\\\\.[^\"\\\\]*+)*+)\"|[^,}\\s]+)")
				.matcher(body);
		while (pair.find())
		{
			json.put(unescape(pair.group(1)), pair.group(3) != null ? unescape(pair.group(3))
					: pair.group(2).equals("null") ? null : pair.group(2));
		}
		return json;
	}

	private static String unescape(String text)
	{
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < text.length(); i++)
		{
			char c = text.charAt(i);
			if (c == '\\')
			{
				c = text.charAt(++i);
				if (c == 'u')
				{
					c = (char) Integer.parseInt(text.substring(i + 1, i + 5), 16);
					i += 4;
				}
				else if ("ntrbf".indexOf(c) >= 0)
				{
					c = "\n\t\r\b\f".charAt("ntrbf".indexOf(c));
				}
			}
			out.append(c);
		}
		return out.toString();
	}
}
