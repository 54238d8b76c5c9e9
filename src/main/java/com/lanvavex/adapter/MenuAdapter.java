/*
 * Supplies menu rows from ToggleModel entries. Each row is a single TextView showing the entry's
 * title with its drawable on the left. The icon's pixel size is chosen from the screen size class
 * in the current configuration.
 */
package com.lanvavex.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvavex.model.ToggleModel;
import com.dalnerix.activity.R;

import java.util.ArrayList;

public class MenuAdapter extends BaseAdapter{

	Context context;
	ArrayList<ToggleModel> menuList;
	
	
	public MenuAdapter(Context context,ArrayList<ToggleModel> menuList){
		this.context=context;
		this.menuList=menuList;
	}
	
	@Override
	public int getCount() {
		return menuList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the title string, not the model, so code that reads the clicked item gets text.
		return menuList.get(position).getDrMenutitle();
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart; only the position can.
		return 0;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.row_toggle_menu, null);
		}
		TextView txtMenu=(TextView)convertView.findViewById(R.id.txtMenu);
		txtMenu.setText(menuList.get(position).getDrMenutitle());
		
		//setting the menu drawable to the textview
		Drawable img=context.getResources().getDrawable(menuList.get(position).getDrDrawable());
		// The mask keeps only the size-class bits of screenLayout and drops the other layout
		// flags, so the value can be compared with the SIZE constants.
		int screenSize = context.getResources().getConfiguration().screenLayout &
		        Configuration.SCREENLAYOUT_SIZE_MASK;

		// The bounds are in pixels: 30x30 on large and extra large screens and 20x20 on normal and
		// small ones. Other size classes set no bounds here.
		switch(screenSize) {
		    case Configuration.SCREENLAYOUT_SIZE_XLARGE:
		    case Configuration.SCREENLAYOUT_SIZE_LARGE:
		        img.setBounds(0, 0, 30, 30);
		        txtMenu.setCompoundDrawablePadding(10);
		        break;
		    case Configuration.SCREENLAYOUT_SIZE_NORMAL:
		    	img.setBounds(0, 0, 20, 20);
		    	txtMenu.setCompoundDrawablePadding(10);
		        break;
		    case Configuration.SCREENLAYOUT_SIZE_SMALL:
		    	img.setBounds(0, 0, 20, 20);
		    	txtMenu.setCompoundDrawablePadding(10);
		        break;
		}
		// Only the left slot gets the icon; passing null clears the top, right and bottom slots.
		txtMenu.setCompoundDrawables(img, null , null, null);
		
		return convertView;
	}

}
