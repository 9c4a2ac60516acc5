package com.selnorio.pdfprint.fonts;

import com.selnorio.pdfprint.objects.FloatList;
import com.selnorio.pdfprint.objects.IntList;
import com.selnorio.pdfprint.objects.PathList;

import java.awt.geom.GeneralPath;

/**
 ** Collects glyph path commands and builds them into a shape
 */

public class GlyphPathBuilder implements GlyphPathSink
{
	// values for glyphs

	private FloatList x1s;

	/**
	 * The seven lists run in parallel. Every command appends one entry to each, so index com
	 * matches across all of them.
	 */
	private FloatList ys;

	private IntList commands;

	private FloatList x2s;

	private FloatList y2s;

	private FloatList y1s;

	private FloatList xs;

	/**
	 * Subtracted from every y value when getShape runs.
	 */
	private float origin;

	private float scale;

	private double[] coefficients;

	public GlyphPathBuilder()
	{
		this.reset();
	}

	//setup - overwrites existing values and reinitialises
	public void reset()
	{
		// setup holding arrays
		this.x1s = new FloatList();
		this.ys = new FloatList();
		this.commands = new IntList();
		this.x2s = new FloatList();
		this.y2s = new FloatList();
		this.y1s = new FloatList();
		this.xs = new FloatList();

		// transform parameters
		this.origin = 0;
		this.scale = 1;

	}

	/**
	 ** dispose of any objects in shape
	 */
	public void dispose()
	{
		if (this.x1s != null)
		{
			this.x1s.clear();
			this.x1s = null;
		}

		if (this.ys != null)
		{
			this.ys.clear();
			this.ys = null;
		}

		if (this.commands != null)
		{
			this.commands.dispose();
			this.commands = null;
		}

		if (this.x2s != null)
		{
			this.x2s.clear();
			this.x2s = null;
		}

		if (this.y2s != null)
		{
			this.y2s.clear();
			this.y2s = null;
		}

		if (this.y1s != null)
		{
			this.y1s.clear();
			this.y1s = null;
		}

		if (this.xs != null)
		{
			this.xs.clear();
			this.xs = null;
		}
	}

	public void setMatrix(double[] matrix)
	{
		this.coefficients = matrix;
	}
	
	/**
	 ** Get the shape of this glyph
	 */
	public GlyphShape getShape()
	{
		/** completed subpaths */
		PathList allPaths = new PathList(10);

		/** path currently being built */
		GeneralPath path = new GeneralPath(GeneralPath.WIND_NON_ZERO);

		// move point and last point in path
		path.moveTo(0, 0);
		float x = this.xs.get(0), y = this.ys.get(0) - origin;
		float x1 = this.x1s.get(0), y1 = this.y1s.get(0) - origin;
		float x2 = this.x2s.get(0), y2 = this.y2s.get(0) - origin;

		// work through all the path elements and build a path out of them
		int commandCount = this.commands.size() - 1;
		for (int com = 0; com < commandCount; com++)
		{
			x = this.xs.get(com);
			y = this.ys.get(com) - origin;
			x1 = this.x1s.get(com);
			y1 = this.y1s.get(com) - origin;
			x2 = this.x2s.get(com);
			y2 = this.y2s.get(com) - origin;

			// Command codes are 1 move, 2 line, 3 close and 5 curve. Any other code is skipped.
			if (this.commands.getCommand(com) == 2)
				path.lineTo(x, y);
			else
			{
				if (this.commands.getCommand(com) == 3)
				{
					// All subpaths stay in one path, so the holes of o, a and e stay open.
					path.closePath();
				}
				else
				{
					if (this.commands.getCommand(com) == 1)
					{
						path.moveTo(x, y);
					}
					else
					{
						if (this.commands.getCommand(com) == 5)
							path.curveTo(x, y, x1, y1,
									x2, y2);

					}
				}
			}
		}

		allPaths.add(path);

		// clear the recorded commands
		this.x1s.reset();
		this.ys.reset();
		this.commands.reset();
		this.x2s.reset();
		this.y2s.reset();
		this.y1s.reset();
		this.xs.reset();

		return new CompositeGlyph(allPaths);
	}

	public final void closePath()
	{
		// A close still pads every coordinate list with zeros to keep them aligned.
		this.commands.add(3);
		this.xs.add(0);
		this.ys.add(0);

		this.x1s.add(0);
		this.y1s.add(0);
		this.x2s.add(0);
		this.y2s.add(0);
	}

	public final void curveTo(float currentX, float currentY, float x1, float y1,
			float x2, float y2)
	{
		this.commands.add(5);
		this.xs.add(currentX);
		this.ys.add(currentY);
		this.x1s.add(x1);
		this.y1s.add(y1);
		this.x2s.add(x2);
		this.y2s.add(y2);
	}

	public final void moveTo(float currentX, float currentY)
	{
		this.commands.add(1);
		this.xs.add(currentX);
        this.ys.add(currentY);

		this.x1s.add(0);
		this.y1s.add(0);
		this.x2s.add(0);
		this.y2s.add(0);
	}

	public final void lineTo(float currentX, float currentY)
	{
		this.commands.add(2);
		this.xs.add(currentX);
		this.ys.add(currentY);

		this.x1s.add(0);
		this.y1s.add(0);
		this.x2s.add(0);
		this.y2s.add(0);
	}

    // sets the y origin subtracted from each point, and the scale
    public void setOrigin(float origin, float scale)
    {
       this.origin=origin;
       this.scale=scale;
    }
}
