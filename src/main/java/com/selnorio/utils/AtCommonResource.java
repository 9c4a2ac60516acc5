package com.selnorio.utils;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Localized texts of the library, read from a resource bundle. A mnemonic is given in the bundle
 * as "KEY.mnemonic"; when there is none, the first letter or digit of the text is used.
 */
public class AtCommonResource {

	public static final AtCommonResource MESSAGE_RESOURCE = new AtCommonResource("com.selnorio.utils.messages");

	private final ResourceBundle bundle;

	public AtCommonResource(String bundleName) {
		bundle = ResourceBundle.getBundle(bundleName);
	}

	/** The text for the key; a key missing from the bundle is returned as it is. */
	public String getText(String key) {
		try {
			return bundle.getString(key);
		} catch (MissingResourceException e) {
			AtDebug.debug("AtCommonResource: no text for key " + key);
			return key;
		}
	}

	/** The upper-case mnemonic character for the key, or 0 when the text has no letter or digit. */
	public char getMnemonic(String key) {
		String text = bundle.containsKey(key + ".mnemonic") ? bundle.getString(key + ".mnemonic") : getText(key);
		for (int i = 0; i < text.length(); i++) {
			if (Character.isLetterOrDigit(text.charAt(i)))
				return Character.toUpperCase(text.charAt(i));
		}
		return 0;
	}
}
