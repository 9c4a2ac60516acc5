package com.selnorio.pdfprint;

import com.selnorio.pdfprint.fonts.Glyph;
import com.selnorio.pdfprint.fonts.GlyphShape;
import com.selnorio.pdfprint.fonts.CompositeGlyph;
import com.selnorio.pdfprint.fonts.truetype.TrueTypeGlyph;
import com.selnorio.pdfprint.objects.BoundsList;
import com.selnorio.pdfprint.objects.AreaList;
import com.selnorio.pdfprint.objects.BoxSource;
import com.selnorio.pdfprint.objects.GraphicsState;
import com.selnorio.pdfprint.objects.IntList;
import com.selnorio.pdfprint.objects.FloatList;
import com.selnorio.utils.AtDebug;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.SystemColor;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.Rectangle2D;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.io.Serializable;
import java.util.Vector;

/**
 * Display list of the drawing operations of a page.
 * Operation types: 1 area, 2 shape, 3 image, 4 TrueTypeGlyph,
 * 5 CompositeGlyph, 6 Glyph, 7 clip.
 */
public final class PageDisplayList implements BoxSource,Serializable
{
  public Vector colors;

  private FloatList xs;
  private FloatList ys;

  /**
   * objects, opTypes, transforms, bounds, xs and ys get one entry for every add call, so index a
   * names the same operation in each of them. strokes, imageAlphas and clipAreas get entries only
   * for shapes, images and clips, and paintOps reads them through separate counters.
   */
  private Vector objects;
  private Vector strokes;
  private Vector transforms;
  private BoundsList bounds;
  private AreaList clipAreas;
  private IntList opTypes;
  private FloatList imageAlphas;
  private GraphicsState graphicsState;
  private ImageColorContext hintsProvider;
  private int pageWidth;
  private int pageHeight;

  /**
   * True while a partial paint (isAPage false) runs. A second partial paint started meanwhile
   * draws nothing.
   */
  private boolean painting;
  private int objectCount;
  /**
   * Set by resetContent so that a running paintOps stops at its next object.
   */
  private boolean reset;

  int offsetX;
  int offsetY;

  /**
   * Union of the bounds that dirty areas hit during the last paint. minX of -1 means none were
   * collected.
   */
  private double minX;
  private double minY;
  private double maxX;
  private double maxY;

  /**
   * Cause the list of operations to be dumped.
   * This is done to free some of the memory used for this page.
   */
  public void clear()
  {
    // Unlike resetContent, this drops the lists themselves rather than emptying them.
    if(colors!=null)
    {
      colors.clear();
      colors=null;
    }
    if(xs!=null)
    {
      xs.clear();
      xs=null;
    }
    if(ys!=null)
    {
      ys.clear();
      ys=null;
    }
    if(objects!=null)
    {
      objects.clear();
      objects=null;
    }
    if(strokes!=null)
    {
      strokes.clear();
      strokes=null;
    }
    if(transforms!=null)
    {
      transforms.clear();
      transforms=null;
    }
    if(bounds!=null)
    {
      bounds.clear();
      bounds=null;
    }
    if(clipAreas!=null)
    {
      clipAreas.clear();
      clipAreas=null;
    }
    if(opTypes!=null)
    {
      opTypes.clear();
      opTypes=null;
    }
    if(imageAlphas!=null)
    {
      imageAlphas.clear();
      imageAlphas=null;
    }
    if(graphicsState!=null)
    {
      graphicsState.clear();
      graphicsState=null;
    }
  }

  /**
   * Construct a display list to store the drawing
   * operations.
   *
   * @param factory - provides the rendering hints
   */
  public PageDisplayList(ImageColorContext factory)
  {
    hintsProvider=factory;
    pageWidth=0;
    pageHeight=0;
    colors=new Vector();
    xs=new FloatList();
    ys=new FloatList();
    objects=new Vector();
    strokes=new Vector();
    transforms=new Vector();
    bounds=new BoundsList();
    clipAreas=new AreaList();
    opTypes=new IntList();
    imageAlphas=new FloatList();
    painting=false;
    objectCount=0;
    offsetX=0;
    offsetY=0;

    // -1 marks that no bounds have been collected yet. paintOps and expandDirtyBounds test minX
    // against it.
    minX=-1;
    minY=-1;
    maxX=-1;
    maxY=-1;
  }

