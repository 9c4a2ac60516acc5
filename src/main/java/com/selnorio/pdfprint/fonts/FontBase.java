package com.selnorio.pdfprint.fonts;

import com.selnorio.pdfprint.ImageColorContext;
import com.selnorio.pdfprint.PdfPageRenderer;
import com.selnorio.pdfprint.objects.PdfObjectResolver;
import com.selnorio.pdfprint.objects.PdfSyntaxParser;
import com.selnorio.utils.AtDebug;

import java.awt.Font;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.geom.PathIterator;
import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * Common base of the PDF fonts. It reads the font dictionary (descriptor, encoding and
 * /Differences, /Widths, the CID font of a Type0 font), keeps the glyph cache, and draws the
 * glyphs of fonts without a program it can read through a Java font: the outline of the Java glyph
 * goes through a GlyphPathSink (GlyphPathBuilder) into a CompositeGlyph.
 *
 * Glyphs are built in glyph space, 1000 units to the em unless the font's /FontMatrix says
 * otherwise (getFontMatrix maps glyph space to text space).
 */
public abstract class FontBase
{
	/** 1 Type1, 2 TrueType, 3 Type3, 4 composite (Type0), 5 CID TrueType (CIDFontType2) */
	protected int fontType;

	/** the PDF name of the font (BaseFont) */
	protected String fontName;

	/** the name of the font in the page resources */
	protected String resourceName;

	protected boolean embedded, usePdfProgram, loaded, bundled, embeddedLoaded, fileLoaded;

	/** the em size of glyph space, set by setScale */
	protected float scaleFactor = 1000;

	/** path of a TrueType file (or a classpath resource) drawn instead of a missing program */
	protected String substituteFont;

	protected boolean skipSubstitution, symbolic, preferEmbedded;

	protected boolean byName = true, allowFallback = true;

	/** the descriptor's /Flags */
	protected int fontFlags;

	/** the name carries a subset tag (ABCDEF+Name) */
	protected boolean subsetFlag;

	/** font data bundled with the library, and its java.awt.Font format */
	protected byte[] fontData;

	protected int fontFormat;

	protected PdfObjectResolver fontObject;

	/** loads the bytes of a font file stream */
	protected PdfObjectResolver fontStreamLoader;

	protected PdfPageRenderer renderer;

	/** the transform the cached glyphs were asked for with; another one clears glyphCache */
	protected float[][] cacheTransform = new float[3][3];

	/** glyphs by code */
	protected Map glyphCache;

	/** glyph names by code 0..255 */
	private final String[] charNames = new String[256];

	/** /Widths from /FirstChar on, in glyph space units */
	private float[] widths;

	private int firstChar;

	private float missingWidth;

	/** glyph space to text space [a b c d e f] */
	private double[] glyphMatrix = {0.001, 0, 0, 0.001, 0, 0};

	private boolean ownFontMatrix;

	/** the Java font that draws fonts whose program is not read here: found by name, or a SystemFont's own TrueType program */
	protected Font javaFont;

	/** Type0 fonts: codes of two bytes, widths by CID, CID to glyph id */
	private boolean cidFont;

	private Map<Integer, Float> cidWidths;

	private float defaultCidWidth = 1000;

	private int[] cidToGid;

	/** the CID font of a Type0 font */
	protected Map descendantFont;

	private static final FontRenderContext RENDER_CONTEXT = new FontRenderContext(null, true, true);

	public FontBase(PdfPageRenderer renderer)
	{
		this.renderer = renderer;
	}

	public FontBase(PdfObjectResolver resolver, PdfPageRenderer renderer)
	{
		this(renderer);
		setResolver(resolver);
	}

	public void setResolver(PdfObjectResolver resolver)
	{
		this.fontObject = resolver;
		this.fontStreamLoader = resolver;
	}

	/** starts the font afresh on this resolver */
	public void initFont(PdfObjectResolver resolver)
	{
		setResolver(resolver);
		glyphCache = null;
		loaded = false;
	}

	public PdfPageRenderer getRenderer()
	{
		return renderer;
	}

	/**
	 * Reads a font dictionary: descriptor and flags, font program (through addFontFile), encoding
	 * and widths. Returns the resolved FontDescriptor (null if there is none, as in Type 3).
	 */
	public Map loadFont(Map dict, String name, boolean loadData, Map extraData) throws Exception
	{
		if (name != null)
			fontName = name;
		Map descriptor = loadDescriptor(dict, extraData);
		String fileKey = null;
		if (descriptor != null)
			for (String key : new String[] {"FontFile2", "FontFile", "FontFile3"})
				if (descriptor.get(key) != null && fileKey == null)
					fileKey = key;
		if (loadData)
			addFontFile(dict, fileKey, fileKey != null || substituteFont != null, descriptor);
		processEncoding(dict);
		loadCharMetrics(dict);
		Object matrixValue = dict.get("FontMatrix");
		if (matrixValue != null)
		{
			float[] m = PdfSyntaxParser.floats(resolveText(matrixValue));
			if (m.length == 6)
			{
				for (int i = 0; i < 6; i++)
					glyphMatrix[i] = m[i];
				ownFontMatrix = true;
			}
		}
		return descriptor;
	}

