package com.miletor.common;

/**
 * An element name and its text, as read by XmlParserUtils.
 */
public class ValuePair {

	private String name;
	private String value;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
