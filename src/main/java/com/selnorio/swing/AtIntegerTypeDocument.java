package com.selnorio.swing;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * A text document that takes digits only; other typed or pasted characters are dropped, so
 * "1a2" becomes "12". An insert that would make the text too large for an int is dropped whole.
 */
public class AtIntegerTypeDocument extends PlainDocument {

	public void insertString(int offset, String text, AttributeSet attributes) throws BadLocationException {
		if (text == null)
			return;
		StringBuilder digits = new StringBuilder();
		for (int i = 0; i < text.length(); i++) {
			if (Character.isDigit(text.charAt(i)))
				digits.append(text.charAt(i));
		}
		String result = new StringBuilder(getText(0, getLength())).insert(offset, digits).toString();
		try {
			if (!result.isEmpty())
				Integer.parseInt(result);
		} catch (NumberFormatException e) {
			return;
		}
		super.insertString(offset, digits.toString(), attributes);
	}
}
