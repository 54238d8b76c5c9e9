/*
 * Supplies a spinner with one text row per city and shows the city name both in the closed spinner
 * and in its drop-down list. Every call inflates a new row_spinner_text view and ignores any view
 * offered for reuse. The observer methods keep nothing, so the spinner is not told when the list
 * changes.
 */
package com.lanvavex.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.lanvavex.model.CityModel;
import com.dalnerix.activity.R;

import java.util.List;

@SuppressLint("InflateParams") 
public class CustomCityAdapter implements SpinnerAdapter {

	Context context;
	List<CityModel> listSpinner;

	public CustomCityAdapter(Context context, List<CityModel> listSpinner) {
		this.context = context;
		this.listSpinner = listSpinner;
	}
	
	@Override
	public int getCount() {
		return listSpinner.size();
	}

	@Override
	public Object getItem(int pos) {
		return listSpinner.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		// The item id is the city's own id, yet hasStableIds reports false.
		return listSpinner.get(pos).getId();
	}

	@Override
	public int getItemViewType(int position) {
		return 0;
	}

	@Override
	@SuppressLint("ViewHolder")
	public View getView(final int pos, View v, ViewGroup parent) {
		final LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		v = inflater.inflate(R.layout.row_spinner_text, null);
		TextView textview = (TextView) v.findViewById(R.id.txtDropDown);
		// The null check keeps a layout without txtDropDown from throwing here; getDropDownView
		// has no such check.
		if (textview != null) {
			textview.setText(listSpinner.get(pos).getCityName());
		}
		return v;
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	/**
	 * This reports empty when the list has no cities.
	 */
	@Override
	public boolean isEmpty() {
		return listSpinner.isEmpty();
	}
	
	@Override
	public void registerDataSetObserver(DataSetObserver observer) { }

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) { }

	@Override
	public View getDropDownView(int position, View v, ViewGroup parent) {
		final LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		v = inflater.inflate(R.layout.row_spinner_text, null);
		TextView textview = (TextView) v.findViewById(R.id.txtDropDown);
		textview.setText(listSpinner.get(position).getCityName());
		return v;
	}
}
