package hr.selnotia.android.meteoinfo.parser;

import hr.selnotia.android.meteoinfo.dto.PoiBio;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Parser for saving biometeorological forecast from XML.
 * 
 * @see org.xml.sax.helpers.DefaultHandler
 */
public class BioOverviewParser extends DefaultHandler {
	private final String TAG_DAY = "day";
	private final String TAG_UV = "uv";
	private final String ATTR_DATE = "date";
	private final String ATTR_LOCATION = "location";
	private StringBuilder buffer; // buffer holding the value
	private boolean inDay = false; // saving the status (is startElement is launched)
	private boolean inUv = false;
	private String date;
	private PoiBio entry;
	private Map<String, List<PoiBio>> bioOverview; // map holding the POI data by date

	public BioOverviewParser() {
		super();
		bioOverview = new HashMap<String, List<PoiBio>>();
	}

	/**
	 * Handles the start of an element.
	 */
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		// create a new StringBuilder every time startElement is launched
		buffer = new StringBuilder("");

		// The day flag stays set until the closing day tag, so every uv inside it is filed under
		// this date.
		if (localName.equalsIgnoreCase(TAG_DAY)) {
			inDay = true;
			date = attributes.getValue(ATTR_DATE);
		}

		if (localName.equalsIgnoreCase(TAG_UV)) {
			inUv = true;
			entry = new PoiBio();
			// A uv tag without a location attribute fails here, since split is called on the
			// returned value.
			String[] locArray = attributes.getValue(ATTR_LOCATION)
					.split(";");
			// With fewer than two parts the coordinates are never set; parts past the second are
			// ignored.
			if (locArray.length >= 2) {
				// location is saved in microdegrees
				entry.setLat((int) (Float.parseFloat(locArray[0]) * 1E6));
				entry.setLng((int) (Float.parseFloat(locArray[1]) * 1E6));
			}
		}
	}

	/**
	 * Handles the end of an element.
	 */
	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		// The save runs on the closing uv tag itself, because inUv is cleared only after this
		// block; the buffer then holds the text read since the last start tag.
		if (inDay && inUv) {
			// Empty or non-numeric text throws NumberFormatException, which ends the whole parse.
			entry.setIndex(Integer.parseInt(buffer.toString()));
			// map is with a date as key and List of POI for included in list
			List<PoiBio> list = bioOverview.get(date);
			// Days sharing a date append to one list.
			if (list == null) {
				// if there is no list for the date yet create a new one
				list = new ArrayList<PoiBio>();
				bioOverview.put(date, list);
			}
			// add POI to the list
			list.add(entry);
		}
		// reset the status of the closed tag
		if (localName.equalsIgnoreCase(TAG_DAY)) {
			inDay = false;
		} else if (localName.equalsIgnoreCase(TAG_UV)) {
			inUv = false;
		}
	}

	/**
	 * Get XML value
	 */
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		buffer.append(String.valueOf(ch, start, length));
	}

	/**
	 * Get the parsed biometeorological overview.
	 * 
	 * @return map of POI lists by date.
	 */
	public Map<String, List<PoiBio>> getBioOverview() {
		// Returns the live map, not a copy.
		return bioOverview;
	}
}
