/*
 * Lists the drawer_items strings in a ListView. A tap closes the drawer and passes the row
 * position to the hosting activity, which must implement NavigationDrawerCallbacks. The activity
 * calls setup after the views exist, to connect the DrawerLayout and the toolbar toggle. Before
 * setup, taps are still reported but the drawer is not closed.
 */
package com.evrodex.hiiimusicplayer;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * The drawer's list of sections, in the order PlayerActivity.changeFragment handles them. A tap
 * closes the drawer and tells the activity through NavigationDrawerCallbacks.
 */
public class NavigationDrawerFragment extends Fragment {
    private NavigationDrawerCallbacks callbacks;
    private DrawerLayout drawerLayout;
    private View fragmentContainerView;
    ListView drawerList;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the activity does not implement NavigationDrawerCallbacks.
        callbacks = (NavigationDrawerCallbacks) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        drawerList = (ListView) inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
        drawerList.setAdapter(new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1,
                getResources().getStringArray(R.array.drawer_items)));
        drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // drawerLayout stays null until setup runs.
                if (drawerLayout != null) {
                    drawerLayout.closeDrawer(fragmentContainerView);
                }
                callbacks.onNavigationDrawerItemSelected(position);
            }
        });
        return drawerList;
    }

    public void setup(int fragmentId, DrawerLayout drawerLayout, Toolbar toolbar) {
        this.drawerLayout = drawerLayout;
        // fragmentId must name the drawer's own view, because it is the view closed on a tap.
        fragmentContainerView = getActivity().findViewById(fragmentId);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(getActivity(), drawerLayout, toolbar,
                R.string.app_name, R.string.app_name);
        drawerLayout.addDrawerListener(toggle);
        // syncState sets the toolbar icon to match whether the drawer is open or closed right now.
        toggle.syncState();
    }
}
