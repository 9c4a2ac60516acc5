package com.selnorio.pdfprint.fonts;

import com.selnorio.pdfprint.objects.BoxSource;

/**
 * internal interface used to draw a glyph shape so font type does not need to
 * know too much
 */
public interface GlyphPathSink extends BoxSource {

	/** set the transform used for the shape */
	public void setMatrix(double[] m);
	
	/** show that shape complete and return it */
	public GlyphShape getShape();

	/**
	 * Add a cubic bezier curve to the glyph: (x1, y1) and (x2, y2) are the control points,
	 * (x3, y3) the end point.
	 */
	public abstract void curveTo(float x1, float y1, float x2, float y2,
			float x3, float y3);

	/**
	 * Close the subpath (ie. draw a line from the current point to the start of
	 * the path)
	 */
	public abstract void closePath();

	/**
	 * Add a line to the glyph.
	 */
	public abstract void lineTo(float x, float y);

	/**
	 * Move to a new start point.
	 */
	public abstract void moveTo(float x, float y);

	/**
	 * Set the y origin subtracted from each point, and the scale.
	 */
	public abstract void setOrigin(float origin, float scale);

}
