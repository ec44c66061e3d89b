/*
 * Keeps commodity data in the local SQLite file CarryBag.db through Android's SQLiteOpenHelper,
 * using two tables: COMMODITY_DETAILS_TABLE, filled one CommodityTable at a time, and
 * PRODUCT_ITEMS, filled from lists of Commodities together with PNG image bytes. Since onCreate
 * does nothing, createCommodityDetailsTable and createProductItemsTable must run before the other
 * methods touch their table. Inserts, updates and deletes mostly catch exceptions themselves and
 * report a Success or Failure string. Reading methods walk a cursor over a whole table and turn
 * each row into a Commodities or ProductItems object. Prices and quantities are stored and
 * returned as text.
 */
package com.telvano.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.telvano.views.Commodities;
import com.telvano.views.ProductItems;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

public class CommodityFactory extends SQLiteOpenHelper {

	/**
	 * onUpgrade is empty, so raising this version changes no schema; tables exist only through the
	 * two create methods, and their CREATE IF NOT EXISTS leaves an existing table as it is.
	 */
	private static int DATABASE_VERSION = 1;
	private static String DATABASE_NAME = "CarryBag.db";
	private static String TABLE_NAME = "COMMODITY_DETAILS_TABLE";
	private static String TABLE_PRODUCT = "PRODUCT_ITEMS";

	/**
	 * These fields hold SQL column names, and several differ from the field name: ActualPrice is
	 * the price column, DiscountPrice is offerPrice, tempDiscountPrice is tempCommodityPrice and
	 * Image is commodityImage.
	 */
	private static String id = "id";
	private static String tableID = "tableID";
	private static String shopName = "ShopName";
	private static String commodityName = "commodityName";
	private static String categoryName = "categoryName";
	private static String ActualPrice = "price"; // Actual price of commodity.
	private static String unit = "unit";
	private static String offerPercentage = "offerPercentage";
	private static String DiscountPrice = "offerPrice";
	private static String Quantity = "Quantity";
	private static String Image = "commodityImage";
	private static String tempDiscountPrice = "tempCommodityPrice";
	private static String TempQuantity = "TempQuantity";
	private static String subUnits = "subUnits";
	private static String availableQTY = "availableQTY";
	private static String PriceStatus = "PriceStatus";
	private static String commodityImageURL = "commodityImageURL";
	Context context;

	public CommodityFactory(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.context = context;
	}

	/**
	 * Inserts one COMMODITY_DETAILS_TABLE row from data, with shopNames as its shop; the table
	 * must already exist from createCommodityDetailsTable.
	 */
	public String addCommodityDetails(CommodityTable data, String shopNames,
			Bitmap buttonImage) {
		String status = "Success";
		commodityIsExit(data.getCommodityName());
		try {
		 SQLiteDatabase
		 db = getWritableDatabase();
		  ContentValues values = new
		  ContentValues(); values.put(tableID, data.getTableID());
		  values.put(commodityName, data.getCommodityName());
		  values.put(categoryName, data.getCategoryName());
		  values.put(ActualPrice, data.getPrice());
		  // A null offer price throws here, and the catch below then skips the whole insert and
		  // reports Failure.
		  values.put(DiscountPrice, data.getOfferPrice().toString().trim());
		  // tempCommodityPrice begins as a copy of price; updateQunatity later replaces it with
		  // the price it is given.
		  values.put(tempDiscountPrice, data.getPrice());
		  values.put(unit, data.getUnit());
		  values.put(offerPercentage, data.getOfferPercentage());
		  values.put(shopName, shopNames);
		  values.put(Quantity, data.getQuantity());
		  // TempQuantity keeps the starting quantity, since updateQunatity changes only Quantity.
		  values.put(TempQuantity, data.getQuantity());
		  values.put(availableQTY, data.getAvailableQTY());
		  System.out.println("Price state"+data.getPriceStatus());
		  values.put(PriceStatus, data.getPriceStatus());
		  // Insert it into the database
		  db.insert(TABLE_NAME, null, values); 
		  db.close();
		} catch (Exception e) {
			status = "Failure";
		}
		System.out.println("insert status = "+ status);
		return status;
	}

