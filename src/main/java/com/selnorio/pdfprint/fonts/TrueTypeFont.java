package com.selnorio.pdfprint.fonts;

import com.selnorio.pdfprint.PdfPageRenderer;
import com.selnorio.pdfprint.exception.FontLoadException;
import com.selnorio.pdfprint.fonts.truetype.PostTable;
import com.selnorio.pdfprint.fonts.truetype.FontDataReader;
import com.selnorio.pdfprint.fonts.truetype.HeadTable;
import com.selnorio.pdfprint.fonts.truetype.LocaReader;
import com.selnorio.pdfprint.fonts.truetype.HorizontalMetricsTable;
import com.selnorio.pdfprint.fonts.truetype.LocaTable;
import com.selnorio.pdfprint.fonts.truetype.MaxpTable;
import com.selnorio.pdfprint.fonts.truetype.HheaTable;
import com.selnorio.pdfprint.fonts.truetype.SubstitutionTable;
import com.selnorio.pdfprint.fonts.truetype.TrueTypeGlyph;
import com.selnorio.pdfprint.objects.PdfObjectResolver;
import com.selnorio.utils.AtDebug;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Map;

/**
 * allows a font to be initialised from a TTF or OpenType font or from a font
 * substitute loaded as a resource or from disk.
 */
public class TrueTypeFont extends FontBase {

	/** information stored related to font */
	private FontDataReader fontReader;

	private HeadTable headTable;

	private SubstitutionTable substitution;

	private PostTable postTable;

	private MaxpTable maxpTable;

	private LocaTable locaTable;

	private LocaReader locaReader;

	private HheaTable hheaTable;

	private HorizontalMetricsTable glyphMetrics;

	int glyphCount = 0;

	/** em-size of the font */
	private int unitsPerEm;

	/**
	 * default constructor
	 */
	public TrueTypeFont(PdfPageRenderer currentPdfFile) {
		super(currentPdfFile);
	}

	/**
	 * create from object value within PDF file
	 */
	public TrueTypeFont(PdfObjectResolver pdf_obj_resolver,
			PdfPageRenderer currentPdfFile) {
		super(pdf_obj_resolver, currentPdfFile);

		this.initFont(pdf_obj_resolver);
	}

	/** constructor with root location where substitute font can be initialised */
	public TrueTypeFont(PdfPageRenderer currentPdfFile, String fontSubstitiute) {
		// Only records the substitute; its bytes are read later in addFontFile when nothing
		// embedded was loaded.
		super(currentPdfFile);

		this.substituteFont = fontSubstitiute;
		if (fontSubstitiute != null) {
			AtDebug.debug(this.getClass().getName()
					+ " - substituteFont ["
					+ fontSubstitiute + "]");
		}
	}

	/**
	 * initialise from object value within PDF file
	 */
	public TrueTypeFont(PdfObjectResolver pdf_obj_resolver,
			PdfPageRenderer currentPdfFile, String fontSubstitiute) {
		super(pdf_obj_resolver, currentPdfFile);

		this.initFont(pdf_obj_resolver);

		// initFont runs before substituteFont is set from the argument.
		this.substituteFont = fontSubstitiute;

		if (fontSubstitiute != null) {
			AtDebug.debug(this.getClass().getName()
					+ " - substituteFont ["
					+ fontSubstitiute + "]");
		}

	}

	/** load the appropriate tables into memory */
	public void loadTables(byte[] dataIn) {
		// Order matters: the glyph count from maxp and the index-to-loc format from head are
		// needed by the loca reader, its offsets by loca, and hhea's metric count by glyphMetrics.
		fontReader = new FontDataReader(dataIn);

		// read in necessary tables and get data into memory
		headTable = new HeadTable(fontReader);
		postTable = new PostTable(fontReader);
		maxpTable = new MaxpTable(fontReader);
		glyphCount = maxpTable.getNumGlyphs();
		locaReader = new LocaReader(fontReader, glyphCount, headTable
				.getIndexToLocFormat());
		locaTable = new LocaTable(fontReader, glyphCount, locaReader.getOffsets());
		hheaTable = new HheaTable(fontReader);
		glyphMetrics = new HorizontalMetricsTable(fontReader, glyphCount,
				hheaTable.getNumberOfHMetrics());

		/** skip substitution tables in some cases */
		if (!skipSubstitution) {
			// load the substitution table if the font has one
			int offset = fontReader.getTableOffset(2);
			// An offset of 0 means the font has no such table, and no substitution table is
			// created.
			if (offset != 0)
				substitution = new SubstitutionTable(fontReader, offset,
						locaTable);
		}

		/** set values for later use */
		unitsPerEm = headTable.getUnitsPerEm();
	}

