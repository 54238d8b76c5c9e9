/*
 * Binds a list of DryCleanerData entries to list rows, filling each new or recycled row with the
 * name, estimated date, total price and a five-star rating strip. Each row gets two click
 * handlers. Tapping the name opens DryCleanerDetailActivity for a result with request code 127.
 * Tapping the row container starts TransactionDetailActvity with the whole entry and then finishes
 * the current screen. Both handlers cast the stored Context to Activity, so the adapter must be
 * built with an Activity. The adapter keeps a reference to the caller's list rather than a copy,
 * so each getView reads whatever that list holds at the time.
 */
package com.lanvavex.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvavex.model.DryCleanerData;
import com.lanvavex.utility.SystemUtils;
import com.dalnerix.activity.DryCleanerDetailActivity;
import com.dalnerix.activity.R;
import com.dalnerix.activity.TransactionDetailActvity;

import java.util.ArrayList;

@SuppressLint("InflateParams")
public class DryCleanerListAdapter extends BaseAdapter {

	/**
	 * Used to inflate rows and, cast to Activity, to launch screens from the click handlers.
	 */
	Context context;
	/**
	 * Row positions index this list directly, so getCount, getItem and getView all agree on which
	 * entry a position means.
	 */
	ArrayList<DryCleanerData> arrayList;
	

	public DryCleanerListAdapter(Context context,
			ArrayList<DryCleanerData> arrayList) {

		this.context = context;
		this.arrayList = arrayList;

	}

	@Override
	public int getCount() {
		return arrayList.size();
	}

	@Override
	public Object getItem(int pos) {
		return arrayList.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		// The position doubles as the id, so ids shift whenever the list is reordered or changed.
		return pos;
	}

	@Override
	public View getView(final int pos, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// A recycled row is reused as it is. Every view in it is set again below, including all
		// five stars in every branch, so nothing from the previous entry stays visible.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.row_dry_cleaner, null);
		}
		RelativeLayout relView=(RelativeLayout) convertView.findViewById(R.id.relView);
		TextView txtName = (TextView) convertView
				.findViewById(R.id.txtDryClenaerName);
		TextView txtEstimatedDays = (TextView) convertView
				.findViewById(R.id.txtEstimatedDays);
		TextView txtRupees = (TextView) convertView
				.findViewById(R.id.txtRupees);
		
		ImageView rating1=(ImageView)convertView.findViewById(R.id.starFirst);
		ImageView rating2 =(ImageView)convertView.findViewById(R.id.starSecond);
		ImageView rating3 =(ImageView)convertView.findViewById(R.id.starThird);
		ImageView rating4 =(ImageView)convertView.findViewById(R.id.starFourth);
		ImageView rating5 =(ImageView)convertView.findViewById(R.id.starFifth);

		txtName.setText(arrayList.get(pos).getLaundryName().toUpperCase());
		txtEstimatedDays.setText("Estimated Date  "+SystemUtils.formatDate(arrayList.get(pos).getEstimateDate()));
		// The newline puts the price on the line below the "Rs." label.
		txtRupees.setText("Rs.\n"+arrayList.get(pos).getTotalPrice());
		
		// pos is final so the anonymous listener can capture it. Listeners are replaced on each
		// bind, so a reused row always acts on the entry it currently shows.
		txtName.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intentDetail = new Intent(context,DryCleanerDetailActivity.class);
				// The detail screen gets only the id, under the key "dryCleanerId". Its result
				// returns to the host activity's onActivityResult with request code 127.
				intentDetail.putExtra("dryCleanerId", arrayList.get(pos).getDryCleanerId());
				((Activity) context).startActivityForResult(intentDetail,127);
				((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			}
		});
		
       // The rating arrives as text. The exact string "null", or "Not Available" in any letter
       // case, means no rating and shows five empty stars.
       if (!arrayList.get(pos).getRating().equals("null") && !arrayList.get(pos).getRating().equalsIgnoreCase("Not Available")) {

           // Text that is not a number makes parseFloat throw NumberFormatException.
           float rating = Float.parseFloat(arrayList.get(pos).getRating());
           

           // The cast drops the fraction, so 3.7 fills three stars. A value such as 0.5 becomes 0
           // and, like anything above 5, falls to default with all stars empty.
           switch ((int) rating) {
               case 1:
                   rating1.setImageResource(R.drawable.blue_star);
                   rating2.setImageResource(R.drawable.offwhite_star);
                   rating3.setImageResource(R.drawable.offwhite_star);
                   rating4.setImageResource(R.drawable.offwhite_star);
                   rating5.setImageResource(R.drawable.offwhite_star);
                   break;
               case 2:
                   rating1.setImageResource(R.drawable.blue_star);
                   rating2.setImageResource(R.drawable.blue_star);
                   rating3.setImageResource(R.drawable.offwhite_star);
                   rating4.setImageResource(R.drawable.offwhite_star);
                   rating5.setImageResource(R.drawable.offwhite_star);
                   break;
               case 3:
                   rating1.setImageResource(R.drawable.blue_star);
                   rating2.setImageResource(R.drawable.blue_star);
                   rating3.setImageResource(R.drawable.blue_star);
                   rating4.setImageResource(R.drawable.offwhite_star);
                   rating5.setImageResource(R.drawable.offwhite_star);
                   break;
               case 4:
                   rating1.setImageResource(R.drawable.blue_star);
                   rating2.setImageResource(R.drawable.blue_star);
                   rating3.setImageResource(R.drawable.blue_star);
                   rating4.setImageResource(R.drawable.blue_star);
                   rating5.setImageResource(R.drawable.offwhite_star);
                   break;
               case 5:
                   rating1.setImageResource(R.drawable.blue_star);
                   rating2.setImageResource(R.drawable.blue_star);
                   rating3.setImageResource(R.drawable.blue_star);
                   rating4.setImageResource(R.drawable.blue_star);
                   rating5.setImageResource(R.drawable.blue_star);
                   break;

               default:
            	   rating1.setImageResource(R.drawable.offwhite_star);
                   rating2.setImageResource(R.drawable.offwhite_star);
                   rating3.setImageResource(R.drawable.offwhite_star);
                   rating4.setImageResource(R.drawable.offwhite_star);
                   rating5.setImageResource(R.drawable.offwhite_star);
                   break;

           }

       }else{
    	   rating1.setImageResource(R.drawable.offwhite_star);
           rating2.setImageResource(R.drawable.offwhite_star);
           rating3.setImageResource(R.drawable.offwhite_star);
           rating4.setImageResource(R.drawable.offwhite_star);
           rating5.setImageResource(R.drawable.offwhite_star);
       }
		
		
		
		// The whole entry travels as an extra, which compiles only because DryCleanerData is
		// Serializable or Parcelable. Finishing afterwards removes this list from the back stack.
		relView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intentBook = new Intent(context,
						TransactionDetailActvity.class);
				intentBook.putExtra("dryCleanerObj", arrayList.get(pos));
				((Activity) context).startActivity(intentBook);
				((Activity) context).overridePendingTransition(
						R.anim.slide_in_right, R.anim.slide_out_left);
				((Activity) context).finish();
			}
		});
		

		return convertView;
	}

}
