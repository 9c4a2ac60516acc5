package com.selnorio.pdfprint.fonts;

import com.selnorio.pdfprint.PageDisplayList;
import com.selnorio.pdfprint.PdfPageRenderer;
import com.selnorio.pdfprint.forms.PageResources;
import com.selnorio.pdfprint.objects.GraphicsState;
import com.selnorio.pdfprint.objects.PageBox;
import com.selnorio.pdfprint.objects.PdfObjectResolver;
import com.selnorio.utils.AtDebug;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

/**
 * Type 3 font: each glyph is a content stream stored by name in charProcs and replayed through
 * PageResources into a display list.
 */
public class Type3Font extends FontBase
{
	private Map charProcs = new Hashtable();

	protected GraphicsState resources;

	public Type3Font(PdfObjectResolver fontObj,
			PdfPageRenderer renderer, GraphicsState resources)
	{
		super(fontObj, renderer);
		this.setResolver(fontObj);
		this.resources = resources;
	}

	public final Map loadFont(Map dict, String baseFont, boolean loadData,
			Map extraData) throws Exception
	{
		this.fontType = 3;
		Map resolved = super.loadFont(dict, baseFont, loadData, extraData);

		if (resolved != null)
			this.loadCharProcs(dict);

		this.loadCharMetrics(dict);

		// Runs whether or not the base loader resolved anything. Repeating it only re-puts the
		// same names, since charProcs is keyed by glyph name.
		this.loadCharProcs(dict);

		if (loadData)
			this.setScale(this.scaleFactor, 1);

		return resolved;
	}

	/**
	 ** Copies the CharProcs entries into the glyph table
	 */
	private void loadCharProcs(Map dict)
	{
		// CharProcs may be an indirect reference string or an inline Map. If it is absent,
		// charProcs stays empty and loaded is left unchanged.
		Object charObj = dict.get("CharProcs");
		
		// get the charstrings
		if (charObj != null)
		{
			Map keys;
			// get CharProcs
			if (charObj instanceof String)
				keys = this.fontObject.resolveDict(((String) charObj), false, null);
			else
				// just needs to be a Map object.
				keys = (Map) charObj;

			Iterator procNames = keys.keySet().iterator();
			String name, currentProc = null;

			while (procNames.hasNext())
			{
				name = (String) procNames.next();
				// Each value must be a String; it is later passed unchanged to page.drawContent as the
				// glyph's stream.
				currentProc = (String) keys.get(name);
				this.charProcs.put(name, currentProc);
			}
			
			this.loaded = true;
		}
	}

	/**
	 ** returns the cached glyph, building it when it is not cached yet
	 */
	public GlyphShape getGlyph(GlyphPathSink path, String glyphName,
			float[][] currentTransform, int glyph, String text,
			float currentTextSize)
	{
		// Only the four linear terms are compared. A change in translation alone keeps the cache,
		// but any change in scale, rotation or skew drops every cached glyph.
		if ((this.cacheTransform[0][0] != currentTransform[0][0]
				| this.cacheTransform[1][0] != currentTransform[1][0])
				| (this.cacheTransform[0][1] != currentTransform[0][1]
						| this.cacheTransform[1][1] != currentTransform[1][1]))
		{
			this.cacheTransform = currentTransform;

			glyphCache = null;
		}

		GlyphShape glyphObj = this.lookupGlyph(glyph);

		double scaleX = -1, scaleY = 1;

		if (((currentTransform[1][0] < 0) && (currentTransform[0][1] >= 0))
				| ((currentTransform[0][1] < 0) && (currentTransform[1][0] >= 0)))
		{
			scaleX = 1;
			scaleY = -1;
		}

		if (glyphObj == null)
		{
			// createGlyph returns null when the name has no CharProc; that null is returned but
			// not cached.
			glyphObj = this.createGlyph(currentTransform, 0, 0, null, glyph,
					text, currentTextSize, false);

			this.storeGlyph(glyph, glyphObj);
		}

		return glyphObj;
	}

	/**
	 ** runs the glyph's CharProc and records its drawing
	 */
	private GlyphShape createGlyph(float[][] currentTransform, int cx, int cy,
			Object glyphAsShape, int glyph, String text, float currentTextSize,
			boolean compositeChar)
	{
		String rawGlyph = this.getCharName(glyph);
		Glyph glyphObj = null;

		String glyphData = ((String) this.charProcs.get(rawGlyph));

		if (glyphData != null)
		{
			PageResources page = new PageResources(this.getRenderer());

			PageDisplayList pageOps = new PageDisplayList(renderer
					.getFontRegistry());

			try
			{
				// Setup errors are only logged, and the glyph stream is still executed afterwards.
				page.setup(false, true, 7, 0, new PageBox(), 0, pageOps,
						this.fontObject, new Hashtable(), new Hashtable());

				if (this.resources != null)
	                page.setResources(this.resources.getResources(),this.resources.getResources());
			}
			catch (Exception e)
			{
				AtDebug.debug("[ERROR] - font exception.");
				AtDebug.debug(e);
			}

			int componentCount = 0;
			
			try
			{
			    // Any Throwable leaves componentCount at 0, and a Glyph is still built from whatever ops
			    // were recorded.
			    componentCount = page.drawContent(glyphData,0,0);
			}
			catch(Throwable e)
			{
			    AtDebug.debug(e);
			}
			
			glyphObj = new Glyph(pageOps, componentCount);
			// a CharProc that starts with d1 gives the shape only: it is painted in the text's colour
			glyphObj.setUncolored(page.isShapeOnly());
		}

		return glyphObj;
	}
}
