package hr.selnotia.android.meteoinfo.dto;

/**
 * One point of an overview: lat and lng in microdegrees, and its index.
 */
public class PoiUV {

  private int lat;
  private int lng;
  private int index;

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

  public int getIndex() {
    return index;
  }

  public void setIndex(int index) {
    this.index = index;
  }

}