	/**
	 * Reads the FontDescriptor (of the CID font for a Type0 font; extraData may hold that CID
	 * font already resolved): flags, /MissingWidth, whether a program is embedded. A Type0 font
	 * also gets its two-byte codes, /CIDToGIDMap and, for CID TrueType, its widths.
	 */
	protected Map loadDescriptor(Map dict, Map extraData)
	{
		Map fontDict = dict;
		if ("/Type0".equals(dict.get("Subtype")))
		{
			cidFont = true;
			skipSubstitution = true;
			fontDict = extraData != null ? extraData : getDescendant(dict);
			descendantFont = fontDict;
			if (fontDict == null)
				return null;
			Object map = fontDict.get("CIDToGIDMap");
			if (PdfSyntaxParser.isReference(map))
			{
				byte[] bytes = fontObject.resolveBytes((String) map);
				cidToGid = new int[bytes.length / 2];
				for (int i = 0; i < cidToGid.length; i++)
					cidToGid[i] = ((bytes[2 * i] & 0xFF) << 8) | (bytes[2 * i + 1] & 0xFF);
			}
			if (fontType == 5)
				loadCidWidths(fontDict);
		}
		String baseName = getPsName();
		subsetFlag = fontName != null && fontName.replace("/", "").indexOf('+') == 6;
		Map descriptor = resolveMap(fontDict.get("FontDescriptor"));
		if (descriptor != null)
		{
			fontFlags = (int) readNumber(descriptor.get("Flags"), 0);
			symbolic = (fontFlags & 4) != 0;
			missingWidth = readNumber(descriptor.get("MissingWidth"), 0);
			if (descriptor.get("FontFile") != null || descriptor.get("FontFile2") != null
					|| descriptor.get("FontFile3") != null)
				loaded = true;
		}
		else if (baseName != null)
			symbolic = baseName.startsWith("Symbol") || baseName.startsWith("ZapfDingbats");
		return descriptor;
	}

	/** the first font of /DescendantFonts */
	protected Map getDescendant(Map dict)
	{
		String fonts = resolveText(dict.get("DescendantFonts"));
		if (fonts == null)
			return null;
		StringTokenizer tokens = new StringTokenizer(fonts, "[] ");
		if (tokens.countTokens() < 3)
			return null;
		return fontObject.resolveDict(tokens.nextToken() + " " + tokens.nextToken() + " R", false, null);
	}

	/** /DW and /W of a CID font: "c [w1 w2 ...]" and "cFirst cLast w" entries */
	protected void loadCidWidths(Map cidFontDict)
	{
		cidWidths = new HashMap<Integer, Float>();
		defaultCidWidth = readNumber(cidFontDict.get("DW"), 1000);
		String w = resolveText(cidFontDict.get("W"));
		if (w == null)
			return;
		w = w.trim();
		if (w.startsWith("["))
			w = w.substring(1, w.lastIndexOf(']'));
		StringTokenizer tokens = new StringTokenizer(w.replace("[", " [ ").replace("]", " ] "));
		try
		{
			while (tokens.hasMoreTokens())
			{
				int first = (int) Float.parseFloat(tokens.nextToken());
				String next = tokens.nextToken();
				if (next.equals("["))
				{
					for (String t = tokens.nextToken(); !t.equals("]"); t = tokens.nextToken())
						cidWidths.put(first++, Float.parseFloat(t));
				}
				else
				{
					int last = (int) Float.parseFloat(next);
					float width = Float.parseFloat(tokens.nextToken());
					for (int cid = first; cid <= last; cid++)
						cidWidths.put(cid, width);
				}
			}
		}
		catch (RuntimeException e)
		{
			AtDebug.debug("bad /W array: " + w);
		}
	}

	/**
	 * Hook for the font program named by fontFileID in the descriptor; isEmbedded says a program
	 * (embedded or substitute) is to be loaded. Fonts that read their program override it.
	 */
	public Map addFontFile(Map map, String fontFileID, boolean isEmbedded, Map populatedFontData)
			throws Exception
	{
		embedded = fontFileID != null;
		return populatedFontData;
	}

