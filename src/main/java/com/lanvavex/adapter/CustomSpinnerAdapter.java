/*
 * Serves a StateModel list to a spinner. Count, items and emptiness come straight from the list,
 * and both the closed view and each drop-down row are built by getRow, which shows the state name.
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

import com.lanvavex.model.StateModel;
import com.dalnerix.activity.R;

import java.util.List;

/**
 * The state spinner's adapter, built like CustomCityAdapter: the item is the StateModel and the
 * item id is its state id.
 */
@SuppressLint("InflateParams")
public class CustomSpinnerAdapter implements SpinnerAdapter {

	Context context;
	List<StateModel> listSpinner;

	public CustomSpinnerAdapter(Context context, List<StateModel> listSpinner) {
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
		// hasStableIds returns false, so the spinner does not rely on these ids staying tied to
		// positions.
		return listSpinner.get(pos).getId();
	}

	@Override
	public int getItemViewType(int position) {
		// There is one row layout, matching getViewTypeCount's 1.
		return 0;
	}

	@Override
	public View getView(int pos, View v, ViewGroup parent) {
		// The recycled view is ignored, so every call inflates a new row.
		return getRow(pos);
	}

	@Override
	public View getDropDownView(int pos, View v, ViewGroup parent) {
		return getRow(pos);
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isEmpty() {
		return listSpinner.isEmpty();
	}

	/**
	 * Observers are ignored, as in CustomCityAdapter: a changed list needs a new adapter.
	 */
	@Override
	public void registerDataSetObserver(DataSetObserver observer) { }

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) { }

	private View getRow(int pos) {
		final LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent, so layout params on the row's root element are not applied.
		View v = inflater.inflate(R.layout.row_spinner_text, null);
		TextView textview = (TextView) v.findViewById(R.id.txtDropDown);
		textview.setText(listSpinner.get(pos).getStateName());
		return v;
	}
}
