/*
 * Shows one forecast row per date for a single city. setData formats each Date as a dd.MM.yyyy
 * key, looks that key up in the city's forecast map and builds a forecast list that lines up index
 * by index with the dates. getView reads both lists at the same position to fill in the date, the
 * maximum and minimum temperature and a day icon, and it highlights the row stored by
 * setSelectedItem. itemIndexForKey goes the other way, from a dd.MM.yyyy string back to a row
 * index.
 */
package hr.selnotia.android.meteoinfo.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import hr.selnotia.android.meteoinfo.R;
import hr.selnotia.android.meteoinfo.dto.City;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class WeatherListAdapter extends BaseAdapter {

  private Context context;

  private SimpleDateFormat extendedFormatter;

  /**
   * The seventeen icons are loaded once here, so getWeatherIcon can pick one for each row without
   * reading resources; their order follows status codes 1 to 17.
   */
  private Drawable wi01;
  private Drawable wi02;
  private Drawable wi03;
  private Drawable wi04;
  private Drawable wi05;
  private Drawable wi06;
  private Drawable wi07;
  private Drawable wi08;
  private Drawable wi09;
  private Drawable wi10;
  private Drawable wi11;
  private Drawable wi12;
  private Drawable wi13;
  private Drawable wi14;
  private Drawable wi15;
  private Drawable wi16;
  private Drawable wi17;

  private List<Date> dates;
  private List<City.Forecast> forecast;

  /**
   * Defaults to 0, so the first row is highlighted until another position is set; a value outside
   * the rows, such as -1, highlights nothing.
   */
  private int selectedItem;

  public WeatherListAdapter(Context context) {
    this(context, null, null);
  }

  public WeatherListAdapter(Context context, City city, List<Date> dates) {
    this.context = context;
    this.dates = new ArrayList<Date>();
    this.forecast = new ArrayList<City.Forecast>();

    // This runs before the formatter and icons exist, which works because setData uses neither of
    // them.
    setData(city, dates);

    extendedFormatter = new SimpleDateFormat("EEEE, dd.MM.", Locale.getDefault());

    wi01 = context.getResources().getDrawable(R.drawable.detail1);
    wi02 = context.getResources().getDrawable(R.drawable.detail2);
    wi03 = context.getResources().getDrawable(R.drawable.detail3);
    wi04 = context.getResources().getDrawable(R.drawable.detail4);
    wi05 = context.getResources().getDrawable(R.drawable.detail5);
    wi06 = context.getResources().getDrawable(R.drawable.detail6);
    wi07 = context.getResources().getDrawable(R.drawable.detail7);
    wi08 = context.getResources().getDrawable(R.drawable.detail8);
    wi09 = context.getResources().getDrawable(R.drawable.detail9);
    wi10 = context.getResources().getDrawable(R.drawable.detail10);
    wi11 = context.getResources().getDrawable(R.drawable.detail11);
    wi12 = context.getResources().getDrawable(R.drawable.detail12);
    wi13 = context.getResources().getDrawable(R.drawable.detail13);
    wi14 = context.getResources().getDrawable(R.drawable.detail14);
    wi15 = context.getResources().getDrawable(R.drawable.detail15);
    wi16 = context.getResources().getDrawable(R.drawable.detail16);
    wi17 = context.getResources().getDrawable(R.drawable.detail17);
  }

  public void setData(City city, List<Date> dates) {
    // A null city empties the forecast list, and that list alone drives getCount, so no rows show;
    // the old dates list is left in place.
    if (city == null) {
      this.forecast.clear();
    }
    else {
      this.dates = dates;
      this.forecast.clear();
      City.Forecast f;
      // dates must be non-null whenever city is. A date with no entry in the map adds null, which
      // keeps forecast the same length as dates, so position i in one always matches position i in
      // the other.
      for (Date d : dates) {
        SimpleDateFormat keyFormatter = new SimpleDateFormat("dd.MM.yyyy");
        String strDate = keyFormatter.format(d);
        f = city.getForecast().get(strDate);
        this.forecast.add(f);
      }
    }

    notifyDataSetChanged();
  }

  /**
   * Selects the position and returns it.
   */
  public int selectItem(int position) {
    setSelectedItem(position);
    return position;
  }

  public void setSelectedItem(int position) {
    selectedItem = position;
    notifyDataSetChanged();
  }

  @Override
  public int getCount() {
    return forecast.size();
  }

  @Override
  public Object getItem(int position) {
    return forecast.get(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    View layout;

    if (convertView == null) {
      LayoutInflater inflater = LayoutInflater.from(context);
      layout = inflater.inflate(R.layout.weather_list_item, parent, false);
    }
    else {
      layout = convertView;
    }

    // Both branches set the background because row views are recycled; without the else branch, a
    // view last used for the selected row would keep its highlight.
    if (position == selectedItem) {
      layout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_list_item_selected));
    }
    else {
      layout.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
    }

    City.Forecast f = forecast.get(position);
    String extDate = extendedFormatter.format(dates.get(position));

    TextView date = (TextView) layout.findViewById(R.id.weather_list_date);
    date.setText(extDate);
    TextView tmax = (TextView) layout.findViewById(R.id.weather_list_tmax);
    // A null forecast, meaning the date was missing from the city's map, leaves the temperatures
    // empty and clears the icon, so the row still shows its date.
    tmax.setText(f == null ? "" : String.valueOf(f.gettMax()));
    TextView tmin = (TextView) layout.findViewById(R.id.weather_list_tmin);
    tmin.setText(f == null ? "" : String.valueOf(f.gettMin()));
    ImageView weatherListIcon = (ImageView) layout.findViewById(R.id.weather_list_icon);
    weatherListIcon.setImageDrawable(f == null ? null : getWeatherIcon(f.getWeatherStatusDay()));

    return layout;
  }

  /**
   * Maps status codes 1 to 17 to the preloaded icons; any other code, including the default 0,
   * gives null, which clears the ImageView.
   */
  private Drawable getWeatherIcon(int i) {
    Drawable wi;
    switch (i) {
      case 1:
        wi = wi01;
        break;
      case 2:
        wi = wi02;
        break;
      case 3:
        wi = wi03;
        break;
      case 4:
        wi = wi04;
        break;
      case 5:
        wi = wi05;
        break;
      case 6:
        wi = wi06;
        break;
      case 7:
        wi = wi07;
        break;
      case 8:
        wi = wi08;
        break;
      case 9:
        wi = wi09;
        break;
      case 10:
        wi = wi10;
        break;
      case 11:
        wi = wi11;
        break;
      case 12:
        wi = wi12;
        break;
      case 13:
        wi = wi13;
        break;
      case 14:
        wi = wi14;
        break;
      case 15:
        wi = wi15;
        break;
      case 16:
        wi = wi16;
        break;
      case 17:
        wi = wi17;
        break;
      default:
        wi = null;
        break;
    }
    return wi;
  }

  public int itemIndexForKey(String key) {
    SimpleDateFormat formatter;
    formatter = new SimpleDateFormat("dd.MM.yyyy");

    Date date;
    try {
      // Parsing with the same pattern gives midnight of that day in the default time zone, so a
      // row matches only if its Date holds exactly that instant; a Date that carries a time of day
      // never matches. The method returns -1 when nothing matches or the key fails to parse.
      date = formatter.parse(key);

      for (int i = 0; i < getCount(); i++) {
        if (date != null && dates.get(i) != null && date.getTime() == dates.get(i).getTime())
          return i;
      }
    }
    catch (ParseException e) {
      e.printStackTrace();
    }

    return -1;
  }

}
