package com.selnorio.pdfprint.fonts;

import java.util.Hashtable;
import java.util.Map;

/**
 * The 14 standard PDF fonts, the other spellings PDF files use for them, and the Java fonts that
 * draw them (the URW base-35 faces, which share the standard fonts' metrics; where they are not
 * installed the font falls back to a Java logical font). The three arrays run in parallel.
 */
public class AtPdfStandardFontInfo
{
	public static final String[] files_names = {"Courier", "Courier-Bold", "Courier-BoldOblique",
			"Courier-Oblique", "Helvetica", "Helvetica-Bold", "Helvetica-BoldOblique",
			"Helvetica-Oblique", "Times-Roman", "Times-Bold", "Times-BoldItalic", "Times-Italic",
			"Symbol", "ZapfDingbats"};

	public static final String[] files_names_bis = {"CourierNew", "CourierNew,Bold",
			"CourierNew,BoldItalic", "CourierNew,Italic", "Arial", "Arial,Bold", "Arial,BoldItalic",
			"Arial,Italic", "TimesNewRoman", "TimesNewRoman,Bold", "TimesNewRoman,BoldItalic",
			"TimesNewRoman,Italic", "SymbolMT", "Dingbats"};

	public static final String[] javaFonts = {"Nimbus Mono PS Regular", "Nimbus Mono PS Bold",
			"Nimbus Mono PS Bold Italic", "Nimbus Mono PS Italic", "Nimbus Sans", "Nimbus Sans Bold",
			"Nimbus Sans Bold Italic", "Nimbus Sans Italic", "Nimbus Roman Regular",
			"Nimbus Roman Bold", "Nimbus Roman Bold Italic", "Nimbus Roman Italic",
			"Standard Symbols PS", "D050000L"};

	/** the standard fonts registered so far, by name */
	public static final Map javaFontList = new Hashtable();
}
