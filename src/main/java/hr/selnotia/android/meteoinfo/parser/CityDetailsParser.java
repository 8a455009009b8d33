/*
 * A SAX handler that fills a City supplied by the caller from a weather XML feed. When a current
 * element starts, its date, hour, temperature and weather attributes are written straight into the
 * city. Each datum element picks the City.Forecast that city.getForecast() holds under its value
 * attribute, and the numbers inside its morning, day, evening and night child elements are written
 * into that forecast. startElement sets a flag for the element that opened and clears the text
 * buffer, characters collects the text, and endElement reads the buffer while the flag is still
 * set and only then clears the flag.
 */
package hr.selnotia.android.meteoinfo.parser;

import hr.selnotia.android.meteoinfo.dto.City;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Parser for saving weather details for elected city from XML.
 * 
 * @see org.xml.sax.helpers.DefaultHandler
 */
public class CityDetailsParser extends DefaultHandler {
	/**
	 * Element names are compared case-insensitively against the SAX local name, so only the
	 * spelling matters, not the letter case.
	 */
	private final String TAG_CITY = "city";
	private final String TAG_CURRENT = "current";
	private final String TAG_DATE = "datum";
	private final String TAG_TEMPERATUREMORNING = "temperatureJutro";
	private final String TAG_TEMPERATUREDAY = "temperatureDan";
	private final String TAG_TEMPERATUREEVENING = "temperatureVecer";
	private final String TAG_TEMPERATURENIGHT = "temperatureNoc";
	private final String TAG_WEATHERSTATUSMORNING = "weatherStatusJutro";
	private final String TAG_WEATHERSTATUSDAY = "weatherStatusDan";
	private final String TAG_WEATHERSTATUSEVENING = "weatherStatusVecer";
	private final String TAG_WEATHERSTATUSNIGHT = "weatherStatusNoc";
	private final String TAG_WINDMORNING = "windJutro";
	private final String TAG_WINDDAY = "windDan";
	private final String TAG_WINDEVENING = "windVecer";
	private final String TAG_WINDNIGHT = "windNoc";
	private final String TAG_WINDDIRMORNING = "windDirJutro";
	private final String TAG_WINDDIRDAY = "windDirDan";
	private final String TAG_WINDDIREVENING = "windDirVecer";
	private final String TAG_WINDDIRNIGHT = "windDirNoc";
	private final String TAG_HUMIDITYMORNING = "humidityJutro";
	private final String TAG_HUMIDITYDAY = "humidityDan";
	private final String TAG_HUMIDITYEVENING = "humidityVecer";
	private final String TAG_HUMIDITYNIGHT = "humidityNoc";
	private final String TAG_PRESSUREMORINING = "tlakJutro";
	private final String TAG_PRESSUREDAY = "tlakDan";
	private final String TAG_PRESSUREEVENING = "tlakVecer";
	private final String TAG_PRESSURENIGHT = "tlakNoc";
	/**
	 * Holds the same string as TAG_DATE, but it is read only as an attribute of the current
	 * element, while TAG_DATE names the element that selects a forecast.
	 */
	private final String ATTR_DATE = "datum";
	private final String ATTR_HOUR = "sat";
	private final String ATTR_TEMPERATURE = "temperatura";
	private final String ATTR_WEATHER = "vrijeme";
	private final String ATTR_VALUE = "value";
	/**
	 * Replaced at every element start, so at endElement it holds only the text that followed the
	 * most recent start tag.
	 */
	private StringBuilder buffer; // buffer holding the value
	/**
	 * Each flag is set when its element opens and cleared when it closes; endElement checks them
	 * to decide which forecast field gets the buffered text.
	 */
	private boolean inCity = false; // saving the status (is startElement is launched = true, closed = false)
	private boolean inCurrent = false; // is in tag or not
	private boolean inDate = false;
	private boolean inTemperatureMorning = false;
	private boolean inTemperatureDay = false;
	private boolean inTemperatureEvening = false;
	private boolean inTemperatureNight = false;
	private boolean inWeatherStatusMorninig = false;
	private boolean inWeatherStatusDay = false;
	private boolean inWeatherStatusEvening = false;
	private boolean inWeatherStatusNight = false;
	private boolean inWindMorning = false;
	private boolean inWindDay = false;
	private boolean inWindEvening = false;
	private boolean inWindNight = false;
	private boolean inWindDirMorning = false;
	private boolean inWindDirDay = false;
	private boolean inWindDirEvening = false;
	private boolean inWindDirNight = false;
	private boolean inHumidityMorning = false;
	private boolean inHumidityDay = false;
	private boolean inHumidityEvening = false;
	private boolean inHumidityNight = false;
	private boolean inPressureMorning = false;
	private boolean inPressureDay = false;
	private boolean inPressureEvening = false;
	private boolean inPressureNight = false;
	/**
	 * The caller owns this city and reads the results from it after parsing, because the parser
	 * has no getter of its own.
	 */
	private City city; // the city for which the data is taken
	/**
	 * Points at the forecast for the datum element that is open, so values from later child
	 * elements land in that day's object.
	 */
	private City.Forecast forecast;