	/** code to glyph name from /Encoding: a base encoding name or a dict with /Differences */
	protected void processEncoding(Map dict)
	{
		String base = null;
		String differences = null;
		Object encoding = dict.get("Encoding");
		if (encoding instanceof String && !PdfSyntaxParser.isReference(encoding))
			base = (String) encoding;
		else if (encoding != null)
		{
			Map encodingDict = resolveMap(encoding);
			if (encodingDict != null)
			{
				base = (String) encodingDict.get("BaseEncoding");
				differences = resolveText(encodingDict.get("Differences"));
			}
		}
		String table = STANDARD;
		String psName = getPsName();
		if ("/WinAnsiEncoding".equals(base))
			table = WIN_ANSI;
		else if ("/MacRomanEncoding".equals(base))
			table = MAC_ROMAN;
		else if (base == null && psName != null && psName.startsWith("Symbol"))
			table = SYMBOL;
		else if (base == null && (symbolic && embedded || fontType == 3 || (psName != null && psName.startsWith("ZapfDingbats"))))
			table = null; // the font's own encoding: codes are looked up as they are
		java.util.Arrays.fill(charNames, null);
		if (table != null)
		{
			String[] names = table.split(" ");
			for (int i = 0; i < names.length; i++)
				if (!names[i].equals("."))
					charNames[32 + i] = names[i];
		}
		if (differences != null)
		{
			int code = 0;
			for (Object item : (Object[]) PdfSyntaxParser.parseObjects(differences)[0])
			{
				if (item instanceof String)
				{
					if (code >= 0 && code < 256)
						charNames[code] = ((String) item).substring(1);
					code++;
				}
				else
					code = (int) PdfSyntaxParser.num(item);
			}
		}
	}

	/** /FirstChar and /Widths (in glyph space units) */
	protected void loadCharMetrics(Map dict)
	{
		String list = resolveText(dict.get("Widths"));
		if (list != null)
		{
			widths = PdfSyntaxParser.floats(list);
			firstChar = (int) readNumber(dict.get("FirstChar"), 0);
		}
	}

	/** the /Widths table indexed by code (glyph space units), or null when the font has none */
	protected float[] getWidthTable(boolean fromCodeZero)
	{
		if (widths == null || !fromCodeZero)
			return widths;
		float[] table = new float[firstChar + widths.length];
		System.arraycopy(widths, 0, table, firstChar, widths.length);
		return table;
	}

	protected void setFontFlags(int flags, int embeddedMark)
	{
		fontFlags = flags;
		if ((embeddedMark & 1) != 0)
			embedded = true;
	}

	/** sets the em size of glyph space; mode 1 also sizes the Java font to it */
	protected void setScale(float emSize, int mode)
	{
		if (emSize <= 0)
			return;
		scaleFactor = emSize;
		if (!ownFontMatrix)
			glyphMatrix = new double[] {1 / emSize, 0, 0, 1 / emSize, 0, 0};
		if (mode == 1 && javaFont != null)
			javaFont = javaFont.deriveFont(emSize);
	}

	/** draws the font with the Java font of the registry's default font name */
	protected void useFallbackFont()
	{
		javaFont = findJavaFont(true);
		loaded = true;
	}

	/** loads font data bundled with the library: TrueType tables, or else a Java font */
	protected void loadFontData(byte[] data, int format)
	{
		if (this instanceof TrueTypeFont)
			((TrueTypeFont) this).initFromBytes(data, symbolic, false);
		else
			try
			{
				javaFont = Font.createFont(format, new ByteArrayInputStream(data)).deriveFont(scaleFactor);
			}
			catch (Exception e)
			{
				AtDebug.debug(e);
			}
	}

	/** BaseFont without its slash and subset tag */
	public String getPsName()
	{
		if (fontName == null)
			return null;
		String name = fontName.startsWith("/") ? fontName.substring(1) : fontName;
		return name.indexOf('+') == 6 ? name.substring(7) : name;
	}

	public String getCharName(int code)
	{
		return code >= 0 && code < 256 ? charNames[code] : null;
	}

	/** codes of Type0 fonts are two bytes long */
	public boolean isCidFont()
	{
		return cidFont;
	}

	/** the glyph id a CID draws (through /CIDToGIDMap); other codes are returned as they are */
	public int getGlyphCode(int code)
	{
		if (cidToGid != null)
			return code < cidToGid.length ? cidToGid[code] : 0;
		return code;
	}

	/** glyph space to text space, [a b c d e f] */
	public double[] getFontMatrix()
	{
		return glyphMatrix;
	}

	/**
	 * The horizontal advance of the code in text space for a font size of 1: /W or /Widths,
	 * /MissingWidth for codes outside /Widths, or else the font's own metrics.
	 */
	public float getCharWidth(int code)
	{
		if (cidFont)
		{
			Float width = cidWidths == null ? null : cidWidths.get(code);
			if (width != null || cidWidths != null)
				return (width != null ? width : defaultCidWidth) / 1000;
		}
		else if (widths != null)
		{
			int index = code - firstChar;
			float width = index >= 0 && index < widths.length ? widths[index] : missingWidth;
			return (float) (width * glyphMatrix[0]);
		}
		return getWidth(getCharName(code), getGlyphCode(code), null);
	}

