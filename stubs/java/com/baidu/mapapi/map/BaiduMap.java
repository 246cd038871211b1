// Stand-in for the Baidu map SDK's BaiduMap (a map renderer, not rebuilt): markers become rows of
// its MapView, and a click on one reaches the marker-click listener.
package com.baidu.mapapi.map;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.TextView;

public class BaiduMap {

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	private final MapView mMapView;
	private OnMarkerClickListener mMarkerClickListener;

	BaiduMap(MapView mapView) {
		mMapView = mapView;
	}

	public void addOverlay(OverlayOptions options) {
		final Marker marker = new Marker((MarkerOptions) options);
		TextView view = new TextView(mMapView.getContext());
		view.setText(marker.getTitle());
		if (marker.options.icon != null && marker.options.icon.bitmap != null) {
			view.setCompoundDrawablesWithIntrinsicBounds(
					new BitmapDrawable(mMapView.getResources(), marker.options.icon.bitmap), null, null, null);
		}
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mMarkerClickListener != null) {
					mMarkerClickListener.onMarkerClick(marker);
				}
			}
		});
		mMapView.addView(view);
	}

	public void clear() {
		mMapView.removeAllViews();
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		mMarkerClickListener = listener;
	}

	/** The device's position and the map's centre are a renderer's business; the stand-in draws neither. */
	public void setMyLocationEnabled(boolean enabled) {
	}

	public void setMyLocationData(MyLocationData data) {
	}

	public void animateMapStatus(MapStatusUpdate update) {
	}
}
