/*
 * Loads a TrueType font of type 5 from the document's FontFile2 stream or from bundled fontData,
 * and uses a fallback font when neither one loads. Both constructors mark the font as embedded and
 * set the resolver. Only the three-argument constructor lets the caller turn usePdfProgram off.
 */
package com.selnorio.pdfprint.fonts;

import com.selnorio.pdfprint.PdfPageRenderer;
import com.selnorio.pdfprint.objects.PdfObjectResolver;

import java.util.Map;

public class EmbeddedFont extends TrueTypeFont
{
	public EmbeddedFont(PdfObjectResolver fontObject, PdfPageRenderer renderer)
	{
		super(fontObject, renderer);

		this.embedded = true;
		this.usePdfProgram = true;

		this.setResolver(fontObject);
	}

	public EmbeddedFont(PdfObjectResolver fontObject, PdfPageRenderer renderer,
			boolean usePDF)
	{

		super(fontObject, renderer);

		this.embedded = true;
		this.usePdfProgram = usePDF;

		this.setResolver(fontObject);
	}

	public Map loadFont(Map dict, String basePDF, boolean loadData,
			Map extraData) throws Exception
	{
		Map resolved = null;

		// get details of font
		this.fontType = 5;
		this.fontName = basePDF;

		resolved = this.loadDescriptor(dict, extraData);
		if (resolved != null)
		{
			// FontFile2 is held as a reference string and resolved to bytes, which are fetched
			// only when loadData is true.
			String file = ((String) resolved.get("FontFile2"));

			if (file != null)
				if (loadData == true)
				{
					byte[] b = this.fontObject.resolveBytes(file);
					this.initFromBytes(b, this.subsetFlag, false);
				}
		}

		// use internal font data if requested
		if ((loadData == true) && (this.loaded == false)
				&& (this.fontData != null))
		{
			// Bundled data is used only when loaded is still false after the FontFile2 step.
			this.loadFontData(this.fontData, this.fontFormat);
			this.bundled = true;
			this.loaded = true;
		}

		// set up font with requested size
		if (loadData)
			this.setScale(this.scaleFactor, 1);

		// install default font if still not available
		if (this.loaded == false)
			useFallbackFont();

		return resolved;
	}
}