	/** the font's own advance (text space, size 1): that of the Java glyph */
	public float getWidth(String glyphName, int code, String encoding)
	{
		GlyphVector vector = createGlyphVector(glyphName, code, encoding);
		return vector == null ? 0 : (float) vector.getGlyphMetrics(0).getAdvanceX() / scaleFactor;
	}

	/** the text a code stands for, from its glyph name (null if unknown) */
	public String getUnicodeText(int code)
	{
		int unicode = getUnicode(getCharName(code));
		if (unicode < 0 && !cidFont && code >= 32 && code < 127 && getCharName(code) == null)
			unicode = code;
		return unicode < 0 ? null : new String(Character.toChars(unicode));
	}

	/**
	 * The glyph of a code: for fonts drawn with a Java font, the Java glyph outlined through the
	 * sink. glyphName and code pick the character, text is its Unicode text if known.
	 */
	public GlyphShape getGlyph(GlyphPathSink sink, String glyphName, float[][] trm, int code,
			String text, float size)
	{
		GlyphShape glyph = lookupGlyph(code);
		if (glyph == null)
		{
			GlyphVector vector = createGlyphVector(glyphName, code, text);
			if (vector == null)
				return null;
			if (sink == null)
				sink = new GlyphPathBuilder();
			Shape outline = vector.getGlyphOutline(0);
			// Java outlines run y down; glyph space runs y up
			float[] p = new float[6];
			float x = 0, y = 0;
			for (PathIterator it = outline.getPathIterator(null); !it.isDone(); it.next())
			{
				switch (it.currentSegment(p))
				{
				case PathIterator.SEG_MOVETO:
					sink.moveTo(x = p[0], -(y = p[1]));
					break;
				case PathIterator.SEG_LINETO:
					sink.lineTo(x = p[0], -(y = p[1]));
					break;
				case PathIterator.SEG_QUADTO:
					// as a cubic: its control points lie 2/3 of the way to the quadratic one
					sink.curveTo(x + 2 * (p[0] - x) / 3, -(y + 2 * (p[1] - y) / 3),
							p[2] + 2 * (p[0] - p[2]) / 3, -(p[3] + 2 * (p[1] - p[3]) / 3), x = p[2], -(y = p[3]));
					break;
				case PathIterator.SEG_CUBICTO:
					sink.curveTo(p[0], -p[1], p[2], -p[3], x = p[4], -(y = p[5]));
					break;
				default:
					sink.closePath();
				}
			}
			glyph = sink.getShape();
			storeGlyph(code, glyph);
		}
		return glyph;
	}

	/** the Java glyph for the glyph name, else its Unicode text, else the code (also at 0xF000) */
	private GlyphVector createGlyphVector(String glyphName, int code, String text)
	{
		Font font = getJavaFont();
		if (font == null || fontType == 3)
			return null;
		int unicode = getUnicode(glyphName);
		if ((unicode < 0 || !font.canDisplay(unicode)) && text != null && text.length() > 0)
			unicode = text.codePointAt(0);
		// else a simple font's code: as a character when it has no glyph name, or at 0xF000 + code
		if ((unicode < 0 || !font.canDisplay(unicode)) && !cidFont)
			unicode = glyphName == null && font.canDisplay(code) ? code : 0xF000 | code;
		if (unicode < 0 || !font.canDisplay(unicode))
			return null;
		return font.createGlyphVector(RENDER_CONTEXT, new String(Character.toChars(unicode)));
	}

	/** the Java font drawing this font, found once */
	protected Font getJavaFont()
	{
		if (javaFont == null)
			javaFont = findJavaFont(false);
		return javaFont;
	}

	/**
	 * The font the registry maps the name to (the standard 14 and their other spellings, the
	 * aliases of mapFontAliases), the installed font of that name, or else a Java logical font
	 * chosen by the flags. A fallback starts from the registry's default font name.
	 */
	private Font findJavaFont(boolean fallback)
	{
		String name = fallback || getPsName() == null ? null : getPsName();
		ImageColorContext registry = renderer == null ? null : renderer.getFontRegistry();
		if (name == null && registry != null)
			name = registry.getDefaultFontName();
		if (name == null)
			name = "Helvetica";
		String lower = name.toLowerCase();
		int style = (lower.contains("bold") || (fontFlags & 0x40000) != 0 ? Font.BOLD : 0)
				| (lower.contains("italic") || lower.contains("oblique") || (fontFlags & 0x40) != 0 ? Font.ITALIC : 0);
		String family = lower;
		for (String cut : new String[] {",", "-"})
			if (family.indexOf(cut) > 0)
				family = family.substring(0, family.indexOf(cut));
		Map aliases = registry == null ? null : registry.getFontAliasMap();
		for (String candidate : new String[] {lower, family})
		{
			String mapped = aliases == null ? null : (String) aliases.get(candidate);
			Font font = mapped == null ? null : installedFont(mapped, candidate == lower ? Font.PLAIN : style);
			if (font == null)
				font = installedFont(candidate, candidate == lower ? Font.PLAIN : style);
			if (font != null)
				return font.deriveFont(scaleFactor);
		}
		String logical = (fontFlags & 1) != 0 || lower.contains("courier") || lower.contains("mono")
				? Font.MONOSPACED : (fontFlags & 2) != 0 || lower.contains("times") || lower.contains("roman")
				|| lower.contains("serif") && !lower.contains("sans") ? Font.SERIF : Font.SANS_SERIF;
		return new Font(logical, style, 1).deriveFont(scaleFactor);
	}

