/*
 * Binds a two-level cart list for an expandable list view. Each group is a CartExpandableModel
 * carrying a service name and its cloth entries, and each child row shows one entry's name, a
 * category image and a quantity read from CartRepository by cloth id and service id. The plus and
 * minus buttons on a child change the shown quantity and pass it to updateData, which updates or
 * creates the matching repository row. updateData then rewrites the cloth total in txtTotalCount
 * from the sum of all stored rows. A quantity that drops to zero removes the child, then its group
 * if that group is now empty, and finishes the hosting activity once no groups remain. The fields
 * clothId, serviceid and addToCartModel are scratch values overwritten by both getChildView and
 * updateData, so they hold meaning only right after the lookup that sets them.
 */
package com.lanvavex.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvavex.model.AddToCartModel;
import com.lanvavex.model.CartExpandableModel;
import com.lanvavex.repository.CartRepository;
import com.lanvavex.utility.StatusCheckerUtility;
import com.lanvavex.utility.Utils;
import com.dalnerix.activity.R;
import com.squareup.picasso.Picasso;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

/**
 * Rows are inflated with a null parent in getChildView and getGroupView, and this annotation keeps
 * lint from flagging that.
 */
@SuppressLint("InflateParams")
public class CartExpandableAdapter extends BaseExpandableListAdapter {
    /**
     * Groups in display order. The minus handler removes children and groups from this same list
     * object, so the list the caller passed in shrinks along with the adapter.
     */
    ArrayList<CartExpandableModel> arrayList;
    Context context;
    /**
     * Views owned by the hosting screen. The adapter rewrites their text on every group bind and
     * after every quantity change.
     */
    TextView txtTotalService, txtTotalCount;
    /**
     * Scratch ids of the child most recently looked up. Binding and updateData both write them, so
     * they are not tied to any one row.
     */
    int serviceid, clothId;
    CartRepository cartRepository;
    AddToCartModel addToCartModel;