	/**
	 * Returns how many COMMODITY_DETAILS_TABLE rows have exactly this commodity name, e.g. 2 when
	 * two rows are named Rice and 0 when none match.
	 */
	public int commodityIsExit(String name) {
		int count = 0;
		String countQuery = "SELECT * FROM " + TABLE_NAME + " where "
				+ commodityName + "=?";
		SQLiteDatabase db = this.getReadableDatabase();
		// String.valueOf turns a null name into the text null, so a null argument looks for rows
		// named null.
		Cursor cursor = db.rawQuery(countQuery, new String[] { String.valueOf(name) });
		try {
			if (cursor.moveToFirst()) {
				// getCount gives the full match count once the cursor has a first row; an empty
				// result skips this and keeps 0.
				count = cursor.getCount();
			}
			System.out.println("table count "+count);

		} catch (Exception e) {
		}
		cursor.close();
		return count;
	}
	
	/**
	 * Creates PRODUCT_ITEMS (TABLE_PRODUCT). It has image URL, subUnits and availableQTY
	 * columns. The offerPercentage column has no declared type, so SQLite stores its values
	 * without type conversion.
	 */
	public void createProductItemsTable() {
		// Opening for writing first creates the CarryBag.db file if it does not exist yet.
		getWritableDatabase();
		String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_PRODUCT
				+ "("
				+ id + " INTEGER PRIMARY KEY,"
				+ tableID + " TEXT null,"
				+ shopName + " TEXT null,"
				+ commodityName + " TEXT null,"
				+ categoryName + " TEXT null,"
				+ commodityImageURL + " TEXT null,"
				+ subUnits + " TEXT null,"
				
				+ ActualPrice + " TEXT ," // Actual price of commodity
				+ unit + " TEXT ,"
				+ DiscountPrice + " TEXT ,"
				+ tempDiscountPrice + " TEXT ,"
				+ Image + " TEXT ,"
				+ TempQuantity + " TEXT ,"
				+ Quantity + " TEXT ,"
				+ availableQTY + " TEXT ,"
				+ PriceStatus + " TEXT ,"
				+ offerPercentage + ")";
		String results = "Failure";
		try {
			SQLiteDatabase db = getReadableDatabase();
			// IF NOT EXISTS makes repeated calls harmless, but an existing table keeps its old
			// columns even if this statement gains new ones.
			db.execSQL(CREATE_TABLE);
			db.close();
			results = "Success";
		} catch (Exception e) {
		}
		// Errors are only printed here, so callers get no result telling them whether the table
		// was made.
		System.out.println("status == "+results);
	
	}

	/**
	 * Creates COMMODITY_DETAILS_TABLE with the same columns as PRODUCT_ITEMS except
	 * commodityImageURL and subUnits; addCommodityDetails, getAllRecords and updateQunatity need
	 * it to exist.
	 */
	public void createCommodityDetailsTable() {
		getWritableDatabase();
		String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME
				+ "("
				+ id + " INTEGER PRIMARY KEY,"
				+ tableID + " TEXT null,"
				+ shopName + " TEXT null,"
				+ commodityName + " TEXT null,"
				+ categoryName + " TEXT null,"
				
				+ ActualPrice + " TEXT ," // Actual price of commodity
				+ unit + " TEXT ,"
				+ DiscountPrice + " TEXT ,"
				+ tempDiscountPrice + " TEXT ,"
				+ Image + " TEXT ,"
				+ TempQuantity + " TEXT ,"
				+ Quantity + " TEXT ,"
				+ availableQTY + " TEXT ,"
				+ PriceStatus + " TEXT ,"
				+ offerPercentage + ")";
		String results = "Failure";
		try {
			SQLiteDatabase db = getReadableDatabase();
			db.execSQL(CREATE_TABLE);
			db.close();
			results = "Success";
		} catch (Exception e) {
		}
		System.out.println("status == "+results);
	
	}

