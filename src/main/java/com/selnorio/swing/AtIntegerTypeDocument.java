package com.selnorio.swing;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * A text document that takes digits only; other typed or pasted characters are dropped, so
 * "1a2" becomes "12".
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
		super.insertString(offset, digits.toString(), attributes);
	}
}
