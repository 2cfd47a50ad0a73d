// Stand-in for the AMap SDK's map controller: renders nothing, records what the callers do.
// Markers, camera (zoom and target) and listeners are kept; the my-location layer activates the
// location source and, in LOCATION_TYPE_LOCATE, moves the camera to each fix it is handed.
// Test hooks: getMarkers, getCameraTarget, getCameraZoom, clickMarker, getInfoWindow.
package com.amap.api.maps;

import android.location.Location;
import android.view.View;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;

import java.util.ArrayList;
import java.util.List;

public class AMap {

	public static final int LOCATION_TYPE_LOCATE = 1;

	public interface OnMapLoadedListener {
		void onMapLoaded();
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMarkerDragListener {
		void onMarkerDragStart(Marker marker);

		void onMarkerDrag(Marker marker);

		void onMarkerDragEnd(Marker marker);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	private final List<Marker> markers = new ArrayList<Marker>();
	private final UiSettings uiSettings = new UiSettings();
	private LatLng cameraTarget;
	private float cameraZoom = 10;
	private LocationSource locationSource;
	private boolean myLocationEnabled;
	private boolean locationActive;
	private int myLocationType = LOCATION_TYPE_LOCATE;
	private MyLocationStyle myLocationStyle;
	private OnMapLoadedListener onMapLoadedListener;
	private OnMarkerClickListener onMarkerClickListener;
	private OnMarkerDragListener onMarkerDragListener;
	private OnInfoWindowClickListener onInfoWindowClickListener;
	private InfoWindowAdapter infoWindowAdapter;
	private View infoWindow;

	private final LocationSource.OnLocationChangedListener myLocationListener = new LocationSource.OnLocationChangedListener() {
		@Override
		public void onLocationChanged(Location location) {
			if (myLocationType == LOCATION_TYPE_LOCATE) {
				cameraTarget = new LatLng(location.getLatitude(), location.getLongitude());
			}
		}
	};

	AMap() {
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void moveCamera(CameraUpdate update) {
		if (update.target != null) {
			cameraTarget = update.target;
		}
		if (!Float.isNaN(update.zoom)) {
			cameraZoom = update.zoom;
		}
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(this, options);
		markers.add(marker);
		return marker;
	}

	/** Removes every marker and the info window. */
	public void clear() {
		markers.clear();
		infoWindow = null;
	}

	public void setLocationSource(LocationSource source) {
		deactivateLocation();
		locationSource = source;
		if (myLocationEnabled) {
			activateLocation();
		}
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
		if (enabled) {
			activateLocation();
		} else {
			deactivateLocation();
		}
	}

	public void setMyLocationType(int type) {
		myLocationType = type;
	}

	public void setMyLocationStyle(MyLocationStyle style) {
		myLocationStyle = style;
	}

	public void setOnMapLoadedListener(OnMapLoadedListener listener) {
		onMapLoadedListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		onMarkerClickListener = listener;
	}

	public void setOnMarkerDragListener(OnMarkerDragListener listener) {
		onMarkerDragListener = listener;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		onInfoWindowClickListener = listener;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
	}

	/**
	 * Called by Marker.showInfoWindow: the adapter's window, else its contents, becomes the shown
	 * info window (none without an adapter).
	 */
	public void showInfoWindow(Marker marker) {
		// With no adapter, no window is recorded. The SDK instead shows its default info window
		// with the marker's title and snippet.
		View view = null;
		if (infoWindowAdapter != null) {
			view = infoWindowAdapter.getInfoWindow(marker);
			if (view == null) {
				view = infoWindowAdapter.getInfoContents(marker);
			}
		}
		infoWindow = view;
	}

	/** Test hook: the markers on the map, in the order added. */
	public List<Marker> getMarkers() {
		return markers;
	}

	/** Test hook: where the camera points (null before any move or fix). */
	public LatLng getCameraTarget() {
		return cameraTarget;
	}

	/** Test hook: the camera's zoom level. */
	public float getCameraZoom() {
		return cameraZoom;
	}

	/** Test hook: a tap on the marker, as the marker-click listener sees it. */
	public boolean clickMarker(Marker marker) {
		return onMarkerClickListener != null && onMarkerClickListener.onMarkerClick(marker);
	}

	/** Test hook: the info window view last shown, or null. */
	public View getInfoWindow() {
		return infoWindow;
	}

	void loaded() {
		if (onMapLoadedListener != null) {
			onMapLoadedListener.onMapLoaded();
		}
	}

	void activateLocation() {
		if (myLocationEnabled && locationSource != null && !locationActive) {
			locationActive = true;
			locationSource.activate(myLocationListener);
		}
	}

	void deactivateLocation() {
		if (locationActive) {
			locationActive = false;
			locationSource.deactivate();
		}
	}
}
