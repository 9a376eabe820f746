/*
 * Walks an XmlPullParser one element at a time. getTextAndGoNext reads the current element or text
 * into a ValuePair and then advances to the next tag, and the move methods skip ahead to tag
 * events. Parser errors are printed and swallowed.
 */
package com.miletor.common;

import android.util.Log;

import java.io.IOException;

import org.apache.commons.lang.StringUtils;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class XmlParserUtils {

	/**
	 * Returns null and leaves the parser where it is unless it is on a start tag or text;
	 * otherwise fills and returns the same valuePair.
	 */
	public static ValuePair getTextAndGoNext(XmlPullParser xpp, ValuePair valuePair) {

		try {

			if (xpp.getEventType() == XmlPullParser.START_TAG) {
				valuePair.setName(xpp.getName());

				if (!xpp.isEmptyElementTag()) {
					// nextText leaves the parser on the END_TAG, so moveToNextTag steps past it to
					// the following tag.
					valuePair.setValue(xpp.nextText());
				} else {
					valuePair.setValue("");
					xpp.next();
				}
				moveToNextTag(xpp);
			} else if ( xpp.getEventType() == XmlPullParser.TEXT ) {
				
				// getName returns null on a TEXT event, so the pair's name is null here.
				valuePair.setName(xpp.getName());
				valuePair.setValue(xpp.getText());
				
				moveToNextTag(xpp);
			} else {

				return null;
			}

		} catch (XmlPullParserException e) {
			Log.i("ERROR", xpp.getName());
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return valuePair;
	}
	
	public static String moveToNextTag(XmlPullParser parser) {
		String nextStartTagName = null;

		try {

			// Advances at least once and stops at the first start tag, end tag or end of document;
			// the name is null at the end of the document.
			for (int eventType = parser.next();

			eventType != XmlPullParser.START_TAG
					&& eventType != XmlPullParser.END_TAG
					&& eventType != XmlPullParser.END_DOCUMENT;
			
			eventType = parser.next()) {

			}

			nextStartTagName = parser.getName();

		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return nextStartTagName;
	}
	
	/**
	 * Like moveToNextTag but also skips end tags, so it returns null only when the document ends
	 * first.
	 */
	public static String moveToNextStartNode(XmlPullParser parser) {
		String nextStartTagName = null;

		try {
			
			int eventType = parser.next();

			for (;

			eventType != XmlPullParser.END_DOCUMENT
					&& eventType != XmlPullParser.START_TAG;
			
			eventType = parser.next()) {

			}
			
			if ( eventType == XmlPullParser.START_TAG )
				nextStartTagName = parser.getName();

		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return nextStartTagName;
	}

	/**
	 * Removes each of the five listed br tag spellings from the string.
	 */
	private static String cleanXML(String xmlString) {
		
		String[] searchStrs = { "<br>", "<br />", "<br/ >", "<br/>", "<br >"};
		for (String searchStr : searchStrs) {
			xmlString = StringUtils.remove(xmlString, searchStr);
		}
		return xmlString;
	}
}