  /**
   * Paint the area using the current color.
   *
   * @param area - the area to paint
   * @param gb - the graphics to paint the area to
   * @param adjustColor - was the color just adjusted
   * @param color - color to paint with, if null then choose it from the list
   */
  public final void drawArea(Area area, Graphics2D gb,
			     boolean adjustColor, Color color)
  {
    // A null color is taken from the render mode of the state given to setGraphicsState.
    if(color==null)
    {
      updateColors(graphicsState);
      color=(Color)colors.remove(colors.size()-1);
    }

    gb.setColor(color);
    GlyphShape.paintArea(area, graphicsState, gb);
  }

  /**
   * Paint the letters at the appropriate position using the current color.
   *
   * @param object - the object to paint
   * @param opType - the current operation type 4 for TrueTypeGlyph 5 for CompositeGlyph 6
   * for Glyph
   * @param gb - the graphics to paint the glyph to
   * @param letterPosition - the position at which to paint
   * @param adjustColor - whether the color is to be adjusted
   * @param color - color to paint with, if null then choose it from the list
   */
  public final void drawGlyphs(Object object, int opType,
			       Graphics2D gb, AffineTransform letterPosition,
			       boolean adjustColor, Color color)
  {
    if(color==null)
    {
      updateColors(graphicsState);
      color=(Color)colors.remove(colors.size()-1);
    }

    GlyphShape glyph=null;
    if(opType==6)
    {
      glyph=(Glyph)object;

    }else if(opType==5)
    {
      glyph=(CompositeGlyph)object;

    }else if(opType==4)
    {
      glyph=(TrueTypeGlyph)object;
    }

    // Each channel becomes its distance from 150, so every value stays within 0..150. If all three
    // distances lie strictly between 120 and 136, black is used instead. For example, (20,20,20)
    // gives 130 each and paints black, while (255,0,0) gives (105,150,150).
    if(adjustColor)
    {
      int deltaRed, deltaGreen, deltaBlue;

      deltaRed = 150 - color.getRed();
      if (deltaRed < 0)
	deltaRed = -deltaRed;

      deltaGreen = 150 - color.getGreen();
      if (deltaGreen < 0)
	deltaGreen = -deltaGreen;

      deltaBlue = 150 - color.getBlue();
      if (deltaBlue < 0)
	deltaBlue = -deltaBlue;

      if (deltaRed > 120 && deltaRed < 136 && deltaGreen > 120 &&
	  deltaGreen < 136 & deltaBlue > 120 && deltaBlue < 136)
      {
	gb.setColor(Color.black);

      }else
      {
	gb.setColor(new Color(deltaRed, deltaGreen, deltaBlue));
      }

    }else
    {
      gb.setColor(color);
    }

    if(glyph!=null)
    {
      // The render exception is only logged, so the old transform is always put back.
      AffineTransform oldTransform=gb.getTransform();
      gb.transform(letterPosition);

      try
      {
	glyph.render(gb,graphicsState,false);

      }catch(Exception e)
      {
	AtDebug.debug(e);
      }

      gb.setTransform(oldTransform);
    }
  }