    /**
     * A failure to open the repository is only printed and construction still completes. Every
     * child bind and quantity change uses the repository afterwards.
     */
    public CartExpandableAdapter(Context context, ArrayList<CartExpandableModel> arrayList,
                                 TextView txtTotalService, TextView txtCount) {
        this.context = context;
        this.arrayList = arrayList;
        this.txtTotalService = txtTotalService;
        this.txtTotalCount = txtCount;
        try {
            cartRepository = new CartRepository(context);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Caches the views that a recycled child row reuses. The image and name views are not cached
     * and are looked up again on each bind.
     */
    public static class ViewHolder {
        public EditText txtClothCount;
        public LinearLayout btnPlusLayout;
        public LinearLayout btnMinusLayout;
    }


    @Override
    public Object getChild(int groupPos, int childPos) {
        return (arrayList.get(groupPos)).getListAddCart().get(childPos);
    }

    @Override
    public long getChildId(int groupPos, int childPos) {
        // Uses the cloth id as the child id. Because hasStableIds returns false, the list view
        // does not rely on these ids staying tied to a row.
        return (arrayList.get(groupPos)).getListAddCart().get(childPos).getClothId();
    }

    @Override
    public View getChildView(final int groupPos, final int childPos, boolean isLastChild, View view, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final ViewHolder holder;
        // A fresh row gets its holder stored as the view tag. A recycled row returns the holder
        // that was set when it was first inflated.
        if (view == null) {
            view = inflater.inflate(R.layout.row_child_cart, null);
            holder = new ViewHolder();
            holder.txtClothCount = (EditText) view.findViewById(R.id.txtClothCount);
            holder.btnPlusLayout = (LinearLayout) view.findViewById(R.id.btnPlusLayout);
            holder.btnMinusLayout = (LinearLayout) view.findViewById(R.id.btnMinusLayout);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        ImageView imgShowCart = (ImageView) view.findViewById(R.id.imgIconChild);

        TextView txtClothType = (TextView) view.findViewById(R.id.txtClothTypeName);
        StatusCheckerUtility.setTypeFace(txtClothType, context);
        // The shared total views get the typeface again on every child bind, even though they are
        // not part of this row.
        StatusCheckerUtility.setTypeFace(txtTotalService, context);
        StatusCheckerUtility.setTypeFace(txtTotalCount, context);

        settingImageByChildPos( groupPos,  childPos,  imgShowCart);

        txtClothType.setText(arrayList.get(groupPos)
                .getListAddCart().get(childPos).getClothName());

        // Overwrites the shared scratch ids with this child's ids, so the repository lookup below
        // matches the row being bound.
        clothId = arrayList.get(groupPos).getListAddCart().get(childPos).getClothId();

        serviceid = arrayList.get(groupPos).getListAddCart().get(childPos).getServiceId();

        addToCartModel = cartRepository.getUniqueValue(
                clothId, serviceid);
        // If the lookup yields null, getCount throws and the catch shows 0 instead. Example: a
        // stored row with count 3 shows "3", and a missing row shows "0".
        try {
            if (addToCartModel.getCount() == 0) {
                holder.txtClothCount.setText("0");
            } else {
                holder.txtClothCount.setText(addToCartModel.getCount() + "");
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (holder != null && holder.txtClothCount != null) {
                holder.txtClothCount.setText("0");
            }
        }

        // The count field cannot be typed into or touched. The plus and minus buttons are the only
        // way to change it.
        holder.txtClothCount.setOnTouchListener(null);
        holder.txtClothCount.setEnabled(false);

        // Listeners are set again on every bind so that a recycled row's buttons capture this
        // call's groupPos and childPos, not the positions of the row it showed before.
        holder.btnPlusLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    System.out.println(childPos);
                    // Hides any open soft keyboard before the count changes.
                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(holder.txtClothCount.getWindowToken(), 0);
                    // Empty text counts as 0, so the first tap on an empty field gives 1.
                    if (holder.txtClothCount.getText().toString().equals("")) {
                        holder.txtClothCount.setText("0");
                    }
                    // Example: shown text "3" parses to 3 and becomes 4, which is displayed first
                    // and then persisted through updateData.
                    int clothCount = Integer.parseInt(holder.txtClothCount.getText().toString());
                    clothCount = clothCount + 1;
                    System.out.println(clothCount);
                    holder.txtClothCount.setText(String.valueOf(clothCount));
                    updateData(groupPos, childPos, clothCount);
                } catch (Exception e) {
                    e.printStackTrace();
                    updateData(groupPos, childPos, 0);
                }
            }
        });

        holder.btnMinusLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    System.out.println(childPos);
                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(holder.txtClothCount.getWindowToken(), 0);
                    // Unlike the plus handler, there is no empty-text guard here. Empty or
                    // non-numeric text throws and falls to the catch, which stores 0 without
                    // removing the row.
                    int clothCount = Integer.parseInt(holder.txtClothCount.getText().toString());
                    clothCount = clothCount - 1;
                    holder.txtClothCount.setText(String.valueOf(clothCount));
                    System.out.println(clothCount);
                    // Example: "3" becomes 2 and is stored as 2. "1" becomes 0 and takes the
                    // removal branch.
                    if (clothCount > 0) {
                        updateData(groupPos, childPos, clothCount);
                    } else {
                        // The 0 is stored before the child is removed because updateData reads the
                        // child at childPos to find its cloth and service ids. After removal, that
                        // index points at another entry or is out of range.
                        updateData(groupPos, childPos, 0);
                        holder.txtClothCount.setText("0");
                        arrayList.get(groupPos).getListAddCart().remove(childPos);
                        if (arrayList.get(groupPos).getListAddCart().size() == 0) {

                            // A group left with no children is dropped, so no empty service
                            // heading remains.
                            arrayList.remove(groupPos);
                        }

                        // With no groups left, the context is cast to Activity and finished, so
                        // this adapter must be created with an Activity context.
                        if (arrayList.size() == 0) {
                            Utils.showCustumToast("Please add laundry items", context);
                            ((Activity) context).finish();
                        }
                        // Redraws the list so rows after the removed one are rebound with
                        // listeners that capture their new positions.
                        notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    updateData(groupPos, childPos, 0);
                }
            }
        });

        return view;
    }

    /**
     * Picks a category drawable from the child's cloth name by the first listed substring it
     * contains, case-sensitively, and loads it through Picasso resized to 90 by 100. Example:
     * "Kids Sweater Wool" passes every earlier check and matches "Kids Sweater", giving kids_cat.
     * A name containing none of the substrings, such as "Towel", gets others_cat. Because matching
     * is by substring and in order, the order of the checks decides the icon when a name contains
     * several listed words.
     */
    public void settingImageByChildPos(final int groupPos, final int childPos, ImageView imgShowCart) {

        int imageResource;
        try {
            if (arrayList.get(groupPos).getListAddCart().get(childPos).getClothName().contains("Men Suits")) {
                imageResource = R.drawable.mens_cat;
            } else if (arrayList.get(groupPos).getListAddCart().get(childPos).getClothName().contains("Men Cardigan")) {
                imageResource = R.drawable.mens_cat;
            } else if (arrayList.get(groupPos).getListAddCart().get(childPos).getClothName().contains("Men Sweater")) {
                imageResource = R.drawable.mens_cat;
            } else if (arrayList.get(groupPos).getListAddCart().get(childPos).getClothName().contains("Men Jerkins")) {
                imageResource = R.drawable.mens_cat;
            } else if (arrayList.get(groupPos).getListAddCart().get(childPos).getClothName().contains("Men Pants")) {
                imageResource = R.drawable.mens_cat;
            } else if (arrayList.get(groupPos).getListAddCart().get(childPos).getClothName().contains("Men Shirts")) {
                imageResource = R.drawable.mens_cat;
            } else if (arrayList.get(groupPos).getListAddCart().get(childPos).getClothName().contains("Men T-Shirt")) {
                imageResource = R.drawable.mens_cat;
            } else if (arrayList.get(groupPos).getListAddCart().get(childPos).getClothName().contains("Men Pajama Suit")) {
                imageResource = R.drawable.mens_cat;
            } else if (arrayList.get(groupPos).getListAddCart().get(childPos).getClothName().contains("Men Safari Suit")) {
                imageResource = R.drawable.mens_cat;
            } else if (arrayList.get(groupPos).getListAddCart().get(childPos).getClothName().contains("Tie")) {
                imageResource = R.drawable.mens_cat;
            } else if (arrayList.get(groupPos).getListAddCart().get(childPos).getClothName().contains("Men Muffler")) {
                imageResource = R.drawable.mens_cat;
            } else if (arrayList.get(groupPos).getListAddCart().get(childPos).getClothName().contains("Men Caps")) {
                imageResource = R.drawable.mens_cat;
            } else if (arrayList.get(groupPos).getListAddCart().get(childPos).getClothName().contains("Men Pullover")) {
                imageResource = R.drawable.mens_cat;
            } else if (arrayList.get(groupPos).getListAddCart().get(childPos).getClothName().contains("Men Leather Jackets")) {
                imageResource = R.drawable.mens_cat;
            } else if (arrayList.get(groupPos).getListAddCart().get(childPos).getClothName().contains("Dhoti")) {
                imageResource = R.drawable.mens_cat;
            } else if (arrayList.get(groupPos).getListAddCart().get(childPos).getClothName().contains("Nehru Jacket")) {
                imageResource = R.drawable.mens_cat;
            } else if (arrayList.get(groupPos).getListAddCart().get(childPos).getClothName().contains("Jeans")) {
                imageResource = R.drawable.mens_cat;
            } else if (arrayList.get(groupPos).getListAddCart().get(childPos).getClothName().contains("Men Jerkins")) {
                imageResource = R.drawable.mens_cat;
            } else if (arrayList.get(groupPos).getListAddCart().get(childPos).getClothName().contains("Men Kurta")) {
                imageResource = R.drawable.mens_cat;
            } else if (arrayList.get(groupPos).getListAddCart().get(childPos).getClothName().contains("Women Suits")) {
                imageResource = R.drawable.women_cat;
            } else if (arrayList.get(groupPos).getListAddCart().get(childPos).getClothName().contains("Women Cardigan")) {
                imageResource = R.drawable.women_cat;
            } else if (arrayList.get(groupPos).getListAddCart().get(childPos).getClothName().contains("Blanket")) {
                imageResource = R.drawable.others_cat;
            } else if (arrayList.get(groupPos).getListAddCart().get(childPos).getClothName().contains("Women Muffler")) {
                imageResource = R.drawable.women_cat;
            } else if (arrayList.get(groupPos).getListAddCart().get(childPos).getClothName().contains("Women Caps")) {
                imageResource = R.drawable.women_cat;
            } else if (arrayList.get(groupPos).getListAddCart().get(childPos).getClothName().contains("Women Pullover")) {
                imageResource = R.drawable.women_cat;
            } else if (arrayList.get(groupPos).getListAddCart().get(childPos).getClothName().contains("Women Leather Jackets")) {
                imageResource = R.drawable.women_cat;
            } else if (arrayList.get(groupPos).getListAddCart().get(childPos).getClothName().contains("Sarees")) {
                imageResource = R.drawable.women_cat;
            } else if (arrayList.get(groupPos).getListAddCart().get(childPos).getClothName().contains("Salwar Suits")) {
                imageResource = R.drawable.women_cat;
            } else if (arrayList.get(groupPos).getListAddCart().get(childPos).getClothName().contains("Women Sweaters")) {
                imageResource = R.drawable.women_cat;
            } else if (arrayList.get(groupPos).getListAddCart().get(childPos).getClothName().contains("Chunnis")) {
                imageResource = R.drawable.women_cat;
            } else if (arrayList.get(groupPos).getListAddCart().get(childPos).getClothName().contains("Gowns")) {
                imageResource = R.drawable.women_cat;
            } else if (arrayList.get(groupPos).getListAddCart().get(childPos).getClothName().contains("Women T-Shirt")) {
                imageResource = R.drawable.women_cat;
            } else if (arrayList.get(groupPos).getListAddCart().get(childPos).getClothName().contains("Frocks")) {
                imageResource = R.drawable.women_cat;
            } else if (arrayList.get(groupPos).getListAddCart().get(childPos).getClothName().contains("Blouse")) {
                imageResource = R.drawable.women_cat;
            } else if (arrayList.get(groupPos).getListAddCart().get(childPos).getClothName().contains("Ghagra")) {
                imageResource = R.drawable.women_cat;
            } else if (arrayList.get(groupPos).getListAddCart().get(childPos).getClothName().contains("Women Jerkins")) {
                imageResource = R.drawable.women_cat;
            } else if (arrayList.get(groupPos).getListAddCart().get(childPos).getClothName().contains("Women Pants")) {
                imageResource = R.drawable.women_cat;
            } else if (arrayList.get(groupPos).getListAddCart().get(childPos).getClothName().contains("Women Shirts")) {
                imageResource = R.drawable.women_cat;
            } else if (arrayList.get(groupPos).getListAddCart().get(childPos).getClothName().contains("Women Kurta")) {
                imageResource = R.drawable.women_cat;
            } else if (arrayList.get(groupPos).getListAddCart().get(childPos).getClothName().contains("Kids Kurta")) {
                imageResource = R.drawable.kids_cat;
            } else if (arrayList.get(groupPos).getListAddCart().get(childPos).getClothName().contains("Kids Suits")) {
                imageResource = R.drawable.kids_cat;
            } else if (arrayList.get(groupPos).getListAddCart().get(childPos).getClothName().contains("Kids Cardigans")) {
                imageResource = R.drawable.kids_cat;
            } else if (arrayList.get(groupPos).getListAddCart().get(childPos).getClothName().contains("Kids Sweater")) {
                imageResource = R.drawable.kids_cat;
            } else if (arrayList.get(groupPos).getListAddCart().get(childPos).getClothName().contains("Kids Pants")) {
                imageResource = R.drawable.kids_cat;
            } else if (arrayList.get(groupPos).getListAddCart().get(childPos).getClothName().contains("Kids Shirts")) {
                imageResource = R.drawable.kids_cat;
            } else if (arrayList.get(groupPos).getListAddCart().get(childPos).getClothName().contains("Kids T-Shirt")) {
                imageResource = R.drawable.kids_cat;
            } else if (arrayList.get(groupPos).getListAddCart().get(childPos).getClothName().contains("Kids Pajama Suit")) {
                imageResource = R.drawable.kids_cat;
            } else if (arrayList.get(groupPos).getListAddCart().get(childPos).getClothName().contains("Kids Safari Suit")) {
                imageResource = R.drawable.kids_cat;
            } else if (arrayList.get(groupPos).getListAddCart().get(childPos).getClothName().contains("Kids Cap")) {
                imageResource = R.drawable.kids_cat;
            } else if (arrayList.get(groupPos).getListAddCart().get(childPos).getClothName().contains("Kids Pullover")) {
                imageResource = R.drawable.kids_cat;
            } else if (arrayList.get(groupPos).getListAddCart().get(childPos).getClothName().contains("Kids Leather Jacket")) {
                imageResource = R.drawable.kids_cat;
            } else if (arrayList.get(groupPos).getListAddCart().get(childPos).getClothName().contains("Bed Cover")) {
                imageResource = R.drawable.others_cat;
            } else if (arrayList.get(groupPos).getListAddCart().get(childPos).getClothName().contains("Curtains")) {
                imageResource = R.drawable.others_cat;
            } else if (arrayList.get(groupPos).getListAddCart().get(childPos).getClothName().contains("Bags")) {
                imageResource = R.drawable.others_cat;
            } else if (arrayList.get(groupPos).getListAddCart().get(childPos).getClothName().contains("Men Blazer")) {
                imageResource = R.drawable.mens_cat;
            } else if (arrayList.get(groupPos).getListAddCart().get(childPos).getClothName().contains("Women Blazer")) {
                imageResource = R.drawable.women_cat;
            } else {
                imageResource = R.drawable.others_cat;
            }
            // Any exception during the name lookup or the load is printed, and the view keeps
            // whatever image it already had.
            Picasso.with(context).load(imageResource).resize(90, 100).into(imgShowCart);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    @Override
    public int getChildrenCount(int groupPos) {
        // Reads the child list size live, so removals by the minus handler take effect on the next
        // redraw.
        return this.arrayList.get(groupPos).getListAddCart().size();
    }

    @Override
    public Object getGroup(int groupPos) {
        return this.arrayList.get(groupPos);
    }

    @Override
    public int getGroupCount() {
        return this.arrayList.size();
    }

    @Override
    public long getGroupId(int groupPos) {
        // Uses the position as the id, which changes when an earlier group is removed.
        // hasStableIds returns false to match.
        return groupPos;
    }


    /**
     * Recycles the heading row without a holder and writes this group's service name. It also
     * rewrites the shared services total with the current group count on each bind, so a removed
     * group is reflected on the next redraw.
     */
    @Override
    public View getGroupView(int gropuPos, boolean isExpanded, View view,
                             ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (view == null) {
            view = inflater.inflate(R.layout.row_heading_cart, null);
        }

        TextView txtHeadingService = (TextView) view.findViewById(R.id.txtHeadingService);

        StatusCheckerUtility.setTypeFace(txtHeadingService, context);
        StatusCheckerUtility.setTypeFace(txtTotalService, context);
        txtHeadingService.setText(this.arrayList.get(gropuPos).getServiceName());
        txtTotalService.setText("Services: " + arrayList.size());

        return view;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPos, int childPos) {
        // Rows are not selectable. Changes happen only through the plus and minus buttons.
        return false;
    }


    /**
     * Sums the counts of all rows the repository returns, not only the rows shown in this list.
     * Example: stored counts 2, 0 and 3 give 5.
     */
    public int getCountCloth() {
        int totalCount = 0;
        List<AddToCartModel> liAddToCartModels = cartRepository.getAll();
        for (ListIterator<AddToCartModel> iterator = liAddToCartModels.listIterator(); iterator
                .hasNext(); ) {
            AddToCartModel obj = iterator.next();
            totalCount = totalCount + obj.getCount();
        }
        return totalCount;
    }

    /**
     * Writes value as the quantity for the child at the given positions. It looks up an existing
     * repository row by the child's cloth and service ids and builds a fresh model from the list
     * entry. It then updates the row if one was found or creates one otherwise, and refreshes the
     * cloth total text from getCountCloth. An empty list or an empty group does nothing, and any
     * exception is only printed.
     */
    public void updateData(int groupPos, int childPos, int value) {
        if (arrayList.size() > 0) {

            // groupPos must still be valid here. The non-empty list check above does not guard
            // against an out-of-range index.
            int size = arrayList.get(groupPos).getListAddCart().size();

            try {
                if (size > 0) {
                    clothId = arrayList.get(groupPos).getListAddCart().get(childPos).getClothId();

                    serviceid = arrayList.get(groupPos).getListAddCart().get(childPos).getServiceId();

                    addToCartModel = cartRepository.getUniqueValue(
                            clothId, serviceid);

                    // The model is built from the list entry rather than from the stored row, so
                    // the cloth and service names come from the displayed data.
                    AddToCartModel cartModel = new AddToCartModel();

                    if (addToCartModel != null) {
                        cartModel.setClothId(addToCartModel.getId());
                    }
                    cartModel.setClothId(clothId);
                    cartModel.setServiceId(serviceid);
                    cartModel.setClothName(arrayList.get(groupPos)
                            .getListAddCart().get(childPos).getClothName());
                    cartModel.setServiceName(arrayList.get(groupPos)
                            .getServiceName());

                    try {
                        cartModel.setCount(value);
                    } catch (Exception e) {
                        cartModel.setCount(1);
                        e.printStackTrace();
                    }

                    if (addToCartModel != null) {
                        try {
                            cartRepository.updateQuantityById(cartModel);
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                    } else {
                        cartRepository.create(cartModel);
                    }
                    // Runs only after the update or create, so the total already includes this
                    // change.
                    txtTotalCount.setText("Cloths: " + getCountCloth());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
