package com.selnorio.pdfprint.fonts;

import com.selnorio.pdfprint.PageDisplayList;
import com.selnorio.pdfprint.objects.GraphicsState;

import java.awt.Color;
import java.awt.Composite;
import java.awt.CompositeContext;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

/**
 ** Glyph drawn from a recorded display list
 */
public class Glyph extends GlyphShape
{

    // vital parts of shape
    private PageDisplayList fontProgram;

    /**
     * The number of shapes and images the CharProc recorded, which getComponentCount returns.
     */
    private int componentCount;

    private float xOffset, yOffset;

    private double[] matrix;

    /** the CharProc began with d1: it gives a shape only, painted in the text's fill colour */
    private boolean uncolored;

    // ///////////////////////////////////////////////////////////////////////////////
    // constructor
    // ///////////////////////////////////////////////////////////////////////////////
    public Glyph() {}

    /**
     * fontProgram is the display list the CharProc was recorded into.
     */
    public Glyph(final PageDisplayList displayList, final int componentCount)
    {
        this.fontProgram = displayList;
        this.componentCount = componentCount;
    }

    // ///////////////////////////////////////////////////////////////////////////////
    // draw the cached shape
    // ///////////////////////////////////////////////////////////////////////////////
    public void render(final Graphics2D g2, final GraphicsState gs, final boolean useHiRes)
	{
		// Replays the recorded ops straight onto g2. useHiRes and the offsets are not used, and a
		// no-argument Glyph throws NullPointerException here. An uncolored glyph takes the fill
		// colour of the graphics state instead of its own colours.
		Composite oldComposite = g2.getComposite();
		if (uncolored && gs != null)
			g2.setComposite(new TintComposite(gs.getFillColor()));
		this.fontProgram.paintOps(g2, null, true);
		g2.setComposite(oldComposite);
	}

    public void setUncolored(final boolean uncolored)
    {
        this.uncolored = uncolored;
    }

    /** paints the colour given, with the coverage (alpha) of what is drawn, over the destination */
    private static final class TintComposite implements Composite
    {
        private final Color tint;

        TintComposite(Color tint)
        {
            this.tint = tint;
        }

        public CompositeContext createContext(final ColorModel srcModel, final ColorModel dstModel,
                RenderingHints hints)
        {
            return new CompositeContext()
            {
                public void compose(Raster src, Raster dstIn, WritableRaster dstOut)
                {
                    int width = Math.min(src.getWidth(), dstIn.getWidth());
                    int height = Math.min(src.getHeight(), dstIn.getHeight());
                    Object srcPixel = null, dstPixel = null;
                    for (int y = 0; y < height; y++)
                        for (int x = 0; x < width; x++)
                        {
                            srcPixel = src.getDataElements(x + src.getMinX(), y + src.getMinY(), srcPixel);
                            float alpha = srcModel.getAlpha(srcPixel) / 255f * tint.getAlpha() / 255f;
                            dstPixel = dstIn.getDataElements(x + dstIn.getMinX(), y + dstIn.getMinY(), dstPixel);
                            int rgb = dstModel.getRGB(dstPixel);
                            int dstAlpha = (rgb >>> 24);
                            int r = Math.round(tint.getRed() * alpha + ((rgb >> 16) & 0xFF) * (1 - alpha));
                            int g = Math.round(tint.getGreen() * alpha + ((rgb >> 8) & 0xFF) * (1 - alpha));
                            int b = Math.round(tint.getBlue() * alpha + (rgb & 0xFF) * (1 - alpha));
                            int a = Math.round(255 * alpha + dstAlpha * (1 - alpha));
                            dstPixel = dstModel.getDataElements((a << 24) | (r << 16) | (g << 8) | b, dstPixel);
                            dstOut.setDataElements(x + dstOut.getMinX(), y + dstOut.getMinY(), dstPixel);
                        }
                }

                public void dispose()
                {
                }
            };
        }
    }

    public void setOffset(final float x,final float y)
    {
        this.xOffset=x;
        this.yOffset=y;
    }

    public int getComponentCount()
    {
        return this.componentCount;
    }
}
