/*
 * Shows the rows stored in the local cart, grouped by service, and lets the user either go back to
 * add more or move on to choosing a dry cleaner. onCreate asks CartRepository for
 * getUniqueServiceNameWithoutZero, loads each name's rows with getCartValuefromService, and wraps
 * each set in a CartExpandableModel group. The groups go to CartExpandableAdapter together with
 * the two total TextViews. getCountCloth re-reads every row from the repository to fill the cloth
 * total. The find-cleaner button continues only when some row has a positive count; back and the
 * add-more button return result code 111 to the caller.
 */
package com.dalnerix.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvavex.adapter.CartExpandableAdapter;
import com.lanvavex.model.AddToCartModel;
import com.lanvavex.model.CartExpandableModel;
import com.lanvavex.repository.CartRepository;
import com.lanvavex.utility.Utils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;

import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONObject;

public class ShowCartActivity extends AppCompatActivity {
	ExpandableListView expandableListCart;
	TextView txtTotalCloth,txtTotalService,txtHeader;
	AddToCartModel addToCartModel;
	 JSONObject jsonObject;
     JSONArray jsonArray;  
     String jsonMsg, jsonString;
     
     List<AddToCartModel> liAddToCartModels;
     ArrayList<String> arrayList;
     ArrayList<CartExpandableModel> aExpandableModels;
     /**
      * Created once in onCreate and read again by getCountCloth and the find-cleaner click, each
      * time straight from storage.
      */
     CartRepository cartRepository;
     ImageView findErrow;
     Button btnselectCloth,btnshowDryCleaner;
     CartExpandableAdapter cartAdapter;
     View mView;
     ActionBar actionBar;
     
     List<HashMap<String,Object>> listCart, listFinal ;
     HttpEntity resEntity;
     
     private Toolbar toolBar;