  /**
   * Paint the image with the appropriate transform and offset
   *
   * @param img - the image to paint
   * @param alpha - the alpha to paint with, or -1 to keep the current composite
   * @param gs - the graphics state whose matrix is used when needScale is set
   * @param gb - the graphics to paint the image to
   * @param x - x co-ordinate to paint to
   * @param y - y co-ordinate to paint to
   * @param needScale - whether the image painter needs to take into account the
   * current transformation or the image is already transformed to
   * fit current transformation
   */
  public final void drawImage(BufferedImage img, float alpha,
			      GraphicsState gs, Graphics2D gb, float x, float y,
			      boolean needScale)
  {
    double width = img.getWidth();
    double height = img.getHeight();

    AffineTransform scaler=new AffineTransform();
    // The matrix is divided by the pixel size, so the whole image maps onto the unit square that
    // the graphics state matrix then places.
    if(needScale)
    {
      scaler = new AffineTransform(gs.getMatrix()[0][0] / width,
				   gs.getMatrix()[0][1] / width,
				   gs.getMatrix()[1][0] / height,
				   gs.getMatrix()[1][1] / height,
				   gs.getMatrix()[2][0],
				   gs.getMatrix()[2][1]);

      // These three steps map pixel (px, py) to (px, height - py) before the matrix applies. With
      // a height of 100, row 0 ends at y 100.
      scaler.translate(width, height);
      scaler.scale(1, -1);
      scaler.translate(-width, 0);

    }else if(height>1)
    {
      // flip the image vertically
      scaler.translate(width, height);
      scaler.scale(1, -1);
      scaler.translate(-width, 0);
    }
    // Without needScale, only the flip is applied, and only to images taller than one pixel. The
    // filtered result is drawn at the truncated x and y.
    AffineTransformOp scale_op=new AffineTransformOp(scaler,
      hintsProvider.getRenderingHints());

    Composite oldComp=gb.getComposite();
    // -1 keeps the current composite; any other value is used as the source-over alpha. The old
    // composite is restored after drawing in both cases.
    if(alpha!=-1)
    {
      gb.setComposite(AlphaComposite.getInstance(AlphaComposite.
						 SRC_OVER, alpha));
    }

    if (needScale)
    {
      gb.drawImage(img, scaler, null);

    }else
    {
      gb.drawImage(scale_op.filter(img, null), (int)x, (int)y, null);
    }

    gb.setComposite(oldComp);
  }


  /**
   * Fill and/or stroke the shape according to the paint style
   * of the graphics state.
   *
   * @param s - the shape to display
   * @param gs - the graphics state of the shape
   * @param gb - the graphics to paint the shape to
   */
  public final void drawShape(Shape s, GraphicsState gs, Graphics2D gb)
  {
    Stroke os=gb.getStroke();
    gb.setStroke(gs.getStroke());

    // Style 1 strokes, 2 fills and 3 does both. The fill goes first so the outline lands on top.
    // Only the stroke is restored afterwards; the paint keeps the last color set.
    int style=gs.getPaintStyle();
    if(style==2|style==3)
    {
      gb.setPaint(gs.getFillColor());
      gb.fill(s);
    }

    if(style==1|style==3)
    {
      gb.setPaint(gs.getStrokeColor());
      Rectangle bbox=s.getBounds();

      if((bbox.x < 0) | (bbox.y < 0) | (bbox.width < 0) | (bbox.height < 0))
      {
	AtDebug.debug("shape bbox: "+bbox);
      }
      gb.draw(s);
    }

    gb.setStroke(os);
  }


  /**
   * Drop all stored operations and stop a running paint.
   */
  public void resetContent()
  {
    // Setting reset makes a paintOps in progress stop before its next object instead of reading
    // the emptied lists.
    reset=true;
    objects.clear();
    strokes.clear();
    opTypes.clear();
    transforms.clear();
    bounds.clear();
    colors.clear();
    clipAreas.clear();
    xs.clear();
    ys.clear();
    imageAlphas.clear();
  }


  /**
   * Stores the offsets (only negative adjustments are kept) and
   * paints the display list to the graphics provided.
   *
   * @param g - the graphics to paint to
   * @param dirtyAreas - the areas that are to be printed
   * @param isAPage - true if a whole page should be rendered
   * @param xAdjustment - the amount by which the drawing will be adjusted
   * @param yAdjustment - the amount by which the drawing will be adjusted
   */
  public void paint(Graphics2D g, Rectangle[] dirtyAreas,
		    boolean isAPage, int xAdjustment, int yAdjustment)
  {
    // Only negative adjustments are kept: -12 is stored as is, while 8 becomes 0.
    if(xAdjustment<0)
    {
      offsetX=xAdjustment;
    }else
    {
      offsetX=0;
    }

    if(yAdjustment<0)
    {
      offsetY=yAdjustment;
    }else
    {
      offsetY=0;
    }

    paintOps(g, dirtyAreas, isAPage);
  }


