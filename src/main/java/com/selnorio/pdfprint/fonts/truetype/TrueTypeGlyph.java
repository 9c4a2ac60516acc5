package com.selnorio.pdfprint.fonts.truetype;

import com.selnorio.pdfprint.fonts.GlyphShape;
import com.selnorio.pdfprint.objects.GraphicsState;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;

/**
 * The outline of one TrueType glyph, read from its 'glyf' record: the quadratic contours of a
 * simple glyph, or the components of a composite glyph placed by their offsets and scales. The
 * outline is kept in 1000-unit glyph space (font units divided by unitsPerEm/1000).
 */
public class TrueTypeGlyph extends GlyphShape
{
  private static final long serialVersionUID = 1L;

  private final GeneralPath outline = new GeneralPath(GeneralPath.WIND_NON_ZERO);

  private int contours;

  /**
   * Reads the glyph at the reader's position. isComponent is true while a component of a
   * composite glyph is read; the outline is then left in font units for the parent to place.
   */
  public TrueTypeGlyph(String glyphName, boolean isComponent, LocaTable loca, FontDataReader data,
      HorizontalMetricsTable metrics, int glyphIndex, float scale)
  {
    int numberOfContours = data.readShort();
    data.seek(data.getPosition() + 8); // bounding box
    if (numberOfContours >= 0)
      readSimple(data, numberOfContours);
    else
      readComposite(loca, data, metrics, glyphIndex);
    if (!isComponent)
      outline.transform(AffineTransform.getScaleInstance(1 / scale, 1 / scale));
  }

  private void readSimple(FontDataReader data, int numberOfContours)
  {
    contours = numberOfContours;
    int[] endPoints = new int[numberOfContours];
    for (int c = 0; c < numberOfContours; c++)
      endPoints[c] = data.readUShort();
    int points = numberOfContours == 0 ? 0 : endPoints[numberOfContours - 1] + 1;
    int instructionLength = data.readUShort();
    data.seek(data.getPosition() + instructionLength);

    int[] flags = new int[points];
    for (int p = 0; p < points; p++)
    {
      flags[p] = data.readByte();
      if ((flags[p] & 8) != 0)
        for (int repeat = data.readByte(); repeat > 0 && p + 1 < points; repeat--)
          flags[++p] = flags[p - 1];
    }
    int[] xs = readCoordinates(data, flags, 2, 16);
    int[] ys = readCoordinates(data, flags, 4, 32);

    int start = 0;
    for (int end : endPoints)
    {
      addContour(xs, ys, flags, start, end);
      start = end + 1;
    }
  }

  /** short flag: one unsigned byte, its sign in sameFlag; else sameFlag repeats the last value */
  private static int[] readCoordinates(FontDataReader data, int[] flags, int shortFlag, int sameFlag)
  {
    int[] values = new int[flags.length];
    int value = 0;
    for (int p = 0; p < flags.length; p++)
    {
      if ((flags[p] & shortFlag) != 0)
        value += (flags[p] & sameFlag) != 0 ? data.readByte() : -data.readByte();
      else if ((flags[p] & sameFlag) == 0)
        value += data.readShort();
      values[p] = value;
    }
    return values;
  }

  /** one closed contour; two off-curve points in a row imply an on-curve point between them */
  private void addContour(int[] xs, int[] ys, int[] flags, int start, int end)
  {
    int count = end - start + 1;
    if (count < 1)
      return;
    // start at an on-curve point, or at the midpoint of the first two off-curve points
    int first = start;
    while (first <= end && (flags[first] & 1) == 0)
      first++;
    float startX, startY;
    if (first > end)
    {
      first = start;
      startX = (xs[start] + xs[start + (count > 1 ? 1 : 0)]) / 2f;
      startY = (ys[start] + ys[start + (count > 1 ? 1 : 0)]) / 2f;
    }
    else
    {
      startX = xs[first];
      startY = ys[first];
    }
    outline.moveTo(startX, startY);
    float controlX = 0, controlY = 0;
    boolean haveControl = false;
    for (int i = 1; i <= count; i++)
    {
      int p = start + (first - start + i) % count;
      float x = xs[p], y = ys[p];
      if ((flags[p] & 1) != 0)
      {
        if (haveControl)
          outline.quadTo(controlX, controlY, x, y);
        else
          outline.lineTo(x, y);
        haveControl = false;
      }
      else
      {
        if (haveControl)
          outline.quadTo(controlX, controlY, (controlX + x) / 2, (controlY + y) / 2);
        controlX = x;
        controlY = y;
        haveControl = true;
      }
    }
    if (haveControl)
      outline.quadTo(controlX, controlY, startX, startY);
    outline.closePath();
  }

  private void readComposite(LocaTable loca, FontDataReader data, HorizontalMetricsTable metrics,
      int glyphIndex)
  {
    int flags;
    do
    {
      flags = data.readUShort();
      int component = data.readUShort();
      double dx, dy;
      if ((flags & 1) != 0) // words
      {
        dx = data.readShort();
        dy = data.readShort();
      }
      else
      {
        dx = (byte) data.readByte();
        dy = (byte) data.readByte();
      }
      double a = 1, b = 0, c = 0, d = 1;
      if ((flags & 8) != 0)
        a = d = f2dot14(data);
      else if ((flags & 0x40) != 0)
      {
        a = f2dot14(data);
        d = f2dot14(data);
      }
      else if ((flags & 0x80) != 0)
      {
        a = f2dot14(data);
        b = f2dot14(data);
        c = f2dot14(data);
        d = f2dot14(data);
      }
      int next = data.getPosition();
      int offset = loca.getGlyphOffset(component);
      if (offset != -1 && component != glyphIndex)
      {
        data.seek(offset);
        TrueTypeGlyph part = new TrueTypeGlyph(null, true, loca, data, metrics, component, 1);
        // only offsets given as x and y are read; matching points (flag 2 clear) are not placed
        AffineTransform place = new AffineTransform(a, b, c, d, (flags & 2) != 0 ? dx : 0,
            (flags & 2) != 0 ? dy : 0);
        outline.append(part.outline.getPathIterator(place), false);
        contours += part.contours;
      }
      data.seek(next);
    }
    while ((flags & 0x20) != 0);
  }

  private static double f2dot14(FontDataReader data)
  {
    return data.readShort() / 16384.0;
  }

  public void render(Graphics2D current, GraphicsState gs, boolean isTextGlyph)
  {
    paintPath(outline, gs, current);
  }

  /** the number of contours of the outline */
  public int getComponentCount()
  {
    return contours;
  }
}
