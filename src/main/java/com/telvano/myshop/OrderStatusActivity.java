/*
 * Shows the items of one order. onCreate builds a trackOrder XML request for
 * OrderHistoryActivity.ORDER_ID and starts a WebserviceTask. Its answer arrives on the main thread
 * in parseResponseData, which turns each product element into a ProductItems and fills the list,
 * or shows a message when nothing could be read.
 */
package com.telvano.myshop;

import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.telvano.servercommunicator.WebserviceTask;
import com.telvano.servercommunicator.XMLCreator;
import com.telvano.servercommunicator.XmlParser;
import com.telvano.views.ConfigureLink;
import com.telvano.views.DataItems;
import com.telvano.views.GenericAction;
import com.telvano.views.OrderStatusAdapter;
import com.telvano.views.ProductItems;
import com.telvano.views.TaskCompleteListener;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Lists the items of the order chosen in OrderHistoryActivity (its ORDER_ID), from trackOrder.
 */
public class OrderStatusActivity extends Activity {
	private ListView mlistView;
	private TextView noData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_status_main);
		getActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.header));
		getActionBar().setTitle("Order " + OrderHistoryActivity.ORDER_ID);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		mlistView = (ListView) findViewById(R.id.listView1);
		noData = (TextView) findViewById(R.id.Nodata);
		DataItems request = new DataItems();
		// The order id is read from OrderHistoryActivity's static field, so it must be set before
		// this screen opens.
		request.setRequestXMLdata(new XMLCreator().trackOrderXmlFile(OrderHistoryActivity.ORDER_ID));
		request.setUrl(ConfigureLink.orderTrack);
		WebserviceTask task = new WebserviceTask(this, request);
		task.setFetchMyData(new TaskCompleteListener<DataItems>() {
			@Override
			public void onTaskComplete(DataItems result) {
				// Runs on the main thread, so the views can be changed directly.
				parseResponseData(result);
			}
		});
		task.execute("");
	}

	private void parseResponseData(DataItems response) {
		ArrayList<ProductItems> items = new ArrayList<ProductItems>();
		try {
			XmlParser parser = new XmlParser();
			// A failed call leaves the result null, getDomElement then returns null, and the next
			// line throws; the catch below turns that into an empty list.
			Document doc = parser.getDomElement(response.getResult());
			NodeList nl = doc.getElementsByTagName("product");
			for (int i = 0; i < nl.getLength(); i++) {
				Element e = (Element) nl.item(i);
				ProductItems item = new ProductItems();
				String name = parser.getValue(e, "commodityName");
				// Names that are not valid hex or UTF-8 are shown as they arrived.
				try {
					name = GenericAction.convertHexaToString(name);
				} catch (Exception e1) {
				}
				item.setCommodityName(name);
				item.setQuantity(parser.getValue(e, "quantity"));
				item.setUnit(parser.getValue(e, "unit"));
				item.setCommodityPrice(parser.getValue(e, "price"));
				item.setStatus(parser.getValue(e, "status"));
				items.add(item);
			}
		} catch (Exception e) {
		}
		// An empty list, whether from a failed call, bad XML or an order with no products, shows
		// the message in place of the list.
		if (items.isEmpty()) {
			noData.setVisibility(View.VISIBLE);
			mlistView.setVisibility(View.GONE);
			noData.setText("No item(s) found for this order");
		} else {
			noData.setVisibility(View.GONE);
			mlistView.setVisibility(View.VISIBLE);
			mlistView.setAdapter(new OrderStatusAdapter(this, R.layout.order_status_row, items));
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The up arrow closes the screen and goes back to whatever opened it.
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}
}