  /**
   * Paints the stored operations in order; objects outside the
   * current clip are skipped.
   *
   * @return the bounds of the objects touched by the dirty areas, or null
   */
  public Rectangle paintOps(Graphics2D gb, Rectangle[] dirtyAreas,
			    boolean isAPage)
  {
    int hintsApplied=0;
    reset=false;
    int shapeCount=0;

    // A partial paint is skipped while another partial paint runs; a whole page always paints.
    // When skipped, the bounds from the earlier paint are returned.
    if((!painting)|isAPage)
    {
      // widen the current clip so that it also covers the bounds
      // collected by the previous paint
      Shape extClip=gb.getClip();
      Rectangle boxExt=null;
      if(extClip!=null)
      {
	boxExt=extClip.getBounds();
      }

      // boxExt becomes the union of the clip bounds and the bounds collected last time. For
      // example, clip (0,0,100,100) with bounds from 90 to 150 on both axes gives (0,0,150,150).
      // With no clip and no bounds it stays null, and no object is skipped.
      if(minX!=-1)
      {
	double newMinX=0;
	double newMinY=0;
	double newMaxX=0;
	double newMaxY=0;

	if(boxExt!=null)
	{
	  newMinX=boxExt.getBounds().getMinX();
	  newMinY=boxExt.getBounds().getMinY();
	  newMaxX=boxExt.getBounds().getMaxX();
	  newMaxY=boxExt.getBounds().getMaxY();

	  if(newMinX>minX)
	  {
	    newMinX=minX;
	  }

	  if(newMinY>minY)
	  {
	    newMinY=minY;
	  }

	  if(newMaxX<maxX)
	  {
	    newMaxX=maxX;
	  }

	  if(newMaxY<maxY)
	  {
	    newMaxY=maxY;
	  }
	}else
	{
	  newMinX=minX;
	  newMinY=minY;
	  newMaxX=maxX;
	  newMaxY=maxY;
	}

	if(boxExt==null)
	{
	  boxExt=new Rectangle();
	}
	boxExt.setBounds(((int)newMinX), ((int)newMinY), ((int)(newMaxX-newMinX)),
			 ((int)(newMaxY-newMinY)));
      }

      if(!isAPage)
      {
	painting=true;
      }

      int objectSize=0;
      if(!reset)
      {
	objectSize=objects.size();
      }

      Shape oldClip=gb.getClip();

      // Bounds are cleared so that the result reflects only this paint.
      minX=-1;
      minY=-1;
      maxX=-1;
      maxY=-1;

      float x=0f;
      float y=0f;

      int imageCount = 0;
      int clipCount = 0;
      Color color=null;

      for(int a=0; a<objectSize; a++)
      {
	boolean adjustColor = false;
	boolean doPaint = true;
	int opType = 0;

	// Once resetContent has run, the loop ends here and opType stays 0, so nothing is drawn.
	if(!reset)
	{
	  opType=opTypes.get(a);

	}else
	{
	  a=objectSize;
	}

	if(opType>0)
	{
	  Rectangle obBounds=null;

	  // Clips carry no bounds and are never skipped, so every clip change is applied. Objects with
	  // null bounds always paint.
	  if(boxExt!=null&&opType!=7&&!reset)
	  {
	    obBounds=bounds.get(a);

	    if(obBounds!=null)
	    {
	      if (boxExt.intersects(obBounds)!=true)
	      {
		doPaint=false;
	      }
	    }
	  }

	  if(!doPaint)
	  {
	    // keep the per-type counters in step with the skipped object
	    switch(opType)
	    {
	    case 2:shapeCount++;break;
	    case 3:imageCount++;break;
	    case 7:clipCount++;break;
	    default:break;
	    }

	  }else
	  {
	    // Rendering hints are set once, just before the first object that actually paints.
	    if(hintsApplied==0)
	    {
	      gb.setRenderingHints(hintsProvider.getRenderingHints());
	      hintsApplied=1;
	    }

	    Object ob=null;

	    if(!reset)
	    {
	      ob=objects.elementAt(a);

	    }else
	    {
	      opType=0;
	    }

	    if(!reset)
	    {
	      color=(Color)colors.elementAt(a);
	      x=xs.get(a);
	      y=ys.get(a);

	    }else
	    {
	      opType=0;
	    }

	    switch(opType)
	    {
	    case 4:
	      // Glyphs hit by a dirty area are painted in the adjusted color.
	      if(dirtyAreas!=null)
	      {
		adjustColor = expandDirtyBounds(gb, dirtyAreas, a,
						adjustColor, color);
	      }

	      drawGlyphs(ob, 4, gb,
			 (AffineTransform)transforms.elementAt(a),
			 adjustColor, color);
	      break;

	    case 5:
	      if(dirtyAreas!=null)
	      {
		adjustColor = expandDirtyBounds(gb, dirtyAreas, a, adjustColor,
						color);
	      }

	      drawGlyphs(ob, 5, gb,
			 (AffineTransform)transforms.elementAt(a),
			 adjustColor, color);
	      break;

	    case 6:
	      if(dirtyAreas!=null)
	      {
		adjustColor = expandDirtyBounds(gb, dirtyAreas, a, adjustColor,
						color);
	      }

	      drawGlyphs(ob, 6, gb,
			 (AffineTransform)transforms.elementAt(a),
			 adjustColor, color);
	      break;

	    case 3:
	      {
		// imageCount, not a, indexes imageAlphas, because only images add an alpha.
		drawImage((BufferedImage)ob, imageAlphas.get(imageCount), null,
			  gb, x, y, false);

		imageCount++;

		break;
	      }

	    case 7:
	      // clipCount indexes clipAreas, because only clips add an area.
	      setClipRegion(clipAreas.get(clipCount), boxExt, oldClip, gb);
	      clipCount++;

	      break;

	    case 2:
	      // shapeCount indexes strokes, because only shapes add a state.
	      drawShape((Shape)ob, (GraphicsState)strokes.
			elementAt(shapeCount), gb);

	      shapeCount++;

	      break;

	    case 1:
	      if(dirtyAreas!=null)
	      {
		adjustColor = expandDirtyBounds(gb, dirtyAreas, a, adjustColor,
						color);
	      }

	      drawArea((Area)ob, gb, adjustColor, color);

	      break;

	    default:break;
	    }
	  }
	}
      }
      if(!isAPage)
      {
	painting=false;
      }

      gb.setClip(oldClip);
    }

    // Values are truncated to int: minX 10.7 and maxX 20.2 give x 10 and width 9.
    if(minX==-1)
    {
      return null;

    }else
    {
      return new Rectangle(((int)minX), ((int)minY),
			   ((int)(maxX-minX)), ((int)(maxY-minY)));

    }
  }