	/**
	 * Removes every COMMODITY_DETAILS_TABLE row with this name; Success only means no exception
	 * was thrown, so it is also returned when nothing matched.
	 */
	public String deleteCommodity(String name) {
		String status = "Failure";
		try {
			SQLiteDatabase db = getReadableDatabase();
			db.delete(TABLE_NAME, commodityName + "=?",
					new String[] { String.valueOf(name) });
			db.close();
			status = "Success";
		} catch (Exception e) {
		}
		System.out.println("Delete state = "+status);
		return status;
	}
	
	/**
	 * Runs the same delete on COMMODITY_DETAILS_TABLE as deleteCommodity, by commodity name.
	 */
	public String deleteProduct(String deleteCommodity) {
		String status = "Failure";
		try {
			SQLiteDatabase db = getReadableDatabase();
			db.delete(TABLE_NAME, commodityName + "=?",
					new String[] { String.valueOf(deleteCommodity) });
			db.close();
			status = "Success";
		} catch (Exception e) {
		}
		System.out.println("Delete state = "+status);
		return status;
	}

	/**
	 * Empties COMMODITY_DETAILS_TABLE but keeps the table, so inserts can follow without
	 * recreating it; errors are ignored.
	 */
	public void deleteTable() {
		try {
			SQLiteDatabase db = getWritableDatabase();
			db.delete(TABLE_NAME, null, null);
			db.close();
		} catch (Exception e) {
		}
	}
	
	/**
	 * Empties PRODUCT_ITEMS the same way, ignoring errors such as a missing table.
	 */
	public void deleteTableProductItems() {
		try {
			SQLiteDatabase db = getWritableDatabase();
			db.delete(TABLE_PRODUCT, null, null);
			db.close();
		} catch (Exception e) {
		}
	}

	/**
	 * Reads every PRODUCT_ITEMS row into a Commodities object, decoding the stored PNG bytes back
	 * to a Bitmap. A row is dropped without notice when its tableID is not an integer or its image
	 * is NULL, e.g. tableID 12 gives commodity id 12 while abc drops the row.
	 */
	public ArrayList<Commodities> getAllProductsItems() {
		SQLiteDatabase db = this.getReadableDatabase();
		ArrayList<Commodities> productItems = new ArrayList<Commodities>();
		// This query sits outside the per-row try, so a missing PRODUCT_ITEMS table throws to the
		// caller.
		Cursor cursor = db.query(TABLE_PRODUCT, null, null, null, null,
				null, null, null);
		while (cursor.moveToNext()) {
			try {
				Commodities dataItems = new Commodities();
				String commodityNames = cursor.getString(cursor
						.getColumnIndex(commodityName));
				String TempQuntity = cursor.getString(cursor
						.getColumnIndex(TempQuantity));
				String actualPrices = cursor.getString(cursor
						.getColumnIndex(ActualPrice));
				String discountPrice = cursor.getString(cursor
						.getColumnIndex(DiscountPrice));
				String totalprice = cursor.getString(cursor
						.getColumnIndex(tempDiscountPrice));
				String units = cursor.getString(cursor.getColumnIndex(unit));
				String discountPercentage = cursor.getString(cursor
						.getColumnIndex(offerPercentage));
				String quanties = cursor.getString(cursor
						.getColumnIndex(Quantity));
				String tableids = cursor.getString(cursor
						.getColumnIndex(tableID));
				String category = cursor.getString(cursor
						.getColumnIndex(categoryName));
				String availQTY = cursor.getString(cursor
						.getColumnIndex(availableQTY));
				
				byte[] commodityImage = cursor.getBlob( cursor.getColumnIndex(Image) );
		        final Bitmap ActualBitmap =
		                BitmapFactory.decodeByteArray(commodityImage, 0, commodityImage.length);
				Bitmap imageBitmaps = BitmapFactory.decodeStream(new ByteArrayInputStream(commodityImage));
				String imageURL = cursor.getString(cursor.getColumnIndex(commodityImageURL));
				String priceStatus=cursor.getString(cursor.getColumnIndex(PriceStatus));

				dataItems.setCommodityName(commodityNames);
				dataItems.setCommodityType(category);
				dataItems.setDiscount(discountPercentage);
				dataItems.setActualprice(actualPrices);
				dataItems.setDiscountPrice(discountPrice);
				dataItems.setImage(imageBitmaps);
				// The single unit column fills both unit and minimum unit, and the single Quantity
				// column fills both minimum quantity and quantity, matching how insertProductItems
				// stored them.
				dataItems.setUnit(units);
				dataItems.setMinuminQty(quanties);
				dataItems.setMinuminUnit(units);
				dataItems.setCommodityId(Integer.parseInt(tableids));
				dataItems.setQunatity(quanties);
				dataItems.setCommodityImage(imageURL);
				dataItems.setPriceStatus(priceStatus);
				dataItems.setAvailableQTY(availQTY);
				productItems.add(dataItems);

			} catch (Exception e) {
			}

		}//end while loop.
		cursor.close();
		System.out.println("size of data == "+ productItems.size());
		return productItems;
	}
	