	@SuppressLint("InflateParams")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_to_cart);
		
		txtTotalCloth = (TextView) findViewById(R.id.txtTotalClothCount);
		txtTotalService = (TextView) findViewById(R.id.txtTotalServices);
		expandableListCart = (ExpandableListView) findViewById(R.id.listExpandableCart);
		// The arrow indicator is hidden because groups can never be collapsed.
		expandableListCart.setGroupIndicator(null);
		btnshowDryCleaner = (Button) findViewById(R.id.btnFindCleaner);
		btnselectCloth = (Button) findViewById(R.id.btnAddMore);
		findErrow = (ImageView) findViewById(R.id.find_errow);

		toolBar = (Toolbar)findViewById(R.id.toolbar_view);
        setSupportActionBar(toolBar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		 getSupportActionBar().setDefaultDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Cart");
        
		
		try {
			// The constructor may throw SQLException, which is only logged.
			cartRepository = new CartRepository(this);
		} catch (SQLException e1) {
			e1.printStackTrace();
		}
		
		aExpandableModels = new ArrayList<CartExpandableModel>();
		arrayList = new ArrayList<String>();
		// Replaces the empty list made on the line above; each name becomes one group, in the
		// order the repository returns them.
		arrayList = cartRepository.getUniqueServiceNameWithoutZero();
		 
		 for (int i = 0; i < arrayList.size(); i++) {
			 liAddToCartModels = cartRepository.getCartValuefromService(arrayList.get(i));
			 CartExpandableModel cartExpandableModel = new CartExpandableModel();
			 cartExpandableModel.setServiceName(arrayList.get(i));
			 cartExpandableModel.setListAddCart(liAddToCartModels);
			 aExpandableModels.add(cartExpandableModel);
			 
		}
		 
		 cartAdapter = new CartExpandableAdapter(ShowCartActivity.this, aExpandableModels, txtTotalService, txtTotalCloth);
		 
		 expandableListCart.setAdapter(cartAdapter);
	     
		 // Every group starts expanded; together with the click listener below, they stay that
		 // way.
		 for(int i=0; i < aExpandableModels.size(); i++) {
	            expandableListCart.expandGroup(i);
	        }
		 
		//  to prevent collapse
		 expandableListCart.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			    @Override
			    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

			      // Returning true consumes the group click, so the list never runs its default
			      // collapse.
			      return true;

			    }

			});
		 // Lets focusable child views inside the rows take focus before the list itself.
		 expandableListCart.setDescendantFocusability(ExpandableListView.FOCUS_AFTER_DESCENDANTS);
		 
		 // With no groups, the cloth total keeps its layout text instead of showing "Cloths: 0".
		 if(aExpandableModels.size()>0){
			 txtTotalCloth.setText("Cloths: "+getCountCloth());
		 }
		 
		 btnselectCloth.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					ShowCartActivity.this.onBackPressed();
					
				}
			});
		 
		 btnshowDryCleaner.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					    
					     // Rebuilt on every click from a fresh getAll(), so any changes made
					     // through the adapter are seen.
					     liAddToCartModels = new ArrayList<AddToCartModel>();
					     listCart = new ArrayList<HashMap<String, Object>>();
					     listFinal = new ArrayList<HashMap<String, Object>>();
					     liAddToCartModels = cartRepository.getAll();
						
						ListIterator<AddToCartModel> itr = liAddToCartModels.listIterator();  

					     
					     while(itr.hasNext()){  
					      AddToCartModel atcModel = itr.next();
					      HashMap<String, Object> map = new HashMap<String, Object>();
					      
					      map.put("cloth_cat_id", atcModel.getClothId());
					      map.put("service_id", atcModel.getServiceId());
					      map.put("quantity", atcModel.getCount());
					      // Only rows with a positive count are kept; for counts 2, 0 and 1,
					      // listCart ends with two maps.
					      if (atcModel.getCount()>0) {
					    	  listCart.add(map);	
						}
					     }
					     
					     if(listCart.size()>0){
					    	 Intent intentFindCleaner = new Intent(ShowCartActivity.this,DryCleanersListActivity.class);
						     startActivity(intentFindCleaner);
						     // Finishing removes the cart from the back stack and sends no result
						     // to the caller.
						     finish();
					     }else{
					    	 
						        final Dialog dialog = new Dialog(ShowCartActivity.this);
						        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
								View view1 = inflater.inflate(R.layout.custom_dialog, null, false);
								dialog.setCanceledOnTouchOutside(false);
								dialog.setCancelable(false);
						        
						        dialog.setContentView(view1);
						        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
						        dialog.getWindow().setGravity(Gravity.CENTER);
						       	       
						        // The width is 300 pixels rather than dp, so it looks narrower on
						        // denser screens.
						        dialog.getWindow().setLayout(300, ViewGroup.LayoutParams.WRAP_CONTENT);
						         
								TextView txtNoData = (TextView) dialog.findViewById(R.id.textName);
								txtNoData.setText(getString(R.string.please_select_laundry_item));	
								Button btnYes = (Button) dialog.findViewById(R.id.btnYes);
						        btnYes.setOnClickListener(new View.OnClickListener() {

						           @Override
						            public void onClick(View v) {
						            	
						                dialog.dismiss();
						            }
						        });
						        dialog.show();
							      // The toast repeats the dialog's message.
							      Utils.showCustumToast(getString(R.string.please_select_laundry_item), getApplicationContext());
		    
					     }
					
					
				}
			});
	}//-----end onCreate-----------------

    /**
     * Sums getCount() over every cart row, including rows with a count of zero; counts 2, 0 and 3
     * give 5.
     */
    public int getCountCloth() {
        int totalCount = 0;
        
        liAddToCartModels =  cartRepository.getAll();
        ListIterator<AddToCartModel> it = liAddToCartModels.listIterator();  
     
        while(it.hasNext()){  
          totalCount = totalCount + it.next().getCount();
         }
        
        return totalCount;
      }
	
	@Override
	public void onBackPressed() {
		
		// Result code 111 is set before super.onBackPressed() finishes the activity; the add-more
		// button reaches this too.
		setResult(111);
		super.onBackPressed();
		finish();
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	   // Handle action bar item clicks here. The action bar will
	   // automatically handle clicks on the Home/Up button, so long
	   // as you specify a parent activity in AndroidManifest.xml.
	   int id = item.getItemId();
	   // Up finishes without setResult, so the caller gets RESULT_CANCELED instead of 111.
	   if(id == android.R.id.home){
	           finish();
	           return true;
	       }

	   return super.onOptionsItemSelected(item);
	}
	
}
