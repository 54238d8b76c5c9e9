/*
 * Backs a list of cloth items for one service. Each row shows a picture, the cloth name and a
 * count that plus and minus buttons change. Each count change goes through updateData to the cart
 * repository, keyed by cloth id and the adapter's service id, which either updates the existing
 * cart row or creates one. When the context is ClothByCategoryActivity, the toolbar menu is
 * rebuilt and its cart badge is set from the cart contents. getView reads the stored count back
 * for each row, and show opens a number picker dialog that sets the count directly.
 */
package com.lanvavex.adapter;

import android.support.v4.content.ContextCompat;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.lanvavex.model.AddToCartModel;
import com.lanvavex.model.ClothModel;
import com.lanvavex.model.ServicesModel;
import com.lanvavex.repository.CartRepository;
import com.lanvavex.utility.StatusCheckerUtility;
import com.mikepenz.actionitembadge.library.ActionItemBadge;
import com.mikepenz.actionitembadge.library.utils.BadgeStyle;
import com.dalnerix.activity.ClothByCategoryActivity;
import com.dalnerix.activity.R;
import com.squareup.picasso.Picasso;

import java.sql.SQLException;
import java.util.List;

public class ClothListAdapter extends BaseAdapter {
	
	Context context;
	List<ClothModel> listCloth;
	/**
	 * Holds the last cart entry looked up; getView, updateData and the dialog all overwrite it, so
	 * it only ever holds the most recent lookup.
	 */
	AddToCartModel addToCartModel;
	List<AddToCartModel>liAddToCartModels;
	/**
	 * Value last chosen in the show dialog.
	 */
	int npValue;
	ServicesModel serviceModel;
	CartRepository cartRepository;
	/******creating menu for cart******/
	Toolbar toolbar;
	Menu menu;
	TextView txtBadge;
	/**
	 * Number shown on the cart badge; it is recomputed from the cart on each badge update rather
	 * than kept as a running total across clicks.
	 */
	int badgeCount = 0;
	int count;
	/**
	 * Red badge style passed to both ActionItemBadge.update calls.
	 */
	private BadgeStyle style = ActionItemBadge.BadgeStyles.RED.getStyle();

