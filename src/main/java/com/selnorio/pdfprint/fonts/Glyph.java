package com.selnorio.pdfprint.fonts;

import com.selnorio.pdfprint.PageDisplayList;
import com.selnorio.pdfprint.objects.GraphicsState;

import java.awt.Graphics2D;

/**
 ** Glyph drawn from a recorded display list
 */
public class Glyph extends GlyphShape
{

    // vital parts of shape
    private PageDisplayList fontProgram;

    /**
     * Holds the zIndex from the constructor, which getComponentCount returns.
     */
    private int glyphCode;

    private float xOffset, yOffset;

    private double[] matrix;

    // ///////////////////////////////////////////////////////////////////////////////
    // constructor
    // ///////////////////////////////////////////////////////////////////////////////
    public Glyph() {}

    /**
     * fontProgram is the display list the CharProc was recorded into.
     */
    public Glyph(final PageDisplayList reader, final int zIndex)
    {
        this.fontProgram = reader;
        this.glyphCode = zIndex;
    }

    // ///////////////////////////////////////////////////////////////////////////////
    // draw the cached shape
    // ///////////////////////////////////////////////////////////////////////////////
    public void render(final Graphics2D g2, final GraphicsState pdfScreen, final boolean useHiRes)
	{
		// Replays the recorded ops straight onto g2. The graphics state, useHiRes and offsets are
		// not used, and a no-argument Glyph throws NullPointerException here.
		this.fontProgram.paintOps(g2, null, true);
	}

    public void setOffset(final float x,final float y)
    {
        this.xOffset=x;
        this.yOffset=y;
    }

    public int getComponentCount()
    {
        return this.glyphCode;
    }
}
