/*
 * Sets up a composite font of type 4 from its dictionary, and lets an inner EmbeddedFont draw its
 * glyphs when bundled font data is present. loadFont must run before getGlyph, since it is the
 * only place that creates that inner font; until then, getGlyph uses the superclass.
 */
package com.selnorio.pdfprint.fonts;

import com.selnorio.pdfprint.PdfPageRenderer;
import com.selnorio.pdfprint.objects.PdfObjectResolver;

import java.util.Map;

public class CompositeFont extends CompositeFontBase
{
	/**
	 * Stays null unless loadFont used the bundled fontData. getGlyph checks it to choose between
	 * delegating and using the superclass.
	 */
	private EmbeddedFont embeddedFont = null;

	PdfObjectResolver fontObject;

	/**
	 ** font that hands its glyphs to an embedded font when bundled font data is used
	 */
	public CompositeFont(PdfObjectResolver fontObject,
			PdfPageRenderer renderer)
	{
		super(renderer);
		this.embedded = true;
		this.usePdfProgram = true;
		this.setResolver(fontObject);

		this.fontObject = fontObject;
	}

	public Map loadFont(Map dict, String baseFont, boolean loadData,
			Map extraData) throws Exception
	{
		Map resolved;

		this.fontType = 4;

		this.fontName = baseFont;

		resolved = this.loadDescriptor(dict, extraData);

		// Widths are read only when a descriptor resolved. A null result is still returned to the
		// caller.
		if (resolved != null)
			loadWidths(dict, resolved);

		// use internal font data if requested
		if ((loadData == true) && (this.loaded == false)
				&& (this.fontData != null))
		{
			this.bundled = true;

			// The inner font gets this font's resolver, renderer and usePdfProgram flag, so both
			// fonts read from the same object source.
			this.embeddedFont = new EmbeddedFont(this.fontObject, this.getRenderer(),
					this.usePdfProgram);
			this.embeddedFont.loadFontData(this.fontData, this.fontFormat);
			this.loaded = true;

		}
		
		// ensure loaded
		if(this.loaded == false)
			this.useFallbackFont();

		// set up font with requested size
		if (loadData)
			this.setScale(this.scaleFactor, 1);

		return resolved;
	}

    public GlyphShape getGlyph(GlyphPathSink path,String glyphName,float[][] currentTransform, int glyph,String text,float size)
    {
        if(this.embeddedFont!=null)
            return this.embeddedFont.getGlyph(path,glyphName, currentTransform, glyph, text, size);
        else
            return super.getGlyph(path,glyphName, currentTransform, glyph, text, size);
    }
    
}
