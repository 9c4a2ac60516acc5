package com.selnorio.pdfprint.fonts;

import com.selnorio.pdfprint.objects.GraphicsState;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.io.Serializable;

/**
 * super class for different types of glyph or who hold information and can plot
 * itself on screen if necessary
 */
public abstract class GlyphShape implements Serializable {

	/**
	 * all subclasses must implement a renderer method
	 */
	public abstract void render(Graphics2D current, GraphicsState gs,
			boolean renderText);

	/**
	 * all classes must implement method to say if more than one shape
	 */
	public abstract int getComponentCount();

	/**
	 * utility method to draw a path using the supplied graphics object taking
	 * into account the current text settings of the graphics object
	 */
	public static void paintPath(GeneralPath glyph, GraphicsState gs,
			Graphics2D current) {
		// save current fill color
		Color oldColor = current.getColor();
		Font oldFont = current.getFont();

		// PDF text rendering modes 0 to 7: 0, 2, 4 and 6 fill; 1, 2, 5 and 6 stroke; 4 to 7 add to
		// the clip; mode 3 draws nothing.
		int textRenderType = gs.getRenderMode();

		// render modes that fill
		if ((textRenderType == 0)
				| (textRenderType == 6)
				| (textRenderType == 4)
				| (textRenderType == 2)) {
			// Fill runs before stroke, so in modes 2 and 6 the outline is painted over the fill.
			current.setColor(gs.getFillColor());
			current.fill(glyph);
		}

		// render modes that stroke
		if ((textRenderType == 6)
				| (textRenderType == 2)
				| (textRenderType == 1)
				| (textRenderType == 5)) {
			current.setColor(gs.getStrokeColor());
			Stroke st = gs.getStroke();
			// The caller's stroke is restored right after drawing so later drawing on this
			// Graphics2D is unaffected.
			Stroke oldStroke = current.getStroke();
			current.setStroke(st);
			current.draw(glyph);
			current.setStroke(oldStroke);
		}

		// render modes that add to the clip
		if ((textRenderType == 7)
				| (textRenderType == 5)
				| (textRenderType == 4)
				| (textRenderType == 6)) {
			// The path must become an Area before it can be intersected with the clip.
			Area newclip = new Area(glyph);
			// The clip is narrowed in the graphics state, so it stays in effect for later
			// operations after this call returns. Nothing is painted for it.
			gs.intersectClip(newclip);
		}

		// restore current color
		current.setColor(oldColor);

		// Colour and font are put back; together with the stroke restore above, only the clip in
		// gs is left changed.
		current.setFont(oldFont);
	}

	/**
	 * utility method to draw an area using the supplied graphics object taking
	 * into account the current text settings of the graphics object; same as
	 * the method above
	 */
	public static void paintArea(Area glyph, GraphicsState gs,
			Graphics2D current) {
		// save current fill color
		Color oldColor = current.getColor();
		Font oldFont = current.getFont();

		int textRenderType = gs.getRenderMode();

		// render modes that fill
		if ((textRenderType == 0)
				| (textRenderType == 6)
				| (textRenderType == 4)
				| (textRenderType == 2)) {
			current.setColor(gs.getFillColor());
			current.fill(glyph);
		}

		// render modes that stroke
		if ((textRenderType == 6)
				| (textRenderType == 2)
				| (textRenderType == 1)
				| (textRenderType == 5)) {
			current.setColor(gs.getStrokeColor());
			Stroke st = gs.getStroke();
			Stroke oldStroke = current.getStroke();
			current.setStroke(st);
			current.draw(glyph);
			current.setStroke(oldStroke);
		}

		// render modes that add to the clip
		if ((textRenderType == 7)
				| (textRenderType == 5)
				| (textRenderType == 4)
				| (textRenderType == 6)) {
			// Unlike paintPath, the glyph is already an Area and is intersected directly.
			gs.intersectClip(glyph);
		}

		// restore current color
		current.setColor(oldColor);

		current.setFont(oldFont);
	}

}
