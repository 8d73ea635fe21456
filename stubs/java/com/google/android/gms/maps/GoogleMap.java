/*
 * Stand-in for the maps library's map: it keeps the markers and the last camera move, and lists
 * each marker (icon and title) as a row of the map fragment's view.
 */
package com.google.android.gms.maps;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

    private final LinearLayout list;
    private final List<MarkerOptions> markers = new ArrayList<>();
    private CameraUpdate cameraUpdate;

    GoogleMap(LinearLayout list) {
        this.list = list;
    }

    public void addMarker(MarkerOptions marker) {
        markers.add(marker);
        TextView row = new TextView(list.getContext());
        row.setText(marker.getTitle());
        row.setCompoundDrawablesWithIntrinsicBounds(marker.getIcon().resourceId, 0, 0, 0);
        list.addView(row);
    }

    /**
     * Calls back once the list view is attached, which stands for the map having loaded.
     */
    public void setOnMapLoadedCallback(final OnMapLoadedCallback callback) {
        list.post(new Runnable() {
            @Override
            public void run() {
                callback.onMapLoaded();
            }
        });
    }

    public void animateCamera(CameraUpdate update) {
        cameraUpdate = update;
    }

    /** The markers added so far (for tests). */
    public List<MarkerOptions> getMarkers() {
        return markers;
    }

    /** The last camera move (for tests). */
    public CameraUpdate getCameraUpdate() {
        return cameraUpdate;
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }
}
