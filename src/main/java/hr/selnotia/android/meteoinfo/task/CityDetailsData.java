/*
 * Callback that receives a Boolean outcome when city details are ready.
 */
package hr.selnotia.android.meteoinfo.task;

public interface CityDetailsData {

	void onCityDetailsAvailable(Boolean result);
}
