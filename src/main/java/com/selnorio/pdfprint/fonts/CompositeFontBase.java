package com.selnorio.pdfprint.fonts;

import com.selnorio.pdfprint.PdfPageRenderer;

import java.util.Map;

/**
 * Base of the Type0 (composite) fonts: two-byte codes that are CIDs of the descendant CID font,
 * whose /W and /DW give the widths.
 */
public abstract class CompositeFontBase extends FontBase
{
	public CompositeFontBase(PdfPageRenderer renderer)
	{
		super(renderer);
	}

	/** the widths of the descendant CID font read by loadDescriptor */
	protected void loadWidths(Map fontDict, Map descriptor)
	{
		Map cidFont = descendantFont != null ? descendantFont : getDescendant(fontDict);
		if (cidFont != null)
			loadCidWidths(cidFont);
	}
}
