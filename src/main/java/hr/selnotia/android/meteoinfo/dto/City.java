/*
 * Holds one location's data: an id, a name and a layer, coordinates turned into a map GeoPoint,
 * current readings, and a map of per-day forecasts keyed by date string. The nested Forecast holds
 * one day's values split into morning, day, evening and night, plus a minimum and maximum
 * temperature. All fields are read and written through getters and setters without checks.
 * getForecast hands out the live map, so readers and writers share one instance.
 */
package hr.selnotia.android.meteoinfo.dto;

import com.google.android.maps.GeoPoint;

import java.util.HashMap;
import java.util.Map;

public class City {

  private String id;
  private String name;
  private int layer;
  /**
   * lat and lng are ints because GeoPoint takes microdegrees: a latitude of 45.5 degrees is stored
   * as 45500000.
   */
  private int lat;
  private int lng;
  /**
   * Kept as text; setting it does no parsing or format check.
   */
  private String currentDate;
  private int currentHour;
  private int currentTempareture;
  private int currentWeather;
  /**
   * Keyed by dd.MM.yyyy strings, the form WeatherListAdapter builds for its lookups; the capacity
   * of 5 only sizes the table at the start, and more entries still fit.
   */
  private Map<String, Forecast> forecast = new HashMap<String, Forecast>(5);

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public int getLayer() {
    return layer;
  }

  public void setLayer(int layer) {
    this.layer = layer;
  }

  public int getLat() {
    return lat;
  }

  public void setLat(int lat) {
    this.lat = lat;
  }

  public int getLng() {
    return lng;
  }