	/** read a font from a jar file and populate font_data */
	public void loadResourceFont(String fontName, String encoding)
			throws FontLoadException {
		byte[] buf;
		InputStream stream;
		try {
			stream = this.getClass().getResourceAsStream(
					"/com/selnorio/pdfprint/resources/font/" + fontName);
		} catch (Exception e) {
			stream = null;
			AtDebug.debug("ERROR: cid.jar in classpath is not found.");
		}

		// A missing resource raises FontLoadException; a failure while reading or parsing is only
		// logged and leaves embeddedLoaded false.
		if (stream == null)
			throw new FontLoadException("Unable to load font " + fontName);
		else {
			try {
				ByteArrayOutputStream data = new ByteArrayOutputStream();

				buf = new byte[65535];
				int len;

				while ((len = stream.read(buf)) != -1)
					data.write(buf, 0, len);

				data.close();
				stream.close();

				/**
				 * load the appropriate tables into memory
				 */
				loadTables(data.toByteArray());

				if (substitution != null)
					substitution.lookup(symbolic, getWidthTable(false), true,
							preferEmbedded);

				embeddedLoaded = true;
			} catch (Exception e) {
				AtDebug
						.debug("ERROR: reading cid.jar. No such jar perhaps in the classpath.");
				AtDebug.debug(e);
			}
		}
	}

	/**
	 * return the glyph which we will use to later represent the glyph at this
	 * point
	 */
	public GlyphShape getGlyph(String glyph, int code, String encoding,
			float glyphSize) {
		TrueTypeGlyph charGlyphs = null;
		// code is the starting glyph index; if the substitution lookup gives a value below 1,
		// the glyph name is mapped through post instead.
		int glyphIndex = code;

		try {
			/** try and perform glyph lookup on substitution table */
			if (substitution != null)
				glyphIndex = substitution.lookup(glyph, code, byName,
						allowFallback);

			/** try and use a mapping of glyph in post table */
			if (glyphIndex < 1)
				glyphIndex = postTable.getGlyphIndex(glyph);

			/** work out offset in glyph table and pick up glyph if present */
			if (glyphIndex != -1) {
				// -1 from post or loca means no glyph, and null is returned; any exception also
				// yields null.
				int offset = locaTable.getGlyphOffset(glyphIndex);

				if (offset != -1) {
					fontReader.seek(offset);

					// Scale is unitsPerEm / 1000, e.g. 2048 units per em gives 2.048.
					charGlyphs = new TrueTypeGlyph(glyph, false, locaTable,
							fontReader, glyphMetrics, glyphIndex, unitsPerEm
									/ (float) 1000);

				}
			}

		} catch (Exception e) {
			AtDebug.debug(e);
		}

		return charGlyphs;
	}

	/** look up and return the glyph width in pdf units */
	public float getWidth(String glyph, int code, String encoding) {
		int glyphIndex = code;
		float glyphWidth = 0;

		try {
			/** try and perform glyph lookup on substitution table */
			if (!skipSubstitution && substitution != null) {
				glyphIndex = substitution.lookup(glyph, code, byName,
						allowFallback);
			}

			/** try and use a mapping of glyph in post table */
			if (glyphIndex < 1)
				glyphIndex = postTable.getGlyphIndex(glyph);

			// Advance width is divided by units per em at return, e.g. 1024 of 2048 becomes 0.5.
			glyphWidth = glyphMetrics.getAdvanceWidth(glyphIndex);
		} catch (Exception e) {
			AtDebug.debug(e);
		}

		/** convert from font units */
		return glyphWidth / unitsPerEm;
	}