  /**
   * Sets a clip region on the graphics.
   *
   * @param clipRegionForPointer - the clipping area, may be null
   * @param boxExt - a box to intersect the clip with, may be null
   * @param oldClip - the clip restored when no clipping area is given
   * @param gb - the graphics to alter
   */
  public void setClipRegion(Area clipRegionForPointer,Rectangle boxExt,
			    Shape oldClip, Graphics2D gb)
  {
    // A null area ends clipping by restoring the clip from before the paint. Otherwise the clip is
    // narrowed further to boxExt when one is given.
    if(clipRegionForPointer!=null)
    {
      gb.setClip(clipRegionForPointer);

      if(boxExt!=null)
      {
	gb.clip(boxExt);
      }

    }else
    {
      gb.setClip(oldClip);
    }
  }


  /**
   * <p>Checks the object against the dirty areas and, on a hit,
   * widens the collected bounds.</p>
   *
   * @param gb the graphic buffer
   * @param dirtyAreas a Rectangle array of the dirty areas
   * @param index the current index
   * @param adjustColor the flag of color adjustment
   * @param color the current color
   * @return the current flag of color adjustment
   */
  private boolean expandDirtyBounds(Graphics2D gb, Rectangle[] dirtyAreas,
                                    int index, boolean adjustColor, Color color)
  {
    Rectangle obBounds=null;
    obBounds=bounds.get(index);

    int dst=dirtyAreas.length;

    // Stops at the first dirty area that counts as a hit. A hit needs an intersection and a dirty
    // top-left corner that is not to the right of or below the object's. Dirty (0,0,50,50) hits an
    // object at (10,10); dirty (20,0,50,50) does not.
    for(int dIndex=0; dIndex<dst; dIndex++)
    {
      int opType=opTypes.get(index);

      // Only areas and glyphs count; images, shapes and clips are never collected.
      if(obBounds!=null&
         ((opType==1)|
          (opType==4)|
          (opType==5)|
          (opType==6)))
      {
        if (dirtyAreas[dIndex]!=null)
        {
          if (dirtyAreas[dIndex].intersects(obBounds))
          {
            if ((dirtyAreas[dIndex].getMinX()>obBounds.getMinX())|
                (dirtyAreas[dIndex].getMinY()>obBounds.getMinY()))
            {
            }else
            {
              dIndex=dst;
              adjustColor=true;

              Rectangle2D bbox=obBounds.getBounds2D();

              if(minX==-1)
              {
                minX=bbox.getMinX();
                minY=bbox.getMinY();
                maxX=bbox.getMaxX();
                maxY=bbox.getMaxY();

              }else
              {
                double potMinX=bbox.getMinX();

                if(potMinX<minX)
                {
                  minX=potMinX;
                }

                double potMinY=bbox.getMinY();

                if(potMinY<minY)
                {
                  minY=potMinY;
                }

                double potMaxX=bbox.getMaxX();

                if(potMaxX>maxX)
                {
                  maxX=potMaxX;
                }

                double potMaxY=bbox.getMaxY();

                if(potMaxY>maxY)
                {
                  maxY=potMaxY;
                }
              }
            }
          }
        }
      }
    }

    return adjustColor;
  }


