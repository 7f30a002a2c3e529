package com.solnevo.cliplol.widget;

import android.content.Context;
import android.support.v7.widget.SearchView;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;

/**
 * The action bar's search view, whose suggestion clicks go to a listener of the caller's. The
 * suggestion list's items are the suggestion provider's Cursor rows.
 */
public class CustomSearchView extends SearchView {

	public CustomSearchView(Context context) {
		super(context);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		AutoCompleteTextView text = (AutoCompleteTextView) findViewById(android.support.v7.appcompat.R.id.search_src_text);
		text.setOnItemClickListener(listener);
	}
}
