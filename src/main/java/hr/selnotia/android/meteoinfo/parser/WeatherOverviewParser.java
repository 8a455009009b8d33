/*
 * Turns an XML stream of city elements into a list of City objects, each holding forecasts keyed
 * by date. startElement creates a City from the city element's attributes. For each prognoza
 * element it builds a Forecast from attributes and attaches it at once to the current City.
 * endElement adds the finished City to the list, so forecasts rely on being nested inside a city
 * element.
 */
package hr.selnotia.android.meteoinfo.parser;

import android.util.Log;

import hr.selnotia.android.meteoinfo.dto.City;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class WeatherOverviewParser extends DefaultHandler {
	private StringBuilder buffer;

	private City city;
	private City.Forecast forecast;

	private final String TAG_CITY = "city";
	private final String TAG_FORECAST = "prognoza";

	private final String ATTR_ID = "id";
	private final String ATTR_LAYER = "layer";
	private final String ATTR_LOCATION = "location";
	private final String ATTR_NAME = "name";

	private final String ATTR_DATE = "datum";
	private final String ATTR_TMAX = "tmax";
	private final String ATTR_TMIN = "tmin";
	private final String ATTR_WEATHER = "vrijeme";

	private List<City> cities = new ArrayList<City>();

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		buffer = new StringBuilder("");

		if (localName.equalsIgnoreCase(TAG_CITY)) {
			city = new City();

			city.setId(attributes.getValue(ATTR_ID));
			// layer must be present and numeric; otherwise the exception ends the parse.
			city.setLayer(Integer.parseInt(attributes.getValue(ATTR_LAYER)));

			// Here coordinates are comma separated and scaled to integer millionths of a degree,
			// so "45.5,16.25" gives 45500000 and 16250000; fewer than two parts leaves them unset.
			String[] locArray = attributes.getValue(ATTR_LOCATION).split(",");
			if(locArray.length>=2){
				city.setLat((int) (Float.parseFloat(locArray[0]) * 1e6));
				city.setLng((int) (Float.parseFloat(locArray[1]) * 1e6));
			}
			city.setName(attributes.getValue(ATTR_NAME));
		} else if (localName.equalsIgnoreCase(TAG_FORECAST)) {
			forecast = new City.Forecast();
			// tmax, tmin and vrijeme must all be present and numeric, or the parse stops with an
			// exception.
			forecast.settMax(Integer.parseInt(attributes.getValue(ATTR_TMAX)));
			forecast.settMin(Integer.parseInt(attributes.getValue(ATTR_TMIN)));
			forecast.setIndexWeather(Integer.parseInt(attributes
					.getValue(ATTR_WEATHER)));
			SimpleDateFormat sourceFormat = new SimpleDateFormat("yyyy-MM-dd");
			SimpleDateFormat destinationFormat = new SimpleDateFormat(
					"dd.MM.yyyy");
			/*
			 * The following attempts to format a date in the format of the
			 * source SimpleDateFormat pattern into the format of the destination
			 * format pattern.
			 */
			String strDate = attributes.getValue(ATTR_DATE);
			// The forecast is added under its dd.MM.yyyy form only if the date parses; on
			// ParseException it is logged and dropped while the city is kept.
			try {
				Date date = sourceFormat.parse(strDate);
				strDate = destinationFormat.format(date);
				city.addForecast(strDate, forecast);
			} catch (ParseException e) {
				Log.e("WeatherOverviewParser", e.getMessage(), e);
			}
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {

		// A city joins the list only at its end tag, so getCities holds cities with all their
		// forecasts attached.
		if (localName.equalsIgnoreCase(TAG_CITY)) {
			cities.add(city);
		} else if (localName.equalsIgnoreCase(TAG_FORECAST)) {

		}
	}

	@Override
	public void characters(char ch[], int start, int length)
			throws SAXException {
		buffer.append(String.valueOf(ch, start, length));
	}

	public List<City> getCities() {
		return cities;
	}

}
