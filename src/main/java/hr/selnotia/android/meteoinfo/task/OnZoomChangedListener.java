/*
 * Argument-free callback invoked when the zoom level changes.
 */
package hr.selnotia.android.meteoinfo.task;

public interface OnZoomChangedListener {
	void onZoomLevelChanged();
}