	/** installed faces by PostScript and face name, families by name (lower case, no blanks) */
	private static Map<String, Object> installedFonts;

	/** the installed font of that name (a face keeps its own style, a family takes style), or null */
	private static Font installedFont(String name, int style)
	{
		Font font = new Font(name, style, 1);
		if (!font.getFamily().equals(Font.DIALOG) || name.startsWith("dialog"))
			return font;
		if (installedFonts == null)
		{
			Map<String, Object> table = new HashMap<String, Object>();
			for (Font installed : java.awt.GraphicsEnvironment.getLocalGraphicsEnvironment().getAllFonts())
			{
				table.putIfAbsent(installed.getFontName().replace(" ", "").toLowerCase(), installed);
				table.putIfAbsent(installed.getPSName().replace(" ", "").toLowerCase(), installed);
				table.put(installed.getFamily().replace(" ", "").toLowerCase(), installed.getFamily());
			}
			installedFonts = table;
		}
		Object found = installedFonts.get(name.replace(" ", "").toLowerCase());
		return found instanceof String ? new Font((String) found, style, 1) : (Font) found;
	}

	protected GlyphShape lookupGlyph(int code)
	{
		return glyphCache == null ? null : (GlyphShape) glyphCache.get(code);
	}

	protected void storeGlyph(int code, GlyphShape glyph)
	{
		if (glyphCache == null)
			glyphCache = new Hashtable();
		if (glyph != null)
			glyphCache.put(code, glyph);
	}

	// ---------------------------------------------------------------- reading values

	/** a dictionary given inline or by reference */
	protected Map resolveMap(Object value)
	{
		if (value instanceof Map)
			return (Map) value;
		if (PdfSyntaxParser.isReference(value))
			return fontObject.resolveDict(((String) value).trim(), false, null);
		return null;
	}

	/** the text of a value given inline or by reference */
	protected String resolveText(Object value)
	{
		if (!(value instanceof String))
			return null;
		String text = ((String) value).trim();
		if (PdfSyntaxParser.isReference(text))
		{
			text = fontObject.resolveValue(text);
			if (text == null)
				return null;
		}
		return text;
	}

	protected float readNumber(Object value, float defaultValue)
	{
		String text = resolveText(value);
		try
		{
			return text == null ? defaultValue : Float.parseFloat(text);
		}
		catch (NumberFormatException e)
		{
			return defaultValue;
		}
	}

	// ---------------------------------------------------------------- glyph names

	private static Map<String, Integer> unicodes;

	/**
	 * The Unicode value of a glyph name: the names of the standard encodings, uniXXXX and
	 * uXXXX[XX]; -1 if unknown.
	 */
	public static int getUnicode(String glyphName)
	{
		if (glyphName == null)
			return -1;
		if (unicodes == null)
		{
			Map<String, Integer> table = new HashMap<String, Integer>();
			String[] entries = GLYPH_UNICODES.split(" ");
			for (int i = 0; i + 1 < entries.length; i += 2)
				table.put(entries[i], Integer.parseInt(entries[i + 1], 16));
			unicodes = table;
		}
		Integer unicode = unicodes.get(glyphName);
		if (unicode != null)
			return unicode;
		try
		{
			if (glyphName.startsWith("uni") && glyphName.length() == 7)
				return Integer.parseInt(glyphName.substring(3), 16);
			if (glyphName.startsWith("u") && glyphName.length() >= 5 && glyphName.length() <= 7)
				return Integer.parseInt(glyphName.substring(1), 16);
		}
		catch (NumberFormatException e)
		{
			// not a Unicode name
		}
		return -1;
	}