	/**
	 * Add an area to the display list.
	 *
	 * @param e - the area to add
	 * @param gs - the graphics state for this area
	 */
	public final void addArea(Area e, GraphicsState gs)
	{
	  // The stored bounds are the integer bounding box of the area.
	  objects.add(e);
	  opTypes.add(1);
	  transforms.add(null);
	  bounds.add(e.getBounds());
      xs.add(gs.getX());
      ys.add(gs.getY());

	  updateColors(gs);
	}


	/**
	 * According to the render mode determine the color that will be used for
	 * painting.
	 *
	 * @param gs GraphicsState the graphics state
	 */
	public void updateColors(GraphicsState gs)
	{
	  Color current=SystemColor.black;
	  int mode=gs.getRenderMode();

	  // Bit 0x02 selects the fill color, and 0x02 together with 0x01 selects the stroke color; any
	  // other mode paints black. So mode 2 gives fill, 3 gives stroke, and 0 or 1 give black.
	  if((mode&0x02)==0x02)
	  {
	    current=gs.getFillColor();

	    if((mode&0x01)==0x01)
	    {
	      current=gs.getStrokeColor();
	    }
	  }

	  // One entry is added, so colors keeps one entry per operation.
	  colors.add(current);
	}


	/**
	 * Set the page size for this image.
	 *
	 * @param width - the width of the page in pts
	 * @param height - the height of the page in pts
	 */
	public final void setPageSize(int width, int height)
	{
	  pageWidth=width;
	  pageHeight=height;
	}


