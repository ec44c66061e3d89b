package com.telvano.views;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.telvano.myshop.R;

import java.util.ArrayList;

/**
 * The main categories in the action bar's list navigation.
 */
public class NavigationAdapter extends ArrayAdapter<String> {

	public NavigationAdapter(Context context, ArrayList<String> items) {
		super(context, R.layout.drop_down_action, R.id.text1, items);
	}
}
