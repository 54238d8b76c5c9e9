/*
 * Shows an order as an expandable list. Each PriceExpandableModel is a group headed by its cloth
 * name and a category icon, and that model's price list supplies the child rows with service name,
 * price and quantity. Group and child positions index straight into these lists, so any change to
 * them must be followed by a refresh, or the counts and bound rows will disagree. Prices and
 * quantities are shown on Buttons, and child rows report themselves as not selectable.
 */
package com.lanvavex.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.lanvavex.model.PriceExpandableModel;
import com.lanvavex.utility.StatusCheckerUtility;
import com.dalnerix.activity.R;

import java.util.List;

public class OrderDetailAdapter extends BaseExpandableListAdapter{
	
	Context context;
	List<PriceExpandableModel> liExpandableModels;
	
	
	public OrderDetailAdapter(Context context,List<PriceExpandableModel> liExpandableModels){
		this.context=context;
		this.liExpandableModels=liExpandableModels;
	}
	
	@Override
	public int getGroupCount() {
		return liExpandableModels.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// The child count is the size of the group's price list; an empty list gives a group that
		// expands to nothing.
		return liExpandableModels.get(groupPosition).getListPrice().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return liExpandableModels.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return liExpandableModels.get(groupPosition).getListPrice().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// The child position serves as its id, which only identifies a row within its group.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		// Returning false tells the list that ids may change between data sets, so it cannot rely
		// on them to keep track of rows.
		return false;
	}

	
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		if (convertView == null) {
			// A new group row is inflated from row_price_list_edit; a recycled one is reused as it
			// is.
			convertView = inflater.inflate(R.layout.row_price_list_edit,
					null);
		}
		 TextView txtHeadingName = (TextView) convertView.findViewById(R.id.txtHeadingName);
		 StatusCheckerUtility.setTypeFace(txtHeadingName, context);
		 
		 txtHeadingName.setText(liExpandableModels.get(groupPosition).getClothName());
		 
		 int clothSuperCat=liExpandableModels.get(groupPosition).getClothSuperCatId();
		
		 // Super categories 1 to 4 pick an icon. Any other value sets no drawable here, so a
		 // recycled header keeps the icon it showed before.
		 switch(clothSuperCat){
		 
		 case 1:
			 txtHeadingName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.mens_cat, 0, 0, 0);
			 break;
		 case 2:
			 txtHeadingName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.women_cat, 0, 0, 0);
			 break;
			 
		 case 3:
			 txtHeadingName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.kids_cat, 0, 0, 0);
			 break;
			 
		 case 4:
			 txtHeadingName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.others_cat, 0, 0, 0);
			 break;
			
		 }
		 
		 // The padding is set for every group, whether or not an icon was chosen.
		 txtHeadingName.setCompoundDrawablePadding(10);
		 
		return convertView;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		if (convertView == null) {
			// Child rows have their own layout and are recycled separately from group rows.
			convertView = inflater.inflate(R.layout.row_order_detail_child,
					null);
		}

		TextView txtServiceName = (TextView) convertView.findViewById(R.id.txtOrderServiceName);
		
		StatusCheckerUtility.setTypeFace(txtServiceName, context);
		Button edtPrice = (Button) convertView.findViewById(R.id.edtOrderServicePrice);
		Button edtQuantitiy = (Button) convertView.findViewById(R.id.edtOrderServiceQuantity);

		
		txtServiceName.setText(liExpandableModels.get(groupPosition).getListPrice().get(childPosition).getService_name());
		// Joining with an empty string turns the value into text, so the String overload of
		// setText is used whatever type the getter returns.
		edtPrice.setText(""+liExpandableModels.get(groupPosition).getListPrice().get(childPosition).getPrice());
		edtQuantitiy.setText(""+liExpandableModels.get(groupPosition).getListPrice().get(childPosition).getQuantity());
		
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Children are reported as not selectable, so the list treats child rows as disabled
		// items.
		return false;
	}

}