  /**
   * Create an image to be rendered.
   *
   * @param userScale - the scale applied
   * @param userXAdjust - the x offset in user space adjustment
   * @param userYAdjust - the y offset in user space adjustment
   * @param patchWidth - the width of the image or -1 if whole page
   * @param patchHeight - the height of the image or -1 if whole page
   * @param rotation - the degrees of rotation
   * @param preRotate - the pre-scale to use
   * @param iMode - the image mode (BufferedImage.TYPE_BYTE_BINARY etc...)
   * @return The image
   */
  public final BufferedImage createImage(float userScale, int userXAdjust,
      int userYAdjust, int patchWidth, int patchHeight,
      int rotation, AffineTransform preRotate, int iMode)
  {
    int imWidth;
    int imHeight;

    // A negative patch width selects the full page size, which is not scaled. A patch 100 wide at
    // scale 1.5 gives 150 pixels.
    if(patchWidth<0)
    {
      imWidth = pageWidth;
      imHeight = pageHeight;
    }else
    {
      imWidth = (int)(patchWidth * userScale);
      imHeight = (int)(patchHeight * userScale);
    }

    BufferedImage bitImage = new BufferedImage(imWidth,imHeight,iMode);
    Graphics2D gb = bitImage.createGraphics();

    AffineTransform oldTransForm=gb.getTransform();
    if(preRotate!=null)
    {
      gb.transform(preRotate);
    }

    // isAPage true makes this run even while a partial paint is in progress, and it leaves the
    // painting flag untouched. With no dirty areas, no bounds are collected.
    paint(gb, null, true, userXAdjust, userYAdjust);
    gb.setTransform(oldTransForm);
    gb.dispose();
    return bitImage;
  }

	/**
	 * Add the image to the display list without any additional
	 * processing.
	 *
	 * @param image - the image to add
	 * @param gs - the graphics state wrt to the image
	 */
	public final void addImage(BufferedImage image, GraphicsState gs)
	{
	  objects.add(image);
	  colors.add(null);
	  opTypes.add(3);
	  transforms.add(null);
	  // The bounds use the truncated position from the graphics state and the image's pixel size.
	  bounds.add(new Rectangle(((int)gs.getX()),
				 ((int)gs.getY()),
				 image.getWidth(),
				 image.getHeight()));
      xs.add(gs.getX());
      ys.add(gs.getY());
	  // The alpha is read back in image order during paint.
	  imageAlphas.add(gs.getAlpha());
	  objectCount++;
	}


	/**
	 * Add the shape that has been worked upon.
	 *
	 * @param shape - the shape to add
	 * @param gs - the graphics state for this shape
	 */
	public final void addShape(Shape shape, GraphicsState gs)
	{
	  // The clone, not gs, is kept and handed to drawShape at paint time.
	  strokes.add(gs.clone());
	  objects.add(shape);
	  colors.add(null);
	  opTypes.add(2);
	  transforms.add(null);
	  bounds.add(shape.getBounds());
      xs.add(gs.getX());
      ys.add(gs.getY());
	  objectCount++;
	}


  /**
   * Add the clipping area using information from the graphics state.
   *
   * @param gs - the graphics state to draw with
   */
  public final void addClip(GraphicsState gs)
  {
    // A null object and null bounds keep the per-operation lists aligned; the area itself goes to
    // clipAreas.
    objects.add(null);
    colors.add(null);
    opTypes.add(7);
    transforms.add(null);
    bounds.add(null);
    clipAreas.add(gs.getClipArea());
    xs.add(gs.getX());
    ys.add(gs.getY());
    objectCount++;
  }


  /**
   * Add the letter that has been worked upon.
   *
   * @param vertices - vertices
   * @param size - the width and height of the letter bounds
   * @param e - the glyph to add
   * @param opType - indicates the type for this glyph.
   * 4 - TrueTypeGlyph
   * 5 - CompositeGlyph
   * 6 - Glyph
   * @param gs - the graphics state for this letter
   * @param letterPosition - the position of the letter
   */
  public void addGlyphs(float[][] vertices, int size, GlyphShape e,
			      int opType, GraphicsState gs,
			      AffineTransform letterPosition)
  {
    objects.add(e);
    // The transform is cloned, so the caller may go on changing letterPosition.
    transforms.add(letterPosition.clone());
    opTypes.add(opType);
    xs.add(gs.getX());
    ys.add(gs.getY());

    // The bounds are a size-by-size square at vertices[2], truncated to int.
    bounds.add(new Rectangle((int)vertices[2][0], (int)vertices[2][1],
			   size, size));
    updateColors(gs);
    objectCount++;
  }

  public void setGraphicsState(GraphicsState gs)
  {
    graphicsState=gs;
  }
}
