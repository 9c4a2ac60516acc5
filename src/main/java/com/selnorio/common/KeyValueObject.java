package com.selnorio.common;

/**
 * A combo box entry: the text shown and the number it stands for, e.g. "125%" and 125.
 */
public class KeyValueObject {

	private final String key;
	private final double value;

	public KeyValueObject(String key, double value) {
		this.key = key;
		this.value = value;
	}

	public double getValue() {
		return value;
	}

	public String toString() {
		return key;
	}

	/** Equal when both the text and the number are equal. */
	public boolean equals(Object obj) {
		if (!(obj instanceof KeyValueObject))
			return false;
		KeyValueObject other = (KeyValueObject) obj;
		return value == other.value && (key == null ? other.key == null : key.equals(other.key));
	}

	public int hashCode() {
		return (key == null ? 0 : key.hashCode()) ^ Double.hashCode(value);
	}
}