	/** codes 32 to 255 of StandardEncoding, "." where no glyph is named */
	private static final String STANDARD =
	    "space exclam quotedbl numbersign dollar percent ampersand quoteright parenleft parenright " +
	    "asterisk plus comma hyphen period slash zero one two three four five six seven eight nine " +
	    "colon semicolon less equal greater question at A B C D E F G H I J K L M N O P Q R S T U V " +
	    "W X Y Z bracketleft backslash bracketright asciicircum underscore quoteleft a b c d e f g " +
	    "h i j k l m n o p q r s t u v w x y z braceleft bar braceright asciitilde . . . . . . . . " +
	    ". . . . . . . . . . . . . . . . . . . . . . . . . . exclamdown cent sterling fraction yen " +
	    "florin section currency quotesingle quotedblleft guillemotleft guilsinglleft " +
	    "guilsinglright fi fl . endash dagger daggerdbl periodcentered . paragraph bullet " +
	    "quotesinglbase quotedblbase quotedblright guillemotright ellipsis perthousand . " +
	    "questiondown . grave acute circumflex tilde macron breve dotaccent dieresis . ring cedilla " +
	    ". hungarumlaut ogonek caron emdash . . . . . . . . . . . . . . . . AE . ordfeminine . . . " +
	    ". Lslash Oslash OE ordmasculine . . . . . ae . . . dotlessi . . lslash oslash oe " +
	    "germandbls . . . .";

	/** codes 32 to 255 of WinAnsiEncoding, "." where no glyph is named */
	private static final String WIN_ANSI =
	    "space exclam quotedbl numbersign dollar percent ampersand quotesingle parenleft parenright " +
	    "asterisk plus comma hyphen period slash zero one two three four five six seven eight nine " +
	    "colon semicolon less equal greater question at A B C D E F G H I J K L M N O P Q R S T U V " +
	    "W X Y Z bracketleft backslash bracketright asciicircum underscore grave a b c d e f g h i " +
	    "j k l m n o p q r s t u v w x y z braceleft bar braceright asciitilde bullet Euro bullet " +
	    "quotesinglbase florin quotedblbase ellipsis dagger daggerdbl circumflex perthousand Scaron " +
	    "guilsinglleft OE bullet Zcaron bullet bullet quoteleft quoteright quotedblleft " +
	    "quotedblright bullet endash emdash tilde trademark scaron guilsinglright oe bullet zcaron " +
	    "Ydieresis space exclamdown cent sterling currency yen brokenbar section dieresis copyright " +
	    "ordfeminine guillemotleft logicalnot hyphen registered macron degree plusminus twosuperior " +
	    "threesuperior acute mu paragraph periodcentered cedilla onesuperior ordmasculine " +
	    "guillemotright onequarter onehalf threequarters questiondown Agrave Aacute Acircumflex " +
	    "Atilde Adieresis Aring AE Ccedilla Egrave Eacute Ecircumflex Edieresis Igrave Iacute " +
	    "Icircumflex Idieresis Eth Ntilde Ograve Oacute Ocircumflex Otilde Odieresis multiply " +
	    "Oslash Ugrave Uacute Ucircumflex Udieresis Yacute Thorn germandbls agrave aacute " +
	    "acircumflex atilde adieresis aring ae ccedilla egrave eacute ecircumflex edieresis igrave " +
	    "iacute icircumflex idieresis eth ntilde ograve oacute ocircumflex otilde odieresis divide " +
	    "oslash ugrave uacute ucircumflex udieresis yacute thorn ydieresis";

	/** codes 32 to 255 of MacRomanEncoding, "." where no glyph is named */
	private static final String MAC_ROMAN =
	    "space exclam quotedbl numbersign dollar percent ampersand quotesingle parenleft parenright " +
	    "asterisk plus comma hyphen period slash zero one two three four five six seven eight nine " +
	    "colon semicolon less equal greater question at A B C D E F G H I J K L M N O P Q R S T U V " +
	    "W X Y Z bracketleft backslash bracketright asciicircum underscore grave a b c d e f g h i " +
	    "j k l m n o p q r s t u v w x y z braceleft bar braceright asciitilde . Adieresis Aring " +
	    "Ccedilla Eacute Ntilde Odieresis Udieresis aacute agrave acircumflex adieresis atilde " +
	    "aring ccedilla eacute egrave ecircumflex edieresis iacute igrave icircumflex idieresis " +
	    "ntilde oacute ograve ocircumflex odieresis otilde uacute ugrave ucircumflex udieresis " +
	    "dagger degree cent sterling section bullet paragraph germandbls registered copyright " +
	    "trademark acute dieresis . AE Oslash . plusminus . . yen mu . . . . . ordfeminine " +
	    "ordmasculine . ae oslash questiondown exclamdown logicalnot . florin . . guillemotleft " +
	    "guillemotright ellipsis space Agrave Atilde Otilde OE oe endash emdash quotedblleft " +
	    "quotedblright quoteleft quoteright divide . ydieresis Ydieresis fraction currency " +
	    "guilsinglleft guilsinglright fi fl daggerdbl periodcentered quotesinglbase quotedblbase " +
	    "perthousand Acircumflex Ecircumflex Aacute Edieresis Egrave Iacute Icircumflex Idieresis " +
	    "Igrave Oacute Ocircumflex . Ograve Uacute Ucircumflex Ugrave dotlessi circumflex tilde " +
	    "macron breve dotaccent ring cedilla hungarumlaut ogonek caron";

