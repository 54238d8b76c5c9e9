/*
 * Feeds a tab pager one ClothTabListActivity fragment per service in serviceList; each fragment
 * receives its ServicesModel under the "serviceObj" argument, and its tab is titled with the
 * service name. The page count comes from the numbOfTabs constructor argument rather than from the
 * list size.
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

import com.lanvavex.model.ServicesModel;
import com.dalnerix.activity.ClothTabListActivity;
import com.dalnerix.activity.R;

import java.util.ArrayList;

public class ViewPagerAdapter extends FragmentStatePagerAdapter {

    CharSequence Titles[];
    int NumbOfTabs; // Store the number of tabs
    /**
     * getItem and getPageTitle index this list directly, so numbOfTabs must not exceed its size or
     * an IndexOutOfBoundsException follows.
     */
    ArrayList<ServicesModel> serviceList = new ArrayList<>();

    // Build a Constructor and assign the passed Values to appropriate values in the class
    public ViewPagerAdapter(FragmentManager fm, ArrayList<ServicesModel> serviceList, int numbOfTabs) {
        super(fm);
        this.serviceList = serviceList;
        this.NumbOfTabs = numbOfTabs;
    }

    @Override
    public Fragment getItem(int position) {
        // A new fragment is built on each call; FragmentStatePagerAdapter calls this only when a
        // page must be created, and it restores the arguments when recreating a fragment.
        Fragment fragment = new ClothTabListActivity();
        Bundle args = new Bundle();
       

        // The model is passed as Serializable, so ServicesModel has to be serializable for the
        // arguments to survive saving.
        args.putSerializable("serviceObj", serviceList.get(position));
        
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return serviceList.get(position).getServiceName();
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
