/*
 * Binds a list of clothes to rows where the user sets how many of each cloth go into the cart for
 * one service. Each row shows the cloth name and an image. The image comes from a bundled drawable
 * when the name holds a known phrase, or else from the model's own image source. The plus and
 * minus buttons change the displayed count and save it through updateData, which updates or
 * creates the cart row for that cloth and service in CartRepository. When a cloth enters or leaves
 * the cart, the handlers recount the stored rows and redraw the cart badge on the toolbar of the
 * HomeActivity that the adapter's context must be. Binding a row reads the saved count back, so
 * recycled and rebound rows show the stored quantity.
 */
package com.lanvavex.adapter;

import android.support.v4.content.ContextCompat;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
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
import com.mikepenz.actionitembadge.library.ActionItemBadge;
import com.mikepenz.actionitembadge.library.utils.BadgeStyle;
import com.dalnerix.activity.HomeActivity;
import com.dalnerix.activity.R;
import com.squareup.picasso.Picasso;

import java.sql.SQLException;
import java.util.List;

/**
 * RecyclerView Adapter class for displaying Dry Cleaner type page list.
 * This class handles button click listener events for Cloth quantity plus and minus Button.
 */
public class DryCleanCategoryAdapter extends RecyclerView.Adapter<DryCleanCategoryAdapter.ViewHolder> {

    /**
     * Kept by reference, so clearClothes and addClothes change the caller's own list object as
     * well.
     */
    private List<ClothModel> listCloth;
    private int rowLayout;
    private Context ctx;
    /**
     * Scratch slot for the latest cart lookup; binding, updateData and the dialog's Set button all
     * overwrite it, so it carries no state that can be relied on between calls.
     */
    private AddToCartModel addToCartModel;
    /**
     * Fixed service for this adapter; its id is paired with each cloth id to find, update or
     * create a cart row.
     */
    private ServicesModel serviceModel;
    /**
     * Stays null if the constructor's repository creation throws SQLException, which is only
     * printed there.
     */
    private CartRepository cartRepository;
    /**
     * Last number picked in the dialog opened by show.
     */
    int npValue;
    Menu menu;
    Toolbar toolbar;
    /**
     * Not a running total: each badge refresh resets it and rebuilds it from the repository.
     */
    int badgeCount = 0;
    /**
     * Red badge style passed to every ActionItemBadge.update call.
     */
    private BadgeStyle style = ActionItemBadge.BadgeStyles.RED.getStyle();