	/**
	 * Reads every COMMODITY_DETAILS_TABLE row into a ProductItems object without any image. The
	 * total price comes from tempCommodityPrice and the temp quantity from TempQuantity, and a row
	 * whose tableID fails Integer.parseInt is printed and skipped.
	 */
	public ArrayList<ProductItems> getAllRecords() {
		SQLiteDatabase db = this.getReadableDatabase();
		ArrayList<ProductItems> productItems = new ArrayList<ProductItems>();
		Cursor cursor = db.query(TABLE_NAME, null, null, null, null,
				null, null, null);
		while (cursor.moveToNext()) {
			try {
				ProductItems dataItems = new ProductItems();
				String commodityNames = cursor.getString(cursor
						.getColumnIndex(commodityName));
				String TempQuntity = cursor.getString(cursor
						.getColumnIndex(TempQuantity));
				String actualPrices = cursor.getString(cursor
						.getColumnIndex(ActualPrice));
				String discountPrice = cursor.getString(cursor
						.getColumnIndex(DiscountPrice));
				String totalprice = cursor.getString(cursor
						.getColumnIndex(tempDiscountPrice));
				String units = cursor.getString(cursor.getColumnIndex(unit));
				String discountPercentage = cursor.getString(cursor
						.getColumnIndex(offerPercentage));
				String quanties = cursor.getString(cursor
						.getColumnIndex(Quantity));
				String tableids = cursor.getString(cursor
						.getColumnIndex(tableID));
				String priceStatus=cursor.getString(cursor.getColumnIndex(PriceStatus));
				String availQTY = cursor.getString(cursor
						.getColumnIndex(availableQTY));

				dataItems.setCommodityName(commodityNames);
				dataItems.setDiscountPercent(discountPercentage);
				dataItems.setCommodityPrice(actualPrices);
				dataItems.setTotalPrice(totalprice);
				dataItems.setDiscountPrice(discountPrice);
				dataItems.setUnit(units);
				dataItems.setTempQty(TempQuntity);
				dataItems.setQuantity(quanties);
				dataItems.setAvailableQTY(availQTY);
				dataItems.setCommodityId(Integer.parseInt(tableids));
				System.out.println("Price state1"+priceStatus);
				dataItems.setPriceStatus(priceStatus);

				productItems.add(dataItems);

			} catch (Exception e) {
				e.printStackTrace();
			}

		}//end while loop.
		cursor.close();
		return productItems;
	}
	
	/**
	 * Counts all COMMODITY_DETAILS_TABLE rows, giving 0 for an empty table; the finally closes the
	 * cursor even if moving it throws.
	 */
	public int getRecordsCount() {
			String countQuery = "SELECT * FROM " + TABLE_NAME;
			SQLiteDatabase db = this.getReadableDatabase();
			Cursor cursor = db.rawQuery(countQuery, null);
			
			int count = 0;
			try {
				if (cursor.moveToFirst()) {
					count = cursor.getCount();
				}

			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}

			return count;
		}

	
	