	/**
	 * add font file information
	 */
	public Map addFontFile(Map map, String fontFileID, boolean isEmbedded,
			Map populatedFontData) throws Exception {
		fontType = 2;

		populatedFontData = super.addFontFile(map, fontFileID, isEmbedded,
				populatedFontData);

		if (isEmbedded) {
			if (populatedFontData != null) {
				Object localEmbdFontFile = populatedFontData.get("FontFile2");
				try {
					if (localEmbdFontFile != null) {
						byte[] stream;

						// FontFile2 is either a reference string loaded through fontStreamLoader
						// or a map holding the decoded bytes under "DecodedStream".
						if (localEmbdFontFile instanceof String)
							stream = fontStreamLoader
									.loadStream((String) localEmbdFontFile);
						else
							stream = (byte[]) ((Map) localEmbdFontFile)
									.get("DecodedStream");

						// A successful load sets embeddedLoaded, which decides below whether the
						// substitute is used.
						initFromBytes(stream, symbolic, false);
					}
				} catch (Exception e) {
					// unreadable embedded font data is ignored
				}
			}

			// fall back to the substitute font if nothing was loaded
			if ((!embeddedLoaded) && (substituteFont != null)) {

				/** lookup by name is switched off for substitute fonts */
				if (byName)
					byName = false;

				/**
				 * setup the substitute
				 */
				InputStream resource = this.getClass().getResourceAsStream(
						substituteFont);
				BufferedInputStream is;
				// The substitute is looked up first as a classpath resource, then as a file path;
				// a missing file throws out of addFontFile.
				if (resource == null) {
					is = new BufferedInputStream(new FileInputStream(
							substituteFont));

				} else
					is = new BufferedInputStream(resource);

				ByteArrayOutputStream data = new ByteArrayOutputStream();

				byte[] buf = new byte[65535];
				int len;

				while ((len = is.read(buf)) != -1)
					data.write(buf, 0, len);

				data.close();
				is.close();

				// The substitute is loaded as not embedded and as substituted.
				initFromBytes(data.toByteArray(), false, true);

				fileLoaded = true;
			}
		}

		// Encoding is processed whether or not any font bytes were loaded.
		processEncoding(map);

		if (isEmbedded) {

			/** mark the font as embedded in the flags */
			setFontFlags(fontFlags, 1);
		}

		return populatedFontData;
	}

	/**
	 * initialise font from an array of bytes and apply the substitution table
	 * if the font has one.
	 */
	protected final void initFromBytes(byte[] bytes, boolean fromEmbdeddedFont,
			boolean isSubstitutedFont) {
		try {

			// If table loading throws, embeddedLoaded is not set here, so addFontFile still falls
			// back to the substitute.
			loadTables(bytes);

			embeddedLoaded = true;

			if (substitution != null)
				substitution.lookup(fromEmbdeddedFont, getWidthTable(false),
						isSubstitutedFont, skipSubstitution);
		} catch (Exception e) {
			AtDebug.debug("ERROR: readEmbeddedFont() processing TrueType font.");
			AtDebug.debug(e);
		}
	}

	public GlyphShape getGlyph(GlyphPathSink builder, String glyphName,
			float[][] new_matrix, int code, String encoding,
			float glyphSize) {

		GlyphShape glyph = null; // the display glyph we return

		/**
		 * reset cache if scaling changes
		 */
		boolean transformChanged = cacheTransform[0][0] != new_matrix[0][0]
				| cacheTransform[1][0] != new_matrix[1][0]
				| cacheTransform[0][1] != new_matrix[0][1]
				| cacheTransform[1][1] != new_matrix[1][1];

		// Only the four matrix entries are compared; any difference discards the whole glyph
		// cache.
		if (transformChanged) {
			cacheTransform = new_matrix;
			glyphCache = null;
		}

		// The cache is keyed by code, not by glyphName.
		glyph = lookupGlyph(code); // try to get from cache

		if (glyph == null) { // not in cache so we create and store
			try {
				glyph = getGlyph(glyphName, code, encoding, glyphSize);
			} catch (Exception e) {
				AtDebug.debug("ERROR: getEmbeddedGlyph() problem.");
				AtDebug.debug(e);
			}

			// A null result is stored as well.
			storeGlyph(code, glyph); // save in cache
		}

		return glyph;
	}

}
