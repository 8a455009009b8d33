/*
 * Keeps the app's parsed weather data in static fields, so every caller reads and changes the same
 * copy: texts by key, lists of UV and bio points by key, and the city list. The static block
 * creates empty collections, and the setters may swap them out or set them to null. Each put or
 * add method recreates a missing collection before writing. The get...ForDate lookups return null
 * both for a null map and for an absent key. getCityForecastDates and getCityById derive their
 * answers from the city list.
 */
package hr.selnotia.android.meteoinfo.dto;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MeteoHolder {

  private static Map<String, String> bioText;

  private static Map<String, String> overviewText;

  private static Map<String, List<PoiUV>> uvOverview;

  private static Map<String, List<PoiBio>> bioOverview;

  private static List<City> cities;

  /**
   * These are only initial capacities; the collections grow past them as needed.
   */
  private static final int CAPACITY_BIO_OVERVIEW = 1;
  private static final int CAPACITY_UV_OVERVIEW = 2;
  private static final int CAPACITY_OVERVIEW_TEXT = 3;
  private static final int CAPACITY_BIO_TEXT = 1;
  private static final int CAPACITY_CITIES = 100;

  static {
    bioText = new HashMap<String, String>(CAPACITY_BIO_TEXT);
    overviewText = new HashMap<String, String>(CAPACITY_OVERVIEW_TEXT);
    uvOverview = new HashMap<String, List<PoiUV>>(CAPACITY_UV_OVERVIEW);
    bioOverview = new HashMap<String, List<PoiBio>>(CAPACITY_BIO_OVERVIEW);
    cities = new ArrayList<City>(CAPACITY_CITIES);
  }

  public static Map<String, String> getBioText() {
    return bioText;
  }

  public static void setBioText(Map<String, String> bioText) {
    MeteoHolder.bioText = bioText;
  }

  public static String getBioTextForDate(String key) {
    return bioText == null ? null : bioText.get(key);
  }

  public static void putBioText(String key, String value) {
    if (bioText == null) {
      bioText = new HashMap<String, String>(CAPACITY_BIO_TEXT);
    }

    bioText.put(key, value);
  }

  public static Map<String, String> getOverviewText() {
    return overviewText;
  }

  public static void setOverviewText(Map<String, String> overviewText) {
    MeteoHolder.overviewText = overviewText;
  }

  public static String getOverviewTextForDate(String key) {
    return overviewText == null ? null : overviewText.get(key);
  }

  public static void putOverviewText(String key, String value) {
    if (overviewText == null) {
      overviewText = new HashMap<String, String>(CAPACITY_OVERVIEW_TEXT);
    }

    overviewText.put(key, value);
  }

  public static Map<String, List<PoiUV>> getUvOverview() {
    return uvOverview;
  }

  public static void setUvOverview(Map<String, List<PoiUV>> uvOverview) {
    MeteoHolder.uvOverview = uvOverview;
  }

  public static List<PoiUV> getUvListForDate(String key) {
    return uvOverview == null ? null : uvOverview.get(key);
  }

  /**
   * Appends rather than replaces: the first value under a key creates its list, later values are
   * added in arrival order, and duplicates are kept.
   */
  public static void putPoiUv(String key, PoiUV value) {
    if (uvOverview == null) {
      uvOverview = new HashMap<String, List<PoiUV>>(CAPACITY_UV_OVERVIEW);
    }

    List<PoiUV> list = uvOverview.get(key);
    if (list == null) {
      list = new ArrayList<PoiUV>(5);
      uvOverview.put(key, list);
    }

    list.add(value);
  }

  public static Map<String, List<PoiBio>> getBioOverview() {
    return bioOverview;
  }

  public static void setBioOverview(Map<String, List<PoiBio>> bioOverview) {
    MeteoHolder.bioOverview = bioOverview;
  }

  public static List<PoiBio> getBioListForDate(String key) {
    return bioOverview == null ? null : bioOverview.get(key);
  }

  /**
   * Groups bio points by key the same way putPoiUv groups UV points.
   */
  public static void putPoiBio(String key, PoiBio value) {
    if (bioOverview == null) {
      bioOverview = new HashMap<String, List<PoiBio>>(CAPACITY_BIO_OVERVIEW);
    }

    List<PoiBio> list = bioOverview.get(key);
    if (list == null) {
      list = new ArrayList<PoiBio>(5);
      bioOverview.put(key, list);
    }

    list.add(value);
  }

  public static List<City> getCities() {
    return cities;
  }

  public static void setCities(List<City> cities) {
    MeteoHolder.cities = cities;
  }

  public static void addCity(City city) {
    if (cities == null) {
      cities = new ArrayList<City>(CAPACITY_CITIES);
    }

    cities.add(city);
  }

  /**
   * Joins the forecast keys of every city; the HashSet keeps a date shared by several cities only
   * once, in no set order. A null city list gives an empty set, which DateAdapter's Set overload
   * accepts and sorts.
   */
  public static Set<String> getCityForecastDates() {
    Set<String> set = new HashSet<String>();
    List<City> cities = getCities();

    if (cities != null) {
      for (City city : cities) {
        set.addAll(city.getForecast().keySet());
      }
      return set;
    }
    else {
      return set;
    }
  }

  /**
   * Scans the list and returns the first city whose id equals the argument. When none matches it
   * returns a new empty City rather than null, with null id and name and an empty forecast map.
   */
  public static City getCityById(String id) {
    List<City> cities = getCities();
    City cityById = new City();
    for (City city : cities) {
      if (city.getId().equals(id)) {
        cityById = city;
        break;
      }
    }

    return cityById;
  }
}
