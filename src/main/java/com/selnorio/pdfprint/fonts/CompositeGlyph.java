package com.selnorio.pdfprint.fonts;

import com.selnorio.pdfprint.objects.GraphicsState;
import com.selnorio.pdfprint.objects.PathList;
import com.selnorio.utils.AtDebug;

import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;

/**
 * used to hold a shape made of several component paths which can plot
 * itself on screen if necessary.
 */
public class CompositeGlyph extends GlyphShape {

	/** component paths of the glyph */
	private PathList operations = null;

	/** default cobstructor */
	public CompositeGlyph() {
	}

	/** uses the supplied paths as components */
	public CompositeGlyph(PathList shapes) {
		this.operations = shapes;
	}

	/**
	 * renders the object on screen using the supplied graphics object.
	 */
	public void render(Graphics2D current, GraphicsState gs,
			boolean isTextGlyph) {

		GeneralPath currentShape = null;

		// Text glyphs and glyphs without paths paint nothing.
		if ((isTextGlyph) | (operations == null)) {
		}// nothing is painted for text glyphs or without paths
		else
			try {
				int pathCount = (operations.getCount()) - 1;

				for (int aa = 0; aa < pathCount; aa++) {
					currentShape = operations.getPath(aa);

					// Each path is painted in the graphics state's render mode, so it may fill,
					// stroke or narrow the clip.
					paintPath(currentShape, gs, current);
				}
			} catch (Exception e) {
				// An exception stops the remaining paths; it is only logged.
				AtDebug.debug(e);
			}
	}

	/** always reports no component shapes */
	public int getComponentCount() {

		// Returns 0 however many paths are held.
		return 0;
	}
}