	/** codes 32 to 255 of SymbolEncoding, "." where no glyph is named */
	private static final String SYMBOL =
	    "space exclam universal numbersign existential percent ampersand suchthat parenleft " +
	    "parenright asteriskmath plus comma minus period slash zero one two three four five six " +
	    "seven eight nine colon semicolon less equal greater question congruent Alpha Beta Chi " +
	    "Delta Epsilon Phi Gamma Eta Iota theta1 Kappa Lambda Mu Nu Omicron Pi Theta Rho Sigma Tau " +
	    "Upsilon sigma1 Omega Xi Psi Zeta bracketleft therefore bracketright perpendicular " +
	    "underscore radicalex alpha beta chi delta epsilon phi gamma eta iota phi1 kappa lambda mu " +
	    "nu omicron pi theta rho sigma tau upsilon omega1 omega xi psi zeta braceleft bar " +
	    "braceright similar . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . Euro " +
	    "Upsilon1 minute lessequal fraction infinity florin club diamond heart spade arrowboth " +
	    "arrowleft arrowup arrowright arrowdown degree plusminus second greaterequal multiply " +
	    "proportional partialdiff bullet divide notequal equivalence approxequal ellipsis " +
	    "arrowvertex arrowhorizex carriagereturn aleph Ifraktur Rfraktur weierstrass circlemultiply " +
	    "circleplus emptyset intersection union propersuperset reflexsuperset notsubset " +
	    "propersubset reflexsubset element notelement angle gradient registerserif copyrightserif " +
	    "trademarkserif product radical dotmath logicalnot logicaland logicalor arrowdblboth " +
	    "arrowdblleft arrowdblup arrowdblright arrowdbldown lozenge angleleft registersans " +
	    "copyrightsans trademarksans summation parenlefttp parenleftex parenleftbt bracketlefttp " +
	    "bracketleftex bracketleftbt bracelefttp braceleftmid braceleftbt braceex . angleright " +
	    "integral integraltp integralex integralbt parenrighttp parenrightex parenrightbt " +
	    "bracketrighttp bracketrightex bracketrightbt bracerighttp bracerightmid bracerightbt .";

