/*
 * Hosts a two-page tab pager for the dry-clean and wash-and-iron lists, and keeps a cart icon with
 * a count badge in the host activity's toolbar. onCreateView sets up the pager with a
 * child-fragment adapter and links the tab strip to it in a posted runnable. The badge is rebuilt
 * on every resume and every options-menu creation: the toolbar menu is cleared, inflated again,
 * and given the sum of cart rows across the cart repository's service names. Tapping the cart
 * opens the cart screen for a result only when at least one service name comes back; otherwise a
 * toast asks the user to pick an item.
 */
package com.dalnerix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.lanvavex.model.AddToCartModel;
import com.lanvavex.repository.CartRepository;
import com.lanvavex.utility.Utils;
import com.mikepenz.actionitembadge.library.ActionItemBadge;
import com.mikepenz.actionitembadge.library.utils.BadgeStyle;
import com.lanvavex.fragment.DryCleanFragment;
import com.lanvavex.fragment.WashIronFragment;

import java.sql.SQLException;
import java.util.List;

public class ScheduleOrderFragment extends Fragment {
    public static final String TAG = "ScheduleOrderFragment";
    private Toolbar toolbar = null;
    /**
     * Static, so these hold the views of the most recently created instance and are shared by
     * every instance.
     */
    public static TabLayout tabLayout;
    public static ViewPager viewPager;
    /**
     * Read by getCount; getItem and getPageTitle only handle positions 0 and 1, so this count must
     * stay in step with those cases.
     */
    public static int tabCount = 2;
    private CartRepository cartRepository;
    /**
     * Passed to startActivityForResult when the cart screen is opened from the toolbar.
     */
    public static final int REQUEST_CODE_CART = 1;
    /**
     * One red badge style, reused by every badge update in addCartMenuIcon.
     */
    private BadgeStyle style = ActionItemBadge.BadgeStyles.RED.getStyle();

    public static ScheduleOrderFragment newInstance() {
        return new ScheduleOrderFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without this flag the framework would not call onCreateOptionsMenu or
        // onOptionsItemSelected on this fragment.
        setHasOptionsMenu(true);
        // Inflated with a null parent, so the root's XML layout parameters are not resolved
        // against the container.
        View rootView = inflater.inflate(R.layout.tab_layout, null);
        tabLayout = (TabLayout) rootView.findViewById(R.id.tabs);
        viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
        // The child fragment manager makes the two tab fragments belong to this fragment rather
        // than to the activity.
        viewPager.setAdapter(new MyAdapter(getChildFragmentManager()));

        // Linking tabs to the pager is posted to the tab strip's queue, so it runs after the
        // current pass rather than during view creation.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                tabLayout.setupWithViewPager(viewPager);
            }
        });
        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // HomeActivity's action bar builds its first menu after onResume, so the cart item and its
        // badge go in here too.
        addCartMenuIcon();
        super.onCreateOptionsMenu(menu, inflater);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_cart) {
            try {
                // A new repository is built on each tap, so the check below reads the cart as it
                // is at that moment.
                cartRepository = new CartRepository(getActivity());
            } catch (SQLException e) {
                e.printStackTrace();
            }
            List<String> listServiceName = cartRepository.getUniqueServiceNameWithoutZero();
            // The cart screen opens only when at least one service name is returned.
            if (listServiceName.size() > 0) {
                Intent intentCart = new Intent(getActivity(), ShowCartActivity.class);
                startActivityForResult(intentCart, REQUEST_CODE_CART);
            } else {
                Utils.showCustumToast(getString(R.string.please_select_laundry_item), getActivity());
            }
            return false;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        addCartMenuIcon();
        super.onResume();
    }

    private void addCartMenuIcon() {
        // The fragment must be attached to HomeActivity, because it reads that activity's public
        // toolBar field directly.
        toolbar = ((HomeActivity) getActivity()).toolBar;
        // Clearing first keeps repeated calls from onResume and onCreateOptionsMenu from stacking
        // duplicate menu items.
        if (toolbar.getMenu() != null) {
            toolbar.getMenu().clear();
        }
        toolbar.inflateMenu(R.menu.menu_main);
        Menu menu = toolbar.getMenu();
        // Sums the cart rows of each service name; for example, 3 rows under one service and 2
        // under another give a badge of 5.
        int count = 0;
        try {
            cartRepository = new CartRepository(getActivity());
            List<AddToCartModel> cartList;
            List<String> listServiceName = cartRepository.getUniqueServiceNameWithoutZero();
            for(int i = 0; i<listServiceName.size(); i++){
                cartList = cartRepository.getCartValuefromService(listServiceName.get(i));
                count = count + cartList.size();
            }
        } catch (Exception e) {
        }
        ActionItemBadge.update(getActivity(), menu.findItem(R.id.action_cart), ContextCompat.getDrawable(getActivity(), R.drawable.ic_cart), style, count);
    }

    class MyAdapter extends FragmentPagerAdapter {

        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Any position other than 0 or 1 returns null.
            Fragment fragment = null;
            switch (position) {
                case 0:
                    fragment = new DryCleanFragment();
                    break;
                case 1:
                    fragment = new WashIronFragment();
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return tabCount;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return "DryClean";
                case 1:
                    return "Wash & Iron";
            }
            // Positions other than 0 and 1 get no title.
            return null;
        }
    }
}
