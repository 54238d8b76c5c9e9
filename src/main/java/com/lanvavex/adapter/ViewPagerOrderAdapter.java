/*
 * Feeds a tab pager one OrderHistoryFragment per order-type name, passing the name under the
 * "orderType" argument and using the same name as the tab title. The page count comes from the
 * numbOfTabs constructor argument rather than from the list size.
 */
package com.lanvavex.adapter;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalnerix.activity.OrderHistoryFragment;
import com.dalnerix.activity.R;

import java.util.ArrayList;

// Extending the FragmentStatePagerAdapter class we get an object  of FragmentStatePagerAdapter
public class ViewPagerOrderAdapter extends FragmentStatePagerAdapter {

    CharSequence Titles[];
    int NumbOfTabs; // Store the number of tabs
    /**
     * getItem and getPageTitle index this list directly, so numbOfTabs must not exceed its size or
     * an IndexOutOfBoundsException follows.
     */
    ArrayList<String> stringOrderName = new ArrayList<>();

    // Build a Constructor and assign the passed Values to appropriate values in the class
    public ViewPagerOrderAdapter(FragmentManager fm, ArrayList<String> stringOrderName, int numbOfTabs) {
        super(fm);
        this.stringOrderName = stringOrderName;
        this.NumbOfTabs = numbOfTabs;
    }

    @Override
    public Fragment getItem(int position) {
        // A fresh fragment is built whenever the pager needs a page; because the order type is set
        // as an argument, it is restored when the state adapter recreates the fragment.
        Fragment fragment = new OrderHistoryFragment();
        Bundle args = new Bundle();

        // The tab's name is also the order type the fragment receives, so the titles must match
        // the values OrderHistoryFragment expects.
        args.putString("orderType", stringOrderName.get(position));
        
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return stringOrderName.get(position);
    }

    @Override
    public int getCount() {
        return NumbOfTabs;
    }

    /**
     * Shows a section number from its arguments in the Titillium font; it needs arguments set and
     * an attached activity, and a missing number reads as 0.
     */
    public static class DummySectionFragment extends Fragment {
        public static final String ARG_SECTION_NUMBER = "section_number";

        public DummySectionFragment() {
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_tab, container, false);
            TextView dummyTextView = (TextView) rootView.findViewById(R.id.section_label);

            Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "Titillium-Regular.otf");
            dummyTextView.setTypeface(font);
            dummyTextView.setText(Integer.toString(getArguments().getInt(ARG_SECTION_NUMBER)));
            return rootView;
        }
    }

}