	public ClothListAdapter(Context context, List<ClothModel> listCloth,
			ServicesModel serviceModel) {
		this.context = context;
		this.listCloth = listCloth;
		this.serviceModel = serviceModel;
		// If the repository cannot be opened, the stack trace is printed and cartRepository stays
		// null, so later cart calls from this adapter throw a NullPointerException.
		try {
			cartRepository = new CartRepository(context);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	@Override
	public int getCount() {
		return listCloth.size();
	}

	@Override
	public Object getItem(int pos) {
		return listCloth.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		// The row id is the cloth id, not the list position.
		return listCloth.get(pos).getClothId();
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int pos, View v, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// A recycled row is reused as it is; every view, listener and the count in it are bound
		// again below, so nothing from its previous item remains.
		if (v == null) {
			v = inflater.inflate(R.layout.row_cloth_category, null);
		}
		final ImageView imageBack;
		TextView txtCategoryName;
		LinearLayout layout, btnPlus, btnMinus;
		final EditText txtClothCount;

		imageBack = (ImageView) v.findViewById(R.id.imgBackCategory);
		txtCategoryName = (TextView) v.findViewById(R.id.txtCategoryName);
		layout = (LinearLayout) v.findViewById(R.id.plusMinusLayout);
		btnPlus = (LinearLayout) v.findViewById(R.id.btnPlusLayout);
		btnMinus = (LinearLayout) v.findViewById(R.id.btnMinusLayout);
		txtClothCount = (EditText) v.findViewById(R.id.txtClothCount);

		StatusCheckerUtility.setTypeFace(txtCategoryName, context);
		// Stays 0 when no name matches, which selects the model's own image below.
		int backImage = 0;
	
		  // Names are matched by substring in this order and the first match wins, so a broader
		  // test placed earlier shadows later ones; for example any name containing "Tie" gets the
		  // tie picture, and "Kids Kurta" is only tested after every men's and women's test has
		  // failed.
		  if(listCloth.get(pos).getClothName().contains("Men Suits")){
			  backImage = R.drawable.men_suits; 
		  }
		  else if(listCloth.get(pos).getClothName().contains("Men Cardigan")){
			  backImage = R.drawable.men_cardigan; 
		  }
		  else if(listCloth.get(pos).getClothName().contains("Men Sweater")){
			  backImage = R.drawable.men_sweater; 
		  }
		  else if(listCloth.get(pos).getClothName().contains("Men Jerkins")){
			  backImage = R.drawable.men_jerkin; 
		  }
		  else if(listCloth.get(pos).getClothName().contains("Men Pants")){
			  backImage = R.drawable.men_pants; 
		  }
		   
		  else if(listCloth.get(pos).getClothName().contains("Men Shirts")){
			  backImage = R.drawable.men_shirts; 
		  }
		  else if(listCloth.get(pos).getClothName().contains("Men T-Shirt")){
			  backImage = R.drawable.men_t_shirt; 
		  }
		  else if(listCloth.get(pos).getClothName().contains("Men Pajama Suit")){
			  backImage = R.drawable.men_pajama_suit; 
		  }
		  else if(listCloth.get(pos).getClothName().contains("Men Safari Suit")){
			  backImage = R.drawable.men_safari_suit; 
		  }
		  else if(listCloth.get(pos).getClothName().contains("Tie")){
			  backImage = R.drawable.men_tie; 
		  }
		  else if(listCloth.get(pos).getClothName().contains("Men Muffler")){
			  backImage = R.drawable.men_muffler; 
		  }
		  else if(listCloth.get(pos).getClothName().contains("Men Caps")){
			  backImage = R.drawable.men_cap; 
		  }
		  else if(listCloth.get(pos).getClothName().contains("Men Pullover")){
			  backImage = R.drawable.men_pullover; 
		  }
		  else if(listCloth.get(pos).getClothName().contains("Men Leather Jackets")){
			  backImage = R.drawable.men_lather_jacket; 
		  }
		  else if(listCloth.get(pos).getClothName().contains("Dhoti")){
			  backImage = R.drawable.men_dhoti; 
		  } 
		  else if(listCloth.get(pos).getClothName().contains("Nehru Jacket")){
			  backImage = R.drawable.nehru_jacket; 
		  } 
		  
		   else if(listCloth.get(pos).getClothName().contains("Jeans")){
			  backImage = R.drawable.men_jeans; 
		  } 
		  else if(listCloth.get(pos).getClothName().contains("Men Jerkins")){
			  backImage = R.drawable.men_jerkin; 
		  } 
		   else if(listCloth.get(pos).getClothName().contains("Men Kurta")){
			  backImage = R.drawable.men_kurta; 
		  } 
		 //Women clothes images 
		   else if(listCloth.get(pos).getClothName().contains("Women Suits")){
			  backImage = R.drawable.women_suit; 
		  } 
		   else if(listCloth.get(pos).getClothName().contains("Women Cardigan")){
			  backImage = R.drawable.women_cardigan; 
		  }
		   
		   else if(listCloth.get(pos).getClothName().contains("Blanket Double Bed")){
			  backImage = R.drawable.blanket; 
		  }
		  
		  else if(listCloth.get(pos).getClothName().contains("Women Muffler")){
			  backImage = R.drawable.women_muffler; 
		  }
		  else if(listCloth.get(pos).getClothName().contains("Women Caps")){
			  backImage = R.drawable.women_cap; 
		  }
		  else if(listCloth.get(pos).getClothName().contains("Women Pullover")){
			  backImage = R.drawable.women_pullover; 
		  }
		  else if(listCloth.get(pos).getClothName().contains("Women Leather Jackets")){
			  backImage = R.drawable.women_leather_jacket; 
		  }
		  else if(listCloth.get(pos).getClothName().contains("Sarees")){
			  backImage = R.drawable.women_sarees; 
		  }
		  else if(listCloth.get(pos).getClothName().contains("Salwar Suits")){
			  backImage = R.drawable.women_salwar_suit; 
		  }
		  else if(listCloth.get(pos).getClothName().contains("Women Sweaters")){
			  backImage = R.drawable.women_sweater; 
		  }
		  else if(listCloth.get(pos).getClothName().contains("Chunnis")){
			  backImage = R.drawable.women_chunni; 
		  } 
		  else if(listCloth.get(pos).getClothName().contains("Gowns")){
			  backImage = R.drawable.women_gown; 
		  } 
		  
		   else if(listCloth.get(pos).getClothName().contains("Women T-Shirt")){
			  backImage = R.drawable.women_t_shirt; 
		  }
		   else if(listCloth.get(pos).getClothName().contains("Frocks")){
			  backImage = R.drawable.women_frock; 
		  }
		   else if(listCloth.get(pos).getClothName().contains("Blouse")){
			  backImage = R.drawable.women_blouse; 
		  }
		  
		  else if(listCloth.get(pos).getClothName().contains("Ghagra")){
			  backImage = R.drawable.women_ghagra; 
		  } 
		   else if(listCloth.get(pos).getClothName().contains("Women Jerkins")){
			  backImage = R.drawable.women_jerkin; 
		  } 
		   else if(listCloth.get(pos).getClothName().contains("Women Pants")){
			  backImage = R.drawable.women_pant; 
		  } 
		   else if(listCloth.get(pos).getClothName().contains("Women Shirts")){
			  backImage = R.drawable.women_shirt; 
		  } 
		   
		   else if(listCloth.get(pos).getClothName().contains("Women Kurta")){
			  backImage = R.drawable.women_kurta; 
		  }
		   
		   //kids dress names 
		   else if(listCloth.get(pos).getClothName().contains("Kids Kurta")){
			  backImage = R.drawable.kids_kurta; 
		  }
		   
		   
		   else if(listCloth.get(pos).getClothName().contains("Kids Suits")){
			  backImage = R.drawable.kids_suit; 
		  }
		   
		   else if(listCloth.get(pos).getClothName().contains("Kids Cardigans")){
			  backImage = R.drawable.kids_cardigans; 
		  } 
		   else if(listCloth.get(pos).getClothName().contains("Kids Sweater")){
			  backImage = R.drawable.kids_sweater; 
		  }
		   
		   else if(listCloth.get(pos).getClothName().contains("Kids Pants")){
			  backImage = R.drawable.kids_pants; 
		  }
		   else if(listCloth.get(pos).getClothName().contains("Kids Shirts")){
			  backImage = R.drawable.kids_shirt; 
		  } 
		   
		   else if(listCloth.get(pos).getClothName().contains("Kids T-Shirt")){
			  backImage = R.drawable.kids_t_shirt; 
		  }
		 
		  else if(listCloth.get(pos).getClothName().contains("Kids Pajama Suit")){
			  backImage = R.drawable.kids_pajama_suit; 
		  } 
		   else if(listCloth.get(pos).getClothName().contains("Kids Safari Suit")){
			  backImage = R.drawable.kids_safari_suit; 
		  } 
		   else if(listCloth.get(pos).getClothName().contains("Kids Cap")){
			  backImage = R.drawable.kids_cap; 
		  } 
		  
		  else if(listCloth.get(pos).getClothName().contains("Kids Pullover")){
			  backImage = R.drawable.kids_pullover; 
		  } 
		  else if(listCloth.get(pos).getClothName().contains("Kids Leather Jacket")){
			  backImage = R.drawable.kids_leather_jacket; 
		  } 
		  
		  else if(listCloth.get(pos).getClothName().contains("Bed Cover Double Bed")){
			  backImage = R.drawable.bed_cover; 
		  }
		   else if(listCloth.get(pos).getClothName().contains("Curtains")){
			  backImage = R.drawable.curtains; 
		  } 
		   
		  else if(listCloth.get(pos).getClothName().contains("Bags")){
			  backImage = R.drawable.bag; 
		  }
		  else if(listCloth.get(pos).getClothName().contains("Men Blazer")){
			  backImage = R.drawable.men_blazer; 
		  } 
		  
		  else if(listCloth.get(pos).getClothName().contains("Women Blazer")){
			  backImage = R.drawable.women_blazer; 
		  }
		  
		  else if(listCloth.get(pos).getClothName().contains("Bed Cover Single Bed")){
			  backImage = R.drawable.bedsheetsingal; 
		  }
		  
		  else if(listCloth.get(pos).getClothName().contains("Blanket Single Bed")){
			  backImage = R.drawable.blanketsingal; 
		  }
		   
		  // A value of 0 means no branch matched, so Picasso loads the cloth's own image value;
		  // otherwise it loads the bundled drawable.
		  if (backImage == 0) {
			  Picasso.with(context).load(listCloth.get(pos).getClothImage()).into(imageBack);
		  } else {
			  Picasso.with(context).load(backImage).into(imageBack);	}

		txtCategoryName.setText(listCloth.get(pos).getClothName());
		// The field is disabled and has no touch listener, so only the buttons change the count.
		// It is reset to 0 here and then replaced with the stored count at the end of getView.
		txtClothCount.setOnTouchListener(null);
		txtClothCount.setEnabled(false);
		txtClothCount.setText("0");
		btnPlus.setOnClickListener(new View.OnClickListener() {
           
			@Override
			public void onClick(View v) {
				try{
				// Hides the soft keyboard if it is showing for this window.
				InputMethodManager imm=(InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
			    imm.hideSoftInputFromWindow(txtClothCount.getWindowToken(), 0);
			    // An empty field is treated as 0 so the parse below does not fail.
			    if(txtClothCount.getText().toString().equals("")){
			      txtClothCount.setText("0");
			      } 
				int clothCount = Integer.parseInt(txtClothCount.getText().toString());
				clothCount++;
				 System.out.println(clothCount);
				 // A count of 1 means this cloth is being added to the cart for the first time,
				 // and only that plus click changes the badge.
				 if(clothCount == 1 && context instanceof ClothByCategoryActivity) {
					 //calculating badge count value 
					 
					 toolbar = ((ClothByCategoryActivity) context).mToolbarView;
						// The badge is counted from the cart before updateData saves this cloth,
						// so the sum covers every other nonzero entry across services and the
						// increment below adds this one; for example 2 entries under one service
						// and 1 under another give 3, shown as 4.
						badgeCount = 0;
						// A failure while counting is ignored, and whatever partial sum was
						// reached is used.
						try{
						    
					          List<String>uniqueServiceName =cartRepository.getUniqueServiceNameWithoutZero();
					          for(int k=0;k<uniqueServiceName.size();k++){
					          List<AddToCartModel> cartList = cartRepository.getCartValuefromService(uniqueServiceName.get(k));
					          badgeCount=badgeCount+cartList.size();
					         }
					    }
					    catch(Exception e){
					    	
					    }

					badgeCount++;
					// The menu is cleared before inflating so that menu_main's items are not added
					// again on each update.
					if (toolbar.getMenu() != null) {
						toolbar.getMenu().clear();
					}
					toolbar.inflateMenu(R.menu.menu_main);
					menu = toolbar.getMenu();
					ActionItemBadge.update((Activity) context, menu.findItem(R.id.action_cart), ContextCompat.getDrawable(context, R.drawable.ic_cart), style, badgeCount);
	                
					 
				 }
				 // The new count is shown first and then saved under this row's cloth and the
				 // adapter's service.
				 txtClothCount.setText(String.valueOf(clothCount));
				 updateData(listCloth.get(pos),clothCount);
			}
				catch(Exception e){
					// On any failure, such as a count that does not parse, the cloth's cart count
					// is stored as 0 while the field keeps its current text.
					e.printStackTrace();
					 updateData(listCloth.get(pos),0);
				}
				  
			}
		});
		
		
		 btnMinus.setOnClickListener(new View.OnClickListener() {
			 
				@Override
				public void onClick(View v) {
					try{
					InputMethodManager imm=(InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
				    imm.hideSoftInputFromWindow(txtClothCount.getWindowToken(), 0);
					
					// There is no empty-text check here, so an empty field throws and the catch
					// below stores 0.
					int clothCount = Integer.parseInt(txtClothCount.getText().toString());
					clothCount--;
					txtClothCount.setText(String.valueOf(clothCount));
					System.out.println(clothCount);
					if (clothCount > 0) {
						 updateData(listCloth.get(pos),clothCount);
					} else {
						 updateData(listCloth.get(pos),0);
						txtClothCount.setText("0");
						
						// The badge is counted again from the cart, which now holds 0 for this
						// cloth. A minus click at 0 gives -1, which is shown and stored as 0 and
						// leaves the badge unchanged. Only the category screen has the badge.
						if (context instanceof ClothByCategoryActivity) {
							// The total comes from a single repository call here, while the plus
							// handler sums the entries service by service.
							badgeCount = cartRepository.getCartItemWithoutZero();
						
						  toolbar = ((ClothByCategoryActivity) context).mToolbarView;
						  if (toolbar.getMenu() != null) {
								toolbar.getMenu().clear();
							}
							toolbar.inflateMenu(R.menu.menu_main);
							menu = toolbar.getMenu();
							ActionItemBadge.update((Activity) context, menu.findItem(R.id.action_cart), ContextCompat.getDrawable(context, R.drawable.ic_cart), style, badgeCount);
						}
					}
					 
				}
				
				
			catch(Exception e){
				 // A count that does not parse stores 0 and changes neither the field nor the
				 // badge.
				 updateData(listCloth.get(pos),0);
			}	 
			}
		});
		
		
		// Restores the saved count for this cloth and service. With no cart row, or a row whose
		// count is 0 or less, the field keeps the 0 set above.
		try {
			addToCartModel = new AddToCartModel();
			 
			  addToCartModel=cartRepository.getUniqueValue(listCloth.get(pos).getClothId(),serviceModel.getServiceId());
			 
			 
			if (addToCartModel != null) {
				if(addToCartModel.getCount()>0){
				txtClothCount.setText(String.valueOf(addToCartModel.getCount()));
				 
			}
		 	}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return v;
	}
	
	/**
	 * Saves counter for the cloth under the adapter's service. An existing cart row with the same
	 * cloth id and service id is updated in place; otherwise a new row is created. A null
	 * clothModel does nothing. A count of 0 is still written, so a cloth brought back to 0 keeps a
	 * row whose count is 0.
	 */
	public void updateData(ClothModel clothModel,int counter){
		
		if(clothModel!=null){
			
		addToCartModel = cartRepository.getUniqueValue(clothModel.getClothId(),serviceModel.getServiceId());
		AddToCartModel cartModel = new AddToCartModel();
		if(addToCartModel!=null){
			cartModel.setClothId(addToCartModel.getId());
		}
		      cartModel.setClothId(clothModel.getClothId());
			  cartModel.setServiceId(serviceModel.getServiceId());
			  cartModel.setClothName(clothModel.getClothName());
			  cartModel.setServiceName(serviceModel.getServiceName());
			try{
				cartModel.setCount(counter);
			}
			catch(Exception e){
			   
				cartModel.setCount(1);
				e.printStackTrace();
			}
			  if(addToCartModel!=null){
				    
				  try {
					// An SQLException from the update is only printed, so the shown count and the
					// stored one can then differ.
					cartRepository.updateQuantityById(cartModel);
				} catch (SQLException e) {
					 
					e.printStackTrace();
				} 
				 }
			  else{
				cartRepository.create(cartModel);
			 }
		
	       }
	}

	/**
	 * Opens a dialog with a number picker from 0 to 1000 that starts at value. Set writes the
	 * chosen number to txtCartCount and saves it for the cloth at pos with the same
	 * update-or-create steps as updateData. Cancel closes the dialog without saving.
	 */
	public void show(final int pos,final int value,final TextView txtCartCount) {
		final Dialog d = new Dialog(context);
		d.setTitle("Number of Clothes");
		d.setContentView(R.layout.dialog);
		Button btnSet = (Button) d.findViewById(R.id.btnSet);
		Button btnCancel = (Button) d.findViewById(R.id.btnCancel);
		final NumberPicker np = (NumberPicker) d.findViewById(R.id.numberPicker);
		// With wrapping turned off below, scrolling past 1000 or 0 stops there instead of jumping
		// to the other end.
		np.setMaxValue(1000);
		np.setMinValue(0);   // min value 0
		np.setValue(value);
		np.setWrapSelectorWheel(false);
		np.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
		
			@Override
		    public void onValueChange(NumberPicker picker, int oldVal, int newVal){
				//Display the newly selected value from picker
				Log.i("value is",""+newVal);
			}
		});
		btnSet.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				npValue = np.getValue();
				txtCartCount.setText(String.valueOf(npValue));
				ClothModel clothModel = (ClothModel) getItem(pos);
				  	addToCartModel = cartRepository.getUniqueValue(listCloth.get(pos).getClothId(),serviceModel.getServiceId());
				    AddToCartModel cartModel = new AddToCartModel();
					if(addToCartModel!=null){
						cartModel.setClothId(addToCartModel.getId());
					}
					      cartModel.setClothId(listCloth.get(pos).getClothId());
						  cartModel.setServiceId(serviceModel.getServiceId());
						  cartModel.setClothName(clothModel.getClothName());
						  cartModel.setServiceName(serviceModel.getServiceName());
						try{
							cartModel.setCount(npValue);
						}
						catch(Exception e){
						   
							cartModel.setCount(npValue);
							e.printStackTrace();
						}
					  if(addToCartModel!=null){
						    
						  try {
							cartRepository.updateQuantityById(cartModel);
						} catch (SQLException e) {
							 
							e.printStackTrace();
						} 
						 }
					  else{
						cartRepository.create(cartModel);
					 }
				// Redrawing the list makes getView read the new count back from the cart for every
				// visible row.
				notifyDataSetChanged();
				d.dismiss();
			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				d.dismiss();
			}
		});
		d.show();
	}
}
