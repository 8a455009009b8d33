package hr.selnotia.android.meteoinfo.parser;

import java.util.HashMap;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Parser for saving biometeorological text details from XML.
 * 
 * @see org.xml.sax.helpers.DefaultHandler
 */
public class TextBioParser extends DefaultHandler {

	private final String TAG_DAY = "dan";
	private final String ATTR_DATE = "date";
	private StringBuilder buffer; // buffer holding the value
	private boolean inDay = false; // saving the status (is startElement is launched)
	private String date;
	private Map<String, String> bioText; // map holding the text details by date 

	public TextBioParser() {
		super();
		bioText = new HashMap<String, String>();
	}

	/**
	 * Handles the start of an element.
	 */
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		// create a new StringBuilder every time startElement is launched
		buffer = new StringBuilder("");

		if (localName.equalsIgnoreCase(TAG_DAY)) {
			inDay = true;
			date = attributes.getValue(ATTR_DATE);
		}
	}

	/**
	 * Handles the end of an element.
	 */
	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		// Every closing tag inside dan stores the text gathered since the latest start tag; the
		// closing dan comes last, so its text wins for that date.
		if (inDay) {
			// A later dan with the same date replaces the earlier text.
			bioText.put(date, buffer.toString());
		}
		if (localName.equalsIgnoreCase(TAG_DAY)) {
			inDay = false;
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
	 * Get text details.
	 * 
	 * @return map of text details by date.
	 */
	public Map<String, String> getBioText() {
		// Returns the live map, not a copy.
		return bioText;
	}
}