  public void setLng(int lng) {
    this.lng = lng;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getCurrentDate() {
    return currentDate;
  }

  public void setCurrentDate(String currentDate) {
    this.currentDate = currentDate;
  }

  public int getCurrentHour() {
    return currentHour;
  }

  public void setCurrentHour(int currentHour) {
    this.currentHour = currentHour;
  }

  public int getCurrentTempareture() {
    return currentTempareture;
  }

  public void setCurrentTempareture(int currentTempareture) {
    this.currentTempareture = currentTempareture;
  }

  public int getCurrentWeather() {
    return currentWeather;
  }

  public void setCurrentWeather(int currentWeather) {
    this.currentWeather = currentWeather;
  }

  /**
   * Returns the live map, not a copy, so callers such as MeteoHolder.getCityForecastDates see
   * later additions.
   */
  public Map<String, Forecast> getForecast() {
    return forecast;
  }

  /**
   * Replaces the map reference outright; entries added before are no longer reachable through this
   * City.
   */
  public void setForecast(Map<String, Forecast> forecast) {
    this.forecast = forecast;
  }

  /**
   * A second call with the same date string replaces the earlier forecast for that day, as
   * HashMap.put does.
   */
  public void addForecast(String date, Forecast forecast) {
    this.forecast.put(date, forecast);
  }

  /**
   * Builds a new GeoPoint on each call from the current lat and lng, so changing them later
   * changes what the next call returns.
   */
  public GeoPoint getGeoPoint() {
    return new GeoPoint(lat, lng);
  }

  /**
   * One day's forecast. WeatherListAdapter shows only tMax, tMin and weatherStatusDay, and it
   * marks a missing day with a null Forecast rather than an empty one. The fields are ints that
   * stay 0 when never set, and the adapter's icon lookup treats 0 as no icon.
   */
  public static class Forecast {

    private int indexWeather;
    private int temperatureMorning;
    private int temperatureDay;
    private int temperatureEvening;
    private int temperatureNight;
    /**
     * tMin and tMax are printed unformatted in the list rows through String.valueOf.
     */
    private int tMin;
    private int tMax;
    /**
     * The weatherStatus fields are codes; WeatherListAdapter maps the day code to icons 1 to 17,
     * and any other value shows no icon.
     */
    private int weatherStatusMorning;
    private int weatherStatusDay;
    private int weatherStatusEvening;
    private int weatherStatusNight;
    private int windMorning;
    private int windDay;
    private int windEvening;
    private int windNight;
    /**
     * Wind directions are strings while wind strength is an int; nothing here converts between
     * them.
     */
    private String windDirMorning;
    private String windDirDay;
    private String windDirEvening;
    private String windDirNight;
    private int humidityMorning;
    private int humidityDay;
    private int humidityEvening;
    private int humidityNight;
    private int pressureMorning;
    private int pressureDay;
    private int pressureEvening;
    private int pressureNight;

    public int gettMin() {
      return tMin;
    }

    public void settMin(int tMin) {
      this.tMin = tMin;
    }

    public int gettMax() {
      return tMax;
    }

    public void settMax(int tMax) {
      this.tMax = tMax;
    }

    public int getIndexWeather() {
      return indexWeather;
    }

    public void setIndexWeather(int indexWeather) {
      this.indexWeather = indexWeather;
    }

    public int getTemperatureMorning() {
      return temperatureMorning;
    }

    public void setTemperatureMorning(int temperatureMorning) {
      this.temperatureMorning = temperatureMorning;
    }

    public int getTemperatureDay() {
      return temperatureDay;
    }

    public void setTemperatureDay(int temperatureDay) {
      this.temperatureDay = temperatureDay;
    }

    public int getTemperatureEvening() {
      return temperatureEvening;
    }

    public void setTemperatureEvening(int temperatureEvening) {
      this.temperatureEvening = temperatureEvening;
    }

    public int getTemperatureNight() {
      return temperatureNight;
    }

    public void setTemperatureNight(int temperatureNight) {
      this.temperatureNight = temperatureNight;
    }

    public int getWeatherStatusMorning() {
      return weatherStatusMorning;
    }

    public void setWeatherStatusMorning(int weatherStatusMorning) {
      this.weatherStatusMorning = weatherStatusMorning;
    }

    /**
     * The list adapter reads this to choose each row's icon.
     */
    public int getWeatherStatusDay() {
      return weatherStatusDay;
    }

    public void setWeatherStatusDay(int weatherStatusDay) {
      this.weatherStatusDay = weatherStatusDay;
    }

    public int getWeatherStatusEvening() {
      return weatherStatusEvening;
    }

    public void setWeatherStatusEvening(int weatherStatusEvening) {
      this.weatherStatusEvening = weatherStatusEvening;
    }

    public int getWeatherStatusNight() {
      return weatherStatusNight;
    }

    public void setWeatherStatusNight(int weatherStatusNight) {
      this.weatherStatusNight = weatherStatusNight;
    }

    public int getWindMorning() {
      return windMorning;
    }

    public void setWindMorning(int windMorning) {
      this.windMorning = windMorning;
    }

    public int getWindDay() {
      return windDay;
    }

    public void setWindDay(int windDay) {
      this.windDay = windDay;
    }

    public int getWindEvening() {
      return windEvening;
    }

    public void setWindEvening(int windEvening) {
      this.windEvening = windEvening;
    }

    public int getWindNight() {
      return windNight;
    }

    public void setWindNight(int windNight) {
      this.windNight = windNight;
    }

    public String getWindDirMorning() {
      return windDirMorning;
    }

    public void setWindDirMorning(String windDirMorning) {
      this.windDirMorning = windDirMorning;
    }

    public String getWindDirDay() {
      return windDirDay;
    }

    public void setWindDirDay(String windDirDay) {
      this.windDirDay = windDirDay;
    }

    public String getWindDirEvening() {
      return windDirEvening;
    }

    public void setWindDirEvening(String windDirEvening) {
      this.windDirEvening = windDirEvening;
    }

    public String getWindDirNight() {
      return windDirNight;
    }

    public void setWindDirNight(String windDirNight) {
      this.windDirNight = windDirNight;
    }

    public int getHumidityMorning() {
      return humidityMorning;
    }

    public void setHumidityMorning(int humidityMorning) {
      this.humidityMorning = humidityMorning;
    }

    public int getHumidityDay() {
      return humidityDay;
    }

    public void setHumidityDay(int humidityDay) {
      this.humidityDay = humidityDay;
    }

    public int getHumidityEvening() {
      return humidityEvening;
    }

    public void setHumidityEvening(int humidityEvening) {
      this.humidityEvening = humidityEvening;
    }

    public int getHumidityNight() {
      return humidityNight;
    }

    public void setHumidityNight(int humidityNight) {
      this.humidityNight = humidityNight;
    }

    public int getPressureMorning() {
      return pressureMorning;
    }

    public void setPressureMorning(int pressureMorning) {
      this.pressureMorning = pressureMorning;
    }

    public int getPressureDay() {
      return pressureDay;
    }

    public void setPressureDay(int pressureDay) {
      this.pressureDay = pressureDay;
    }

    public int getPressureEvening() {
      return pressureEvening;
    }

    public void setPressureEvening(int pressureEvening) {
      this.pressureEvening = pressureEvening;
    }

    public int getPressureNight() {
      return pressureNight;
    }

    public void setPressureNight(int pressureNight) {
      this.pressureNight = pressureNight;
    }

  }

}
