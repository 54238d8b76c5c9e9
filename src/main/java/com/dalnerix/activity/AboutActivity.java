/*
 * A fragment that shows a bundled HTML page in a WebView and keeps the host's toolbar cart icon up
 * to date. Each time it resumes, it rebuilds the toolbar menu and sets the badge to the number of
 * cart entries read from CartRepository. Tapping the cart opens ShowCartActivity only when some
 * service has items; otherwise it shows a toast.
 */
package com.dalnerix.activity;

import android.support.v4.content.ContextCompat;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.lanvavex.model.AddToCartModel;
import com.lanvavex.repository.CartRepository;
import com.lanvavex.utility.Utils;
import com.mikepenz.actionitembadge.library.ActionItemBadge;
import com.mikepenz.actionitembadge.library.utils.BadgeStyle;

import java.sql.SQLException;
import java.util.List;

public class AboutActivity extends Fragment {

    public static final String TAG = AboutActivity.class.getSimpleName();
    /**
     * Request code passed to startActivityForResult when the cart screen is opened.
     */
    public static final int REQUEST_CODE_CART = 1;
    private Toolbar toolbar;
    private BadgeStyle style =
            ActionItemBadge.BadgeStyles.RED.getStyle();
    private CartRepository cartRepository;

    public static AboutActivity newInstance() {
        return new AboutActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without this call, the fragment would not receive onOptionsItemSelected for the
        // toolbar's cart item.
        setHasOptionsMenu(true);
        View v = inflater.inflate(R.layout.activity_about, container, false);
        WebView webView = (WebView) v.findViewById(R.id.webView);
        webView.loadUrl("file:///android_asset/about_us.html");

        return v;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The cart screen opens only if getUniqueServiceNameWithoutZero returns at least one
        // service. This branch returns false in both cases.
        if(item.getItemId() == R.id.action_cart) {
            CartRepository cartRepository = null;
            try {
                cartRepository = new CartRepository(getActivity());
            } catch (SQLException e) {
                e.printStackTrace();
            }
            if(cartRepository.getUniqueServiceNameWithoutZero().size() > 0){
                Intent intentCart = new Intent(getActivity(), ShowCartActivity.class);
                startActivityForResult(intentCart, REQUEST_CODE_CART);
            }else{
                Utils.showCustumToast(getString(R.string.please_select_laundry_item),getActivity());
            }
            return false;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        // The host must be a HomeActivity with its toolBar field set. The menu is cleared before
        // inflating so that items left by another screen are not doubled.
        toolbar = ((HomeActivity) getActivity()).toolBar;
        if (toolbar.getMenu() != null)
            toolbar.getMenu().clear();
        toolbar.inflateMenu(R.menu.menu_main);
        Menu menu = toolbar.getMenu();
        // Badge count is the total number of cart entries across all services
        int badgeCount = 0;
        try{
            cartRepository = new CartRepository(getActivity());
            List<String> uniqueServiceList = cartRepository.getUniqueServiceNameWithoutZero();
            // For example, two services holding 2 and 3 entries give a badge of 5. If an exception
            // occurs, the count keeps the total reached so far.
            for(int j = 0; j < uniqueServiceList.size(); j++){
                List<AddToCartModel> cartList = cartRepository.getCartValuefromService(uniqueServiceList.get(j));
                badgeCount = badgeCount + cartList.size();
            }
        }catch(Exception e){
        }
        ActionItemBadge.update(getActivity(), menu.findItem(R.id.action_cart), ContextCompat.getDrawable(getActivity(), R.drawable.ic_cart), style, badgeCount);
        super.onResume();
    }
}
