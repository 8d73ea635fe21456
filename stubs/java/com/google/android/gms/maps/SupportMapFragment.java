/*
 * Stand-in for the maps library's map fragment: its view is a scrolling list of the map's markers.
 */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

public class SupportMapFragment extends Fragment {

    private GoogleMap map;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout list = new LinearLayout(getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        map = new GoogleMap(list);
        ScrollView view = new ScrollView(getContext());
        view.addView(list);
        return view;
    }

    /**
     * Hands the map to the callback from the main thread's queue, after the current work.
     */
    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }
}
