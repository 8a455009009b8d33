/*
 * Backs a date list view with date strings: setData keeps them sorted in calendar order and
 * refreshes the view, and getView shows each one as a weekday plus day and month. Entries that do
 * not parse as dd.MM.yyyy are shown as raw text. The Set overload copies the keys into a list and
 * then takes the same sort-and-notify path.
 */
package hr.selnotia.android.meteoinfo.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import hr.selnotia.android.meteoinfo.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class DateAdapter extends BaseAdapter {

  private Context context;

  private List<String> data;

  /**
   * inputDateFormat reads the stored dd.MM.yyyy strings; outputDateFormat writes the full weekday
   * name, day and month in the default locale, and drops the year.
   */
  private SimpleDateFormat inputDateFormat;
  private SimpleDateFormat outputDateFormat;

  public DateAdapter(Context context) {
    this(context, null);
  }

  public DateAdapter(Context context, List<String> data) {
    this.context = context;
    // Starts empty, so getCount is 0 until data arrives; setData with null empties it again.
    this.data = new ArrayList<String>();
    inputDateFormat = new SimpleDateFormat("dd.MM.yyyy");
    outputDateFormat = new SimpleDateFormat("EEEE, dd.MM.", Locale.getDefault());

    setData(data);
  }

  public void setData(List<String> data) {
    if (data == null) {
      this.data.clear();
    }
    else {
      // The passed list is kept and sorted in place, so the caller's list is reordered and any
      // later change to it shows through to the adapter.
      this.data = data;
      Collections.sort(this.data, new Comparator<String>() {
        public int compare(String lhs, String rhs) {
          String[] dateArray1 = lhs.split("\\.");
          String[] dateArray2 = rhs.split("\\.");

          int i = 0;

          // A dd.MM.yyyy string splits into day, month and year, and rejoining them as yyyyMMdd
          // makes plain string order match calendar order when the fields are zero-padded. If
          // either string has no dot the pair compares as equal, and because Collections.sort is
          // stable such entries keep their relative order.
          if (dateArray1.length > 1 && dateArray2.length > 1) {
            String tempString1 = (dateArray1[2] + dateArray1[1] + dateArray1[0]);
            String tempString2 = (dateArray2[2] + dateArray2[1] + dateArray2[0]);

            i = tempString1.compareTo(tempString2);
          }

          return i;
        };
      });
    }

    notifyDataSetChanged();
  }

  public void setData(Set<String> keySet) {
    List<String> list = new ArrayList<String>(keySet.size());
    for (String string : keySet) {
      list.add(string);
    }

    setData(list);
  }

  @Override
  public int getCount() {
    return data.size();
  }

  @Override
  public Object getItem(int position) {
    return data.get(position);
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
      layout = inflater.inflate(R.layout.main_gallery_item, parent, false);
      layout.setBackgroundColor(Color.TRANSPARENT);
    }
    else {
      layout = convertView;
    }

    TextView dateText = (TextView) layout.findViewById(R.id.main_gallery_item_date_text);
    try {
      Date date = inputDateFormat.parse(data.get(position));
      dateText.setText(outputDateFormat.format(date));
    }
    catch (ParseException e) {
      dateText.setText(data.get(position));
    }

    return layout;
  }

}