	/**
	 * Inserts one PRODUCT_ITEMS row per entry. An exception ends the loop and reports Failure, and
	 * rows inserted before it stay in the table.
	 */
	public String insertProductItems(ArrayList<Commodities> commodity) {
		// Stays null when the list is empty, since only a completed insert sets Success, so an
		// empty list returns null rather than Success.
		String status = null;
		
		try {
			SQLiteDatabase db = getWritableDatabase();

			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			for (int i = 0; i < commodity.size(); i++) {
				System.out.println("offer price"+ commodity.get(i).getDiscountPrice());
				System.out.println("offer Actual"+ commodity.get(i).getActualprice());
				// Each row stores only its own image bytes
				baos.reset();
				// A null image throws here and ends the batch as Failure; PNG is lossless, so the
				// quality value 100 has no effect.
				commodity.get(i).getImage()
						.compress(Bitmap.CompressFormat.PNG, 100, baos);
				byte[] commodityImage = baos.toByteArray();
				ContentValues values = new ContentValues();
				values.put(tableID, commodity.get(i).getCommodityId());
				values.put(commodityName, commodity.get(i).getCommodityName());
				values.put(categoryName, commodity.get(i).getCommodityType());
				values.put(ActualPrice, commodity.get(i).getActualprice());
				values.put(DiscountPrice, commodity.get(i).getDiscountPrice());
				// Both price columns start as the discount price here, while addCommodityDetails
				// seeds tempCommodityPrice from the actual price.
				values.put(tempDiscountPrice, commodity.get(i).getDiscountPrice());
				values.put(unit, commodity.get(i).getMinuminUnit());
				values.put(offerPercentage, commodity.get(i).getDiscount());
				values.put(shopName, ""); 
				values.put(Quantity, commodity.get(i).getMinuminQty());
				values.put(TempQuantity, commodity.get(i).getMinuminQty());
				values.put(Image, commodityImage);
				values.put(commodityImageURL, commodity.get(i).getCommodityImage());
				values.put(PriceStatus, commodity.get(i).getPriceStatus());
				values.put(availableQTY, commodity.get(i).getAvailableQTY());
				// Inserting Row
				db.insert(TABLE_PRODUCT, null, values);
				status = "Success";
			}// end of for loop
			
			db.close();
		} catch (Exception e) {
			status = "Failure";
		}
		System.out.println("insert status = "+ status);

		return status;
	}//end insert

	/**
	 * Creates nothing when CarryBag.db is new; tables come only from the two create methods.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Replaces the stored image of every PRODUCT_ITEMS row named commName with buttonImage as PNG
	 * bytes; a null bitmap throws and returns Failure, and no matching row still returns Success.
	 */
	public String updateData(Bitmap buttonImage, String commName) {
		String status = "Failure"; 
		try {
			SQLiteDatabase db = getWritableDatabase();
			
			
			ByteArrayOutputStream baos = new ByteArrayOutputStream(); 
	        buttonImage.compress(Bitmap.CompressFormat.PNG, 100, baos); 
	        byte[] image = baos.toByteArray();
			 
			
			 ContentValues contentValues = new ContentValues(); 
			 contentValues.put(Image, image);
			 
			  db.update(TABLE_PRODUCT, contentValues, commodityName + "=?", new String[] { String.valueOf(commName) });
			  System.out.println("query "+ db.toString()); 
			  status = "Success";
			 
		} catch (Exception e) {

		}
		
		System.out.println("=== Status ===" + status);
		
		return status;
	}
	
	/**
	 * Sets Quantity to newQuantity and tempCommodityPrice to price in every
	 * COMMODITY_DETAILS_TABLE row named name, leaving TempQuantity at its inserted value.
	 */
	public String updateQunatity(String newQuantity, String name, double price) {
		
		String status = "Failure"; 
		
		try 
		{
			 SQLiteDatabase db = getWritableDatabase();
			 ContentValues contentValues = new ContentValues(); 
			 contentValues.put(Quantity, newQuantity);
			 // String.valueOf on a double writes a decimal part, e.g. 40 is stored as 40.0 and
			 // 45.5 as 45.5, so readers must parse this column as a number.
			 contentValues.put(tempDiscountPrice, String.valueOf(price));
			 System.out.println("price "+ price);
			  db.update(TABLE_NAME, contentValues, commodityName + "=?", new String[] { String.valueOf(name) });
			  System.out.println("query "+ db.toString()); 
			  status = "Success";
		} catch (Exception e) {

		}
		System.out.println("=== Status ===" + status);
		
		return status;
	}

}