    /**
     * Holds one row's views, looked up once per inflated row and reused as RecyclerView recycles
     * it.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView categoryName;
        public ImageView categoryImage;
        public EditText txtClothCount;
        public LinearLayout plusMinusLayout, btnPlusLayout, btnMinusLayout;
        public TextView addTocartText;
        public Button btnCart;


        /**
         * Only the name, image, count field and the plus and minus layouts are looked up here;
         * addTocartText and btnCart are not assigned by this constructor.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            categoryName = (TextView) itemView.findViewById(R.id.txtCategoryName);
            categoryImage = (ImageView) itemView.findViewById(R.id.imgBackCategory);
            plusMinusLayout = (LinearLayout) itemView.findViewById(R.id.plusMinusLayout);
            btnPlusLayout = (LinearLayout) itemView.findViewById(R.id.btnPlusLayout);
            btnMinusLayout = (LinearLayout) itemView.findViewById(R.id.btnMinusLayout);
            txtClothCount = (EditText) itemView.findViewById(R.id.txtClothCount);

        }
    }

    /**
     * rowLayout is the layout resource inflated for each row. ctx is later cast to HomeActivity
     * and Activity by the button handlers, so it must be that activity.
     */
    public DryCleanCategoryAdapter(List<ClothModel> listCloth, ServicesModel servicesModel, int rowLayout, Context ctx) {
        this.listCloth = listCloth;
        this.serviceModel = servicesModel;
        this.rowLayout = rowLayout;
        this.ctx = ctx;
        badgeCount=0;
        try {
            cartRepository = new CartRepository(ctx);
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }
    }
    /**
     * This does not notify the view. addClothes notifies after refilling the list.
     */
    public void clearClothes() {
        int size = this.listCloth.size();
        if ( size > 0 )
        {
            this.listCloth.clear();
        }
    }
    /**
     * Appends to whatever the list already holds, so call clearClothes first to replace the
     * contents; the single notifyDataSetChanged redraws for both steps.
     */
    public void addClothes(List<ClothModel> listCloth) {
        this.listCloth.addAll(listCloth);
        notifyDataSetChanged();
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(rowLayout, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int pos) {
        ClothModel clothModel = listCloth.get(pos);
        viewHolder.categoryName.setText(clothModel.getClothName());
        // The checks below run in order and the first matching phrase wins. contains is
        // case-sensitive, so "Women Suits" does not match "Men Suits" (lowercase m) and reaches
        // its own branch. A name holding two phrases takes the earlier branch.
        int backImage = 0;
        if (listCloth.get(pos).getClothName().contains("Men Suits")){
            backImage = R.drawable.men_suits;
        }
        else if (listCloth.get(pos).getClothName().contains("Men Cardigan")){
            backImage = R.drawable.men_cardigan;
        }
        else if (listCloth.get(pos).getClothName().contains("Men Sweater")){
            backImage = R.drawable.men_sweater;
        }
        else if (listCloth.get(pos).getClothName().contains("Men Jerkins")) {
            backImage = R.drawable.men_jerkin;
        }
        else if (listCloth.get(pos).getClothName().contains("Men Pants")){
            backImage = R.drawable.men_pants;
        }
        else if (listCloth.get(pos).getClothName().contains("Men Shirts")){
            backImage = R.drawable.men_shirts;
        }
        else if (listCloth.get(pos).getClothName().contains("Men T-Shirt")){
            backImage = R.drawable.men_t_shirt;
        }
        else if (listCloth.get(pos).getClothName().contains("Men Pajama Suit")){
            backImage = R.drawable.men_pajama_suit;
        }
        else if (listCloth.get(pos).getClothName().contains("Men Safari Suit")){
            backImage = R.drawable.men_safari_suit;
        }
        else if (listCloth.get(pos).getClothName().contains("Tie")){
            backImage = R.drawable.men_tie;
        }
        else if (listCloth.get(pos).getClothName().contains("Men Muffler")){
            backImage = R.drawable.men_muffler;
        }
        else if (listCloth.get(pos).getClothName().contains("Men Caps")){
            backImage = R.drawable.men_cap;
        }
        else if (listCloth.get(pos).getClothName().contains("Men Pullover")){
            backImage = R.drawable.men_pullover;
        }
        else if (listCloth.get(pos).getClothName().contains("Men Leather Jackets")){
            backImage = R.drawable.men_lather_jacket;
        }
        else if (listCloth.get(pos).getClothName().contains("Dhoti")){
            backImage = R.drawable.men_dhoti;
        }
        else if (listCloth.get(pos).getClothName().contains("Nehru Jacket")){
            backImage = R.drawable.nehru_jacket;
        }
        else if (listCloth.get(pos).getClothName().contains("Jeans")){
            backImage = R.drawable.men_jeans;
        }
        else if (listCloth.get(pos).getClothName().contains("Men Jerkins")){
            backImage = R.drawable.men_jerkin;
        }
        else if (listCloth.get(pos).getClothName().contains("Men Kurta")) {
            backImage = R.drawable.men_kurta;
        }
        else if (listCloth.get(pos).getClothName().contains("Women Suits")){
            backImage = R.drawable.women_suit;
        }
        else if (listCloth.get(pos).getClothName().contains("Women Cardigan")){
            backImage = R.drawable.women_cardigan;
        }
        else if (listCloth.get(pos).getClothName().contains("Blanket Double Bed")){
            backImage = R.drawable.blanket;
        }
        else if (listCloth.get(pos).getClothName().contains("Women Muffler")){
            backImage = R.drawable.women_muffler;
        }
        else if (listCloth.get(pos).getClothName().contains("Women Caps")){
            backImage = R.drawable.women_cap;
        }
        else if (listCloth.get(pos).getClothName().contains("Women Pullover")){
            backImage = R.drawable.women_pullover;
        }
        else if (listCloth.get(pos).getClothName().contains("Women Leather Jackets")){
            backImage = R.drawable.women_leather_jacket;
        }
        else if (listCloth.get(pos).getClothName().contains("Sarees")){
            backImage = R.drawable.women_sarees;
        }
        else if (listCloth.get(pos).getClothName().contains("Salwar Suits")){
            backImage = R.drawable.women_salwar_suit;
        }
        else if (listCloth.get(pos).getClothName().contains("Women Sweaters")){
            backImage = R.drawable.women_sweater;
        }
        else if (listCloth.get(pos).getClothName().contains("Chunnis")){
            backImage = R.drawable.women_chunni;
        }
        else if (listCloth.get(pos).getClothName().contains("Gowns")){
            backImage = R.drawable.women_gown;
        }
        else if (listCloth.get(pos).getClothName().contains("Women T-Shirt/Top")){
            backImage = R.drawable.women_t_shirt;
        }
        else if (listCloth.get(pos).getClothName().contains("Frocks")){
            backImage = R.drawable.women_frock;
        }
        else if (listCloth.get(pos).getClothName().contains("Blouse")){
            backImage = R.drawable.women_blouse;
        }
        else if (listCloth.get(pos).getClothName().contains("Ghagra")){
            backImage = R.drawable.women_ghagra;
        }
        else if (listCloth.get(pos).getClothName().contains("Women Jerkins")) {
            backImage = R.drawable.women_jerkin;
        }
        else if (listCloth.get(pos).getClothName().contains("Women Pants")){
            backImage = R.drawable.women_pant;
        }
        else if (listCloth.get(pos).getClothName().contains("Women Shirts")){
            backImage = R.drawable.women_shirt;
        }
        else if (listCloth.get(pos).getClothName().contains("Women Kurta")) {
            backImage = R.drawable.women_kurta;
        }
        else if (listCloth.get(pos).getClothName().contains("Kids Kurta")) {
            backImage = R.drawable.kids_kurta;
        }
        else if (listCloth.get(pos).getClothName().contains("Kids Suits")) {
            backImage = R.drawable.kids_suit;
        }
        else if (listCloth.get(pos).getClothName().contains("Kids Cardigans")) {
            backImage = R.drawable.kids_cardigans;
        }
        else if (listCloth.get(pos).getClothName().contains("Kids Sweater")) {
            backImage = R.drawable.kids_sweater;
        }
        else if (listCloth.get(pos).getClothName().contains("Kids Pants")) {
            backImage = R.drawable.kids_pants;
        }
        else if (listCloth.get(pos).getClothName().contains("Kids Shirts")) {
            backImage = R.drawable.kids_shirt;
        }
        else if (listCloth.get(pos).getClothName().contains("Kids T-Shirt")) {
            backImage = R.drawable.kids_t_shirt;
        }
        else if (listCloth.get(pos).getClothName().contains("Kids Pajama Suit")) {
            backImage = R.drawable.kids_pajama_suit;
        }
        else if (listCloth.get(pos).getClothName().contains("Kids Safari Suit")) {
            backImage = R.drawable.kids_safari_suit;
        }
        else if (listCloth.get(pos).getClothName().contains("Kids Cap")) {
            backImage = R.drawable.kids_cap;
        }
        else if (listCloth.get(pos).getClothName().contains("Kids Pullover")) {
            backImage = R.drawable.kids_pullover;
        }
        else if (listCloth.get(pos).getClothName().contains("Kids Leather Jacket")) {
            backImage = R.drawable.kids_leather_jacket;
        }
        else if (listCloth.get(pos).getClothName().contains("Bed Cover Double Bed")){
            backImage = R.drawable.bed_cover;
        }
        else if (listCloth.get(pos).getClothName().contains("Curtains")){
            backImage = R.drawable.curtains;
        }
        else if (listCloth.get(pos).getClothName().contains("Bags")){
            backImage = R.drawable.bag;
        }
        else if (listCloth.get(pos).getClothName().contains("Men Blazer")){
            backImage = R.drawable.men_blazer;
        }
        else if (listCloth.get(pos).getClothName().contains("Women Blazer")){
            backImage = R.drawable.women_blazer;
        }
        else if (listCloth.get(pos).getClothName().contains("Bed Cover Single Bed")){
            backImage = R.drawable.bedsheetsingal;
        }
        else if (listCloth.get(pos).getClothName().contains("Blanket Single Bed")){
            backImage = R.drawable.blanketsingal;
        }
        // A backImage of 0 means no phrase matched, because 0 is never a valid resource id. Only
        // then is the image loaded from the model's own image source.
        if (backImage == 0){
            // Picasso replaces any earlier load aimed at this recycled ImageView, so a fast scroll
            // does not leave an old row's image behind.
            Picasso.with(ctx).load(listCloth.get(pos).getClothImage()).into(viewHolder.categoryImage);
        }
        else {
            Picasso.with(ctx).load(backImage).into(viewHolder.categoryImage);
        }
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // The field is disabled, so the count changes only through the plus and minus buttons. It
        // is reset to "0" because the holder may carry a previous row's count. The stored count
        // read at the end of this method overwrites it when positive.
        viewHolder.txtClothCount.setOnTouchListener(null);
        viewHolder.txtClothCount.setEnabled(false);
        viewHolder.txtClothCount.setText("0");
        // Increments the count and saves it. The badge changes only when a cloth goes from 0 to 1,
        // because only then does it gain a cart row.
        viewHolder.btnPlusLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(viewHolder.txtClothCount.getWindowToken(), 0);
                    // An empty field would make parseInt throw, so it is treated as 0 first.
                    if(viewHolder.txtClothCount.getText().toString().equals("")){
                        viewHolder.txtClothCount.setText("0");

                    }
                    int clothCount = Integer.parseInt(viewHolder.txtClothCount.getText().toString());
                    clothCount = clothCount + 1;
                    if (clothCount == 1){
                        toolbar = ((HomeActivity) ctx).toolBar;
                        badgeCount=0;
                        try {
                            // Counts the stored cart rows by summing the per-service lists from
                            // getCartValuefromService for each name returned by
                            // getUniqueServiceNameWithoutZero. A repository failure leaves
                            // whatever partial sum was reached.
                            List<String> serviceName = cartRepository.getUniqueServiceNameWithoutZero();
                            for (int i = 0;i<serviceName.size();i++){
                                List<AddToCartModel> cartList = cartRepository.getCartValuefromService(serviceName.get(i));
                                badgeCount += cartList.size();
                            }
                        }
                        catch (Exception e){
                        }
                        // updateData runs only below, so the row this cloth is about to get is not
                        // stored yet and is added by hand. For example, 3 stored rows give a badge
                        // of 4.
                        badgeCount++;

                        // The menu is cleared and menu_main inflated again so the action_cart item
                        // exists exactly once before the badge is drawn on it.
                        if(toolbar.getMenu()!=null)
                            toolbar.getMenu().clear();

                        ((HomeActivity) ctx).toolBar.inflateMenu(R.menu.menu_main);
                        menu = toolbar.getMenu();


                        // The casts require the context to be the HomeActivity holding toolBar.
                        // Any other context throws ClassCastException, and the catch below handles
                        // it.
                        ActionItemBadge.update((Activity) ctx, menu.findItem(R.id.action_cart), ContextCompat.getDrawable(ctx, R.drawable.ic_cart),
                                style, badgeCount);
                    }
                    System.out.println(clothCount);
                    // The field is set before saving, so the shown and stored counts match when
                    // updateData succeeds.
                    viewHolder.txtClothCount.setText(String.valueOf(clothCount));
                    updateData(listCloth.get(pos),clothCount,viewHolder);
                } catch (Exception e) {
                    e.printStackTrace();
                    updateData(listCloth.get(pos),0,viewHolder);
                }
            }
        });

        // Decrements the count. A positive result is only saved. At or below zero the badge is
        // recounted, 0 is stored, the field is reset to "0" and every row is rebound.
        viewHolder.btnMinusLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(viewHolder.txtClothCount.getWindowToken(), 0);
                    toolbar = ((HomeActivity) ctx).toolBar;
                    // There is no empty-text guard here. parseInt throws on "", and the catch then
                    // stores 0 without touching the badge.
                    int clothCount = Integer.parseInt(viewHolder.txtClothCount.getText().toString());
                    clothCount = clothCount - 1;
                    viewHolder.txtClothCount.setText(String.valueOf(clothCount));

                    System.out.println(clothCount);
                    // The cloth keeps its cart row while the count stays positive, so the badge
                    // needs no refresh on this path.
                    if (clothCount > 0) {
                        updateData(listCloth.get(pos),clothCount,viewHolder);
                    } else {
                        // The total is read before updateData stores 0 for this cloth, so at 0 one
                        // is subtracted for the row this cloth is leaving. For example, 4 rows
                        // give a badge of 3. Below 0 the cloth holds no row, so the total stands.
                        badgeCount=0;
                        try {
                            List<String> serviceName = cartRepository.getUniqueServiceNameWithoutZero();
                            for (int i = 0;i<serviceName.size();i++){
                                List<AddToCartModel> cartList = cartRepository.getCartValuefromService(serviceName.get(i));
                                badgeCount += cartList.size();
                            }
                        }
                        catch (Exception e){
                        }
                        if(clothCount == 0){
                            badgeCount--;
                        }
                        updateData(listCloth.get(pos),0,viewHolder);
                        viewHolder.txtClothCount.setText("0");
                        // Rebinding every row makes each one reload its count from the repository,
                        // which now holds 0 for this cloth.
                        notifyDataSetChanged();
                        if(toolbar.getMenu()!=null)
                            toolbar.getMenu().clear();

                        ((HomeActivity) ctx).toolBar.inflateMenu(R.menu.menu_main);
                        menu = toolbar.getMenu();

                        ActionItemBadge.update((Activity) ctx, menu.findItem(R.id.action_cart), ContextCompat.getDrawable(ctx, R.drawable.ic_cart),
                                style, badgeCount);
                    }
                } catch (Exception e) {
                        // Stores 0 on failure but does not redraw the badge, so the badge can
                        // disagree with the stored rows until the next refresh.
                        updateData(listCloth.get(pos),0,viewHolder);

                }
            }
        });

        // Restores the saved quantity for this cloth and service. Only a count above 0 replaces
        // the "0" set earlier, and a lookup failure is printed while the row keeps showing "0".
        try {
            addToCartModel = new AddToCartModel();
            addToCartModel = cartRepository.getUniqueValue(listCloth.get(pos).getClothId(),serviceModel.getServiceId());
            if (addToCartModel !=null && addToCartModel.getCount() > 0){
                viewHolder.txtClothCount.setText(String.valueOf(addToCartModel.getCount()));
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }

    }
    /**
     * Upserts the cart row keyed by cloth id and service id. It looks up the existing row, builds
     * a fresh model from the cloth, the service and the value, then calls updateQuantityById if a
     * row existed or create otherwise. A value of 0 is written like any other count, and no row is
     * removed here. A null clothModel does nothing.
     */
    public void updateData(ClothModel clothModel, int value, ViewHolder viewHolder){
        if (clothModel != null) {
            addToCartModel = cartRepository.getUniqueValue(clothModel.getClothId(), serviceModel.getServiceId());
            AddToCartModel cartModel = new AddToCartModel();
            if (addToCartModel != null) {
                cartModel.setClothId(addToCartModel.getId());
            }
            cartModel.setClothId(clothModel.getClothId());
            cartModel.setServiceId(serviceModel.getServiceId());
            cartModel.setClothName(clothModel.getClothName());
            cartModel.setServiceName(serviceModel.getServiceName());

            try {
                cartModel.setCount(value);

            } catch (Exception e) {
                cartModel.setCount(1);
                e.printStackTrace();
            }
            // Whether a row already exists decides update or create. Called with no existing row
            // and a value of 0, as in the plus and minus failure paths, it creates a row with
            // count 0.
            if (addToCartModel != null) {
                try {
                    cartRepository.updateQuantityById(cartModel);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            } else {
                cartRepository.create(cartModel);
            }
        }
    }
    /**
     * Opens a dialog for picking a count from 0 to 1000, starting at value. Set writes the pick
     * into txtCartCount and upserts the cart row the same way updateData does; Cancel closes the
     * dialog with no change. Unlike the plus and minus handlers, this path does not redraw the
     * toolbar badge.
     */
    public void show(final int pos, int value, final TextView txtCartCount) {
        final Dialog d = new Dialog(ctx);
        d.setTitle("Number of Clothes");
        d.setContentView(R.layout.dialog);

        Button btnSet = (Button) d.findViewById(R.id.btnSet);
        Button btnCancel = (Button) d.findViewById(R.id.btnCancel);

        final NumberPicker np = (NumberPicker) d.findViewById(R.id.numberPicker);

        np.setMaxValue(1000);
        np.setMinValue(0);
        np.setValue(value);
        // With wrapping off, scrolling stops at 0 and 1000 instead of cycling from one end to the
        // other.
        np.setWrapSelectorWheel(false);
        np.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // Only logs the picked value; nothing is saved until Set is pressed.
                Log.i("value is", "" + newVal);
            }
        });

        btnSet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                npValue = np.getValue();

                txtCartCount.setText(String.valueOf(npValue));

                //Add data in database
                ClothModel clothModel = listCloth.get(pos);

                // The lookup result only decides update or create; the stored cloth id comes from
                // the list item set just below.
                addToCartModel = cartRepository.getUniqueValue(listCloth.get(pos).getClothId(), serviceModel.getServiceId());
                AddToCartModel cartModel = new AddToCartModel();
                if (addToCartModel != null) {
                    cartModel.setClothId(addToCartModel.getId());
                }
                cartModel.setClothId(listCloth.get(pos).getClothId());
                cartModel.setServiceId(serviceModel.getServiceId());
                cartModel.setClothName(clothModel.getClothName());
                cartModel.setServiceName(serviceModel.getServiceName());

                try {
                    cartModel.setCount(npValue);

                } catch (Exception e) {
                    cartModel.setCount(npValue);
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

                // Rebinding makes every row reload its count from the repository, so the changed
                // row shows the saved value.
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

    @Override
    public int getItemCount() {
        // A null list yields no rows here, but clearClothes and addClothes still need a non-null
        // list.
        return (listCloth == null) ? 0 : listCloth.size();
    }
}