	/** glyph names of those encodings with their Unicode values (hex) */
	private static final String GLYPH_UNICODES =
	    "A 41 AE c6 Aacute c1 Acircumflex c2 Adieresis c4 Agrave c0 Alpha 391 Aring c5 Atilde c3 B " +
	    "42 Beta 392 C 43 Ccedilla c7 Chi 3a7 D 44 Delta 2206 E 45 Eacute c9 Ecircumflex ca " +
	    "Edieresis cb Egrave c8 Epsilon 395 Eta 397 Eth d0 Euro 20ac F 46 G 47 Gamma 393 H 48 I 49 " +
	    "Iacute cd Icircumflex ce Idieresis cf Ifraktur 2111 Igrave cc Iota 399 J 4a K 4b Kappa 39a " +
	    "L 4c Lambda 39b Lslash 141 M 4d Mu 39c N 4e Ntilde d1 Nu 39d O 4f OE 152 Oacute d3 " +
	    "Ocircumflex d4 Odieresis d6 Ograve d2 Omega 2126 Omicron 39f Oslash d8 Otilde d5 P 50 Phi " +
	    "3a6 Pi 3a0 Psi 3a8 Q 51 R 52 Rfraktur 211c Rho 3a1 S 53 Scaron 160 Sigma 3a3 T 54 Tau 3a4 " +
	    "Theta 398 Thorn de U 55 Uacute da Ucircumflex db Udieresis dc Ugrave d9 Upsilon 3a5 " +
	    "Upsilon1 3d2 V 56 W 57 X 58 Xi 39e Y 59 Yacute dd Ydieresis 178 Z 5a Zcaron 17d Zeta 396 a " +
	    "61 aacute e1 acircumflex e2 acute b4 adieresis e4 ae e6 agrave e0 aleph 2135 alpha 3b1 " +
	    "ampersand 26 angle 2220 angleleft 2329 angleright 232a approxequal 2248 aring e5 arrowboth " +
	    "2194 arrowdblboth 21d4 arrowdbldown 21d3 arrowdblleft 21d0 arrowdblright 21d2 arrowdblup " +
	    "21d1 arrowdown 2193 arrowhorizex f8e7 arrowleft 2190 arrowright 2192 arrowup 2191 " +
	    "arrowvertex f8e6 asciicircum 5e asciitilde 7e asterisk 2a asteriskmath 2217 at 40 atilde " +
	    "e3 b 62 backslash 5c bar 7c beta 3b2 braceex f8f4 braceleft 7b braceleftbt f8f3 " +
	    "braceleftmid f8f2 bracelefttp f8f1 braceright 7d bracerightbt f8fe bracerightmid f8fd " +
	    "bracerighttp f8fc bracketleft 5b bracketleftbt f8f0 bracketleftex f8ef bracketlefttp f8ee " +
	    "bracketright 5d bracketrightbt f8fb bracketrightex f8fa bracketrighttp f8f9 breve 2d8 " +
	    "brokenbar a6 bullet 2022 c 63 caron 2c7 carriagereturn 21b5 ccedilla e7 cedilla b8 cent a2 " +
	    "chi 3c7 circlemultiply 2297 circleplus 2295 circumflex 2c6 club 2663 colon 3a comma 2c " +
	    "congruent 2245 copyright a9 copyrightsans f8e9 copyrightserif f6d9 currency a4 d 64 dagger " +
	    "2020 daggerdbl 2021 degree b0 delta 3b4 diamond 2666 dieresis a8 divide f7 dollar 24 " +
	    "dotaccent 2d9 dotlessi 131 dotmath 22c5 e 65 eacute e9 ecircumflex ea edieresis eb egrave " +
	    "e8 eight 38 element 2208 ellipsis 2026 emdash 2014 emptyset 2205 endash 2013 epsilon 3b5 " +
	    "equal 3d equivalence 2261 eta 3b7 eth f0 exclam 21 exclamdown a1 existential 2203 f 66 fi " +
	    "fb01 five 35 fl fb02 florin 192 four 34 fraction 2044 g 67 gamma 3b3 germandbls df " +
	    "gradient 2207 grave 60 greater 3e greaterequal 2265 guillemotleft ab guillemotright bb " +
	    "guilsinglleft 2039 guilsinglright 203a h 68 heart 2665 hungarumlaut 2dd hyphen 2d i 69 " +
	    "iacute ed icircumflex ee idieresis ef igrave ec infinity 221e integral 222b integralbt " +
	    "2321 integralex f8f5 integraltp 2320 intersection 2229 iota 3b9 j 6a k 6b kappa 3ba l 6c " +
	    "lambda 3bb less 3c lessequal 2264 logicaland 2227 logicalnot ac logicalor 2228 lozenge " +
	    "25ca lslash 142 m 6d macron af minus 2212 minute 2032 mu b5 multiply d7 n 6e nine 39 " +
	    "notelement 2209 notequal 2260 notsubset 2284 ntilde f1 nu 3bd numbersign 23 o 6f oacute f3 " +
	    "ocircumflex f4 odieresis f6 oe 153 ogonek 2db ograve f2 omega 3c9 omega1 3d6 omicron 3bf " +
	    "one 31 onehalf bd onequarter bc onesuperior b9 ordfeminine aa ordmasculine ba oslash f8 " +
	    "otilde f5 p 70 paragraph b6 parenleft 28 parenleftbt f8ed parenleftex f8ec parenlefttp " +
	    "f8eb parenright 29 parenrightbt f8f8 parenrightex f8f7 parenrighttp f8f6 partialdiff 2202 " +
	    "percent 25 period 2e periodcentered b7 perpendicular 22a5 perthousand 2030 phi 3c6 phi1 " +
	    "3d5 pi 3c0 plus 2b plusminus b1 product 220f propersubset 2282 propersuperset 2283 " +
	    "proportional 221d psi 3c8 q 71 question 3f questiondown bf quotedbl 22 quotedblbase 201e " +
	    "quotedblleft 201c quotedblright 201d quoteleft 2018 quoteright 2019 quotesinglbase 201a " +
	    "quotesingle 27 r 72 radical 221a radicalex f8e5 reflexsubset 2286 reflexsuperset 2287 " +
	    "registered ae registersans f8e8 registerserif f6da rho 3c1 ring 2da s 73 scaron 161 second " +
	    "2033 section a7 semicolon 3b seven 37 sigma 3c3 sigma1 3c2 similar 223c six 36 slash 2f " +
	    "space 20 spade 2660 sterling a3 suchthat 220b summation 2211 t 74 tau 3c4 therefore 2234 " +
	    "theta 3b8 theta1 3d1 thorn fe three 33 threequarters be threesuperior b3 tilde 2dc " +
	    "trademark 2122 trademarksans f8ea trademarkserif f6db two 32 twosuperior b2 u 75 uacute fa " +
	    "ucircumflex fb udieresis fc ugrave f9 underscore 5f union 222a universal 2200 upsilon 3c5 " +
	    "v 76 w 77 weierstrass 2118 x 78 xi 3be y 79 yacute fd ydieresis ff yen a5 z 7a zcaron 17e " +
	    "zero 30 zeta 3b6";
}