	/**
	 * Starts with no forecast selected; one is looked up when the first datum element starts.
	 */
	public CityDetailsParser(City city) {
		super();
		this.city = city;
	}

	/**
	 * The forecast given here stays selected until a datum element starts and the lookup replaces
	 * it.
	 */
	public CityDetailsParser(City city, City.Forecast forecast) {
		super();
		this.city = city;
		this.forecast = forecast;
	}

	/**
	 * Only calls DefaultHandler, whose version does nothing, so there is no per-document state to
	 * reset; flags and the forecast carry over if the same instance parses a second document.
	 */
	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
	}

	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
	}

	/**
	 * Handles the start of an element.
	 */
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		// create a new StringBuilder every time startElement is launched
		buffer = new StringBuilder("");

		// At most one flag is set per element, because the names are checked in a single else-if
		// chain and each tag constant is different.
		if (localName.equalsIgnoreCase(TAG_CITY)) {
			inCity = true;
		} else if (localName.equalsIgnoreCase(TAG_CURRENT)) {
			inCurrent = true;
			// save data related to current weather
			city.setCurrentDate(attributes.getValue(ATTR_DATE));
			// Integer.parseInt throws NumberFormatException when an attribute is missing or not
			// numeric, and that stops the parse; for example sat="14" gives a current hour of 14.
			city.setCurrentHour(Integer.parseInt(attributes
					.getValue(ATTR_HOUR)));
			city.setCurrentTempareture(Integer.parseInt(attributes
					.getValue(ATTR_TEMPERATURE)));
			city.setCurrentWeather(Integer.parseInt(attributes
					.getValue(ATTR_WEATHER)));
		} else if (localName.equalsIgnoreCase(TAG_DATE)) {
			// city.getForecast() must already hold an entry for every date in the feed, because
			// the child elements are written into whatever object is found under the date here and
			// nothing is created.
			inDate = true;
			// get the forecast linked to the date
			forecast = city.getForecast().get(attributes.getValue(ATTR_VALUE));
		} else if (localName.equalsIgnoreCase(TAG_TEMPERATUREMORNING)) {
			// The flags from here to the end of the chain only mark the element as open; its value
			// is read later in endElement.
			inTemperatureMorning = true;
		} else if (localName.equalsIgnoreCase(TAG_TEMPERATUREDAY)) {
			inTemperatureDay = true;
		} else if (localName.equalsIgnoreCase(TAG_TEMPERATUREEVENING)) {
			inTemperatureEvening = true;
		} else if (localName.equalsIgnoreCase(TAG_TEMPERATURENIGHT)) {
			inTemperatureNight = true;
		} else if (localName.equalsIgnoreCase(TAG_WEATHERSTATUSMORNING)) {
			inWeatherStatusMorninig = true;
		} else if (localName.equalsIgnoreCase(TAG_WEATHERSTATUSDAY)) {
			inWeatherStatusDay = true;
		} else if (localName.equalsIgnoreCase(TAG_WEATHERSTATUSEVENING)) {
			inWeatherStatusEvening = true;
		} else if (localName.equalsIgnoreCase(TAG_WEATHERSTATUSNIGHT)) {
			inWeatherStatusNight = true;
		} else if (localName.equalsIgnoreCase(TAG_WINDMORNING)) {
			inWindMorning = true;
		} else if (localName.equalsIgnoreCase(TAG_WINDDAY)) {
			inWindDay = true;
		} else if (localName.equalsIgnoreCase(TAG_WINDEVENING)) {
			inWindEvening = true;
		} else if (localName.equalsIgnoreCase(TAG_WINDNIGHT)) {
			inWindNight = true;
		} else if (localName.equalsIgnoreCase(TAG_WINDDIRMORNING)) {
			inWindDirMorning = true;
		} else if (localName.equalsIgnoreCase(TAG_WINDDIRDAY)) {
			inWindDirDay = true;
		} else if (localName.equalsIgnoreCase(TAG_WINDDIREVENING)) {
			inWindDirEvening = true;
		} else if (localName.equalsIgnoreCase(TAG_WINDDIRNIGHT)) {
			inWindDirNight = true;
		} else if (localName.equalsIgnoreCase(TAG_HUMIDITYMORNING)) {
			inHumidityMorning = true;
		} else if (localName.equalsIgnoreCase(TAG_HUMIDITYDAY)) {
			inHumidityDay = true;
		} else if (localName.equalsIgnoreCase(TAG_HUMIDITYEVENING)) {
			inHumidityEvening = true;
		} else if (localName.equalsIgnoreCase(TAG_HUMIDITYNIGHT)) {
			inHumidityNight = true;
		} else if (localName.equalsIgnoreCase(TAG_PRESSUREMORINING)) {
			inPressureMorning = true;
		} else if (localName.equalsIgnoreCase(TAG_PRESSUREDAY)) {
			inPressureDay = true;
		} else if (localName.equalsIgnoreCase(TAG_PRESSUREEVENING)) {
			inPressureEvening = true;
		} else if (localName.equalsIgnoreCase(TAG_PRESSURENIGHT)) {
			inPressureNight = true;
		}
	}

	/**
	 * Handles the end of an element.
	 */
	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		// A forecast value is written only inside city, inside datum and outside current. The flag
		// of the element that is closing is still set at this point because flags are cleared
		// further down; swapping those two steps would drop every value.
		if (inCity && !inCurrent && inDate) {
			// save data related to forecast
			if (inTemperatureMorning) {
				// The buffer is parsed without trimming, so
				// <temperatureJutro>23</temperatureJutro> sets 23, but " 23 " makes parseInt throw
				// NumberFormatException.
				forecast.setTemperatureMorning(Integer.parseInt(buffer
						.toString()));
			} else if (inTemperatureDay) {
				forecast.setTemperatureDay(Integer.parseInt(buffer.toString()));
			} else if (inTemperatureEvening) {
				forecast.setTemperatureEvening(Integer.parseInt(buffer
						.toString()));
			} else if (inTemperatureNight) {
				forecast.setTemperatureNight(Integer.parseInt(buffer.toString()));
			} else if (inWeatherStatusMorninig) {
				forecast.setWeatherStatusMorning(Integer.parseInt(buffer
						.toString()));
			} else if (inWeatherStatusDay) {
				forecast.setWeatherStatusDay(Integer.parseInt(buffer.toString()));
			} else if (inWeatherStatusEvening) {
				forecast.setWeatherStatusEvening(Integer.parseInt(buffer
						.toString()));
			} else if (inWeatherStatusNight) {
				forecast.setWeatherStatusNight(Integer.parseInt(buffer
						.toString()));
			} else if (inWindMorning) {
				// The wind, humidity and pressure values follow the same pattern: the text of each
				// period element is parsed as an int into the matching setter.
				forecast.setWindMorning(Integer.parseInt(buffer.toString()));
			} else if (inWindDay) {
				forecast.setWindDay(Integer.parseInt(buffer.toString()));
			} else if (inWindEvening) {
				forecast.setWindEvening(Integer.parseInt(buffer.toString()));
			} else if (inWindNight) {
				forecast.setWindNight(Integer.parseInt(buffer.toString()));
			} else if (inWindDirMorning) {
				// Wind direction is stored as the raw text, with no parsing or trimming, so any
				// string the feed sends is accepted.
				forecast.setWindDirMorning(buffer.toString());
			} else if (inWindDirDay) {
				forecast.setWindDirDay(buffer.toString());
			} else if (inWindDirEvening) {
				forecast.setWindDirEvening(buffer.toString());
			} else if (inWindDirNight) {
				forecast.setWindDirNight(buffer.toString());
			} else if (inHumidityMorning) {
				forecast.setHumidityMorning(Integer.parseInt(buffer.toString()));
			} else if (inHumidityDay) {
				forecast.setHumidityDay(Integer.parseInt(buffer.toString()));
			} else if (inHumidityEvening) {
				forecast.setHumidityEvening(Integer.parseInt(buffer.toString()));
			} else if (inHumidityNight) {
				forecast.setHumidityNight(Integer.parseInt(buffer.toString()));
			} else if (inPressureMorning) {
				forecast.setPressureMorning(Integer.parseInt(buffer.toString()));
			} else if (inPressureDay) {
				forecast.setPressureDay(Integer.parseInt(buffer.toString()));
			} else if (inPressureEvening) {
				forecast.setPressureEvening(Integer.parseInt(buffer.toString()));
			} else if (inPressureNight) {
				forecast.setPressureNight(Integer.parseInt(buffer.toString()));
			}
		}

		// reset the status of the closed tag
		if (localName.equalsIgnoreCase(TAG_CITY)) {
			// Clearing the flag for the closed element keeps the text of a later sibling from
			// going into this field; for a closing datum no period flag is still set, so its stray
			// whitespace is not written.
			inCity = false;
		} else if (localName.equalsIgnoreCase(TAG_CURRENT)) {
			inCurrent = false;
		} else if (localName.equalsIgnoreCase(TAG_DATE)) {
			inDate = false;
		} else if (localName.equalsIgnoreCase(TAG_TEMPERATUREMORNING)) {
			inTemperatureMorning = false;
		} else if (localName.equalsIgnoreCase(TAG_TEMPERATUREDAY)) {
			inTemperatureDay = false;
		} else if (localName.equalsIgnoreCase(TAG_TEMPERATUREEVENING)) {
			inTemperatureEvening = false;
		} else if (localName.equalsIgnoreCase(TAG_TEMPERATURENIGHT)) {
			inTemperatureNight = false;
		} else if (localName.equalsIgnoreCase(TAG_WEATHERSTATUSMORNING)) {
			inWeatherStatusMorninig = false;
		} else if (localName.equalsIgnoreCase(TAG_WEATHERSTATUSDAY)) {
			inWeatherStatusDay = false;
		} else if (localName.equalsIgnoreCase(TAG_WEATHERSTATUSEVENING)) {
			inWeatherStatusEvening = false;
		} else if (localName.equalsIgnoreCase(TAG_WEATHERSTATUSNIGHT)) {
			inWeatherStatusNight = false;
		} else if (localName.equalsIgnoreCase(TAG_WINDMORNING)) {
			inWindMorning = false;
		} else if (localName.equalsIgnoreCase(TAG_WINDDAY)) {
			inWindDay = false;
		} else if (localName.equalsIgnoreCase(TAG_WINDEVENING)) {
			inWindEvening = false;
		} else if (localName.equalsIgnoreCase(TAG_WINDNIGHT)) {
			inWindNight = false;
		} else if (localName.equalsIgnoreCase(TAG_WINDDIRMORNING)) {
			inWindDirMorning = false;
		} else if (localName.equalsIgnoreCase(TAG_WINDDIRDAY)) {
			inWindDirDay = false;
		} else if (localName.equalsIgnoreCase(TAG_WINDDIREVENING)) {
			inWindDirEvening = false;
		} else if (localName.equalsIgnoreCase(TAG_WINDDIRNIGHT)) {
			inWindDirNight = false;
		} else if (localName.equalsIgnoreCase(TAG_HUMIDITYMORNING)) {
			inHumidityMorning = false;
		} else if (localName.equalsIgnoreCase(TAG_HUMIDITYDAY)) {
			inHumidityDay = false;
		} else if (localName.equalsIgnoreCase(TAG_HUMIDITYEVENING)) {
			inHumidityEvening = false;
		} else if (localName.equalsIgnoreCase(TAG_HUMIDITYNIGHT)) {
			inHumidityNight = false;
		} else if (localName.equalsIgnoreCase(TAG_PRESSUREMORINING)) {
			inPressureMorning = false;
		} else if (localName.equalsIgnoreCase(TAG_PRESSUREDAY)) {
			inPressureDay = false;
		} else if (localName.equalsIgnoreCase(TAG_PRESSUREEVENING)) {
			inPressureEvening = false;
		} else if (localName.equalsIgnoreCase(TAG_PRESSURENIGHT)) {
			inPressureNight = false;
		}
	}

	/**
	 * Get XML data
	 */
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		// SAX may deliver one text node in several chunks, so the chunks are appended rather than
		// assigned; the buffer must exist, which startElement ensures before any text arrives.
		buffer.append(String.valueOf(ch, start, length));
	}
}
