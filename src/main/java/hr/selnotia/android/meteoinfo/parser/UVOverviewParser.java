/*
 * Builds a map from each day's date attribute to the UV entries listed under it, driven by SAX
 * events from an XML stream. startElement records the current day's date and creates an entry with
 * coordinates for each uv element. endElement then fills that entry's index from the collected
 * text and files it under the date. The date, entry and flags are shared between callbacks, so a
 * uv element is expected inside a day element.
 */
package hr.selnotia.android.meteoinfo.parser;

import hr.selnotia.android.meteoinfo.dto.PoiUV;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class UVOverviewParser extends DefaultHandler {
	private StringBuilder buffer;
	private String date;
	
	private PoiUV entry;
	private final String TAG_DAY = "day";
	private final String TAG_UV = "uv";	

	private final String ATTR_DATE = "date";
	private final String ATTR_LOCATION = "location";

	private boolean inDay = false;
	private boolean inUv = false;

	private Map<String, List<PoiUV>> uvOverview = new HashMap<String, List<PoiUV>>();

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		// Text is collected per element, so starting any element discards the text gathered so
		// far.
		buffer = new StringBuilder("");

		if (localName.equalsIgnoreCase(TAG_DAY)) {
			inDay = true;
			date = attributes.getValue(ATTR_DATE);
		} else if (localName.equalsIgnoreCase(TAG_UV)) {
			inUv = true;
			entry = new PoiUV();
			String[] locArray = attributes.getValue(ATTR_LOCATION).split(";");
			if(locArray.length>=2){
				// Degrees are stored as integers scaled by one million, so "45.5;16.25" gives
				// 45500000 and 16250000; with fewer than two parts the coordinates are not set.
				entry.setLat((int) (Float.parseFloat(locArray[0]) * 1e6));
				entry.setLng((int) (Float.parseFloat(locArray[1]) * 1e6));
			}
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {

		if (inDay) {
			if (inUv) {
				// Text that is not a whole number throws NumberFormatException, which ends the
				// parse.
				entry.setIndex(Integer.parseInt(buffer.toString()));
				List<PoiUV> list = uvOverview.get(date);
				// A date's list is created the first time that date gets an entry.
				if(list == null){
					list = new ArrayList<PoiUV>();
					uvOverview.put(date, list);
				}
				list.add(entry);
				
			}
		}

		if (localName.equalsIgnoreCase(TAG_DAY))
			inDay = false;
		else if (localName.equalsIgnoreCase(TAG_UV))
			inUv = false;
	}

	@Override
	public void characters(char ch[], int start, int length)
			throws SAXException {
		buffer.append(String.valueOf(ch, start, length));
	}

	public Map<String, List<PoiUV>> getUvOverview() {
		return uvOverview;
	}

}
