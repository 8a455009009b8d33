/*
 * Callbacks through which each download task delivers its parsed result on the UI thread; any
 * method may receive null when that task failed.
 */
package hr.selnotia.android.meteoinfo.task;

import hr.selnotia.android.meteoinfo.dto.City;
import hr.selnotia.android.meteoinfo.dto.PoiBio;
import hr.selnotia.android.meteoinfo.dto.PoiUV;

import java.util.List;
import java.util.Map;

public interface MeteoData {
	void onWeatherOverviewAvailable(List<City>result);
	void onUvOverviewAvailable(Map<String,List<PoiUV>> result);
	void onBioOverviewAvailable(Map<String,List<PoiBio>> result);
	void onOverviewTextAvailable(Map<String,String> result);
	void onBioTextAvailable(Map<String,String> result);
}
