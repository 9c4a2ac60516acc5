package com.selnorio.common;

/**
 * A setting applied when a document has been loaded: its name, e.g. "OnLoad_FitToWidth", and its
 * value, e.g. Boolean.TRUE or the Integer page index.
 */
public class OnLoadProperty {

	private final String property;
	private final Object propertyValue;

	public OnLoadProperty(String property, Object propertyValue) {
		this.property = property;
		this.propertyValue = propertyValue;
	}

	public String getProperty() {
		return property;
	}

	public Object getPropertyValue() {
		return propertyValue;
	}

	/** Equal when name and value are equal, so a list holds one entry per setting. */
	public boolean equals(Object obj) {
		if (!(obj instanceof OnLoadProperty))
			return false;
		OnLoadProperty other = (OnLoadProperty) obj;
		return java.util.Objects.equals(property, other.property)
				&& java.util.Objects.equals(propertyValue, other.propertyValue);
	}

	public int hashCode() {
		return java.util.Objects.hash(property, propertyValue);
	}
}
