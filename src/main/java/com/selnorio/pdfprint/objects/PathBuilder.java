package com.selnorio.pdfprint.objects;

import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;

/**
 * Seven parallel lists. Every path method appends exactly one entry to each, so index i in all of
 * them describes segment i. Unused slots are padded with 0.
 */
public class PathBuilder implements BoxSource
{
	private IntList ops;
	private FloatList xs1,xs2,xs3;
	private FloatList ys1,ys2,ys3;
	private int windingRule;
	public PathBuilder()
	{
		//Add sensible capacity
		ops=new IntList(10);
		xs1=new FloatList(10);xs2=new FloatList(10);xs3=new FloatList(10);
		ys1=new FloatList(10);ys2=new FloatList(10);ys3=new FloatList(10);
		windingRule=GeneralPath.WIND_NON_ZERO;
	}
	/**
	 * Nulls every list; any later call on this builder throws NullPointerException.
	 */
	public void dispose()
	{
		if (xs1!=null)
		{
			xs1.clear();
			xs1=null;
		}
		if (xs2!=null)
		{
			xs2.clear();
			xs2=null;
		}
		if (xs3!=null)
		{
			xs3.clear();
			xs3=null;
		}
		if (ys1!=null)
		{
			ys1.clear();
			ys1=null;
		}
		if (ys2!=null)
		{
			ys2.clear();
			ys2=null;
		}
		if (ys3!=null)
		{
			ys3.clear();
			ys3=null;
		}
		if (ops!=null)
		{
			ops.clear();
			ops=null;
		}	
	}
	public final void closePath()
	{
		ops.add(3);
		xs1.add(0);
		ys1.add(0);
		xs2.add(0);
		ys2.add(0);
		xs3.add(0);
		ys3.add(0);
	}
	public final void curveTo(float x1,float y1,float x2,float y2,float x3,float y3)
	{
		ops.add(5);
		xs1.add(x1);
		ys1.add(y1);
		xs2.add(x2);
		ys2.add(y2);
		xs3.add(x3);
		ys3.add(y3);
	}
	public final void setWindingNonZero()
	{
		windingRule=GeneralPath.WIND_NON_ZERO;
	}
	public final void lineTo(float x,float y)
	{
		ops.add(2);
		xs1.add(x);
		ys1.add(y);
		xs2.add(0);
		ys2.add(0);
		xs3.add(0);
		ys3.add(0);
	}
	/**
	 * The 200 in the first slot is never read. Type 6 takes its first control point from the
	 * path's current point.
	 */
	public final void curveToFirstControlAtStart(float x2,float y2,float x3,float y3)
	{
		ops.add(6);
		xs1.add(200f);
		ys1.add(200f);
		xs2.add(x2);
		ys2.add(y2);
		xs3.add(x3);
		ys3.add(y3);
	}
	/**
	 * The matrix rows are [a b 0], [c d 0], [e f 1]: x' = a*x + c*y + e. With returnArea, each
	 * closed subpath is merged into an Area, and the result is null if nothing was closed.
	 */
	public final Shape toShape(float[][] matrix,boolean returnArea,RectRecorder trackerObj,boolean listLarge)
	{
		GeneralPath p=null;
		Area a=null;
		Shape returnObj=null;
		float x1[]=xs1.getData(),y1[]=ys1.getData();
		float x2[]=xs2.getData(),y2[]=ys2.getData();
		float x3[]=xs3.getData(),y3[]=ys3.getData();
		int types[]=ops.getData();
		float lastX=x1[0],lastY=y1[0];
		int j=ops.size()-1;
		for (int i=0;i<j;i++)
		{
			// A new subpath starts at the current segment's own point after a close discards p.
			if (p==null)
			{
				p=new GeneralPath(windingRule);
				lastX=x1[i];
				lastY=y1[i];
				p.moveTo(lastX,lastY);
			}
			//Segment types: 1 move, 2 line, 3 close, 4/5/6 curves
			if (types[i]==1)
			{
  				float x=x1[i],y=y1[i];
				p.moveTo(x,y);
				lastX=x;
				lastY=y;
			}
			else if (types[i]==2)
			{
				float x=x1[i],y=y1[i];
				p.lineTo(x,y);
				if(trackerObj!=null && !listLarge)
				{
					// Nearly vertical lines (dx<2, dy>8) are recorded as rectangles and nearly
					// horizontal ones as spans. These use untransformed coordinates.
					if (Math.abs(lastX-x1[i])<2 && Math.abs(lastY-y1[i])>8)
					{
						trackerObj.addRectangle(lastX,lastY,x1[i],y1[i]);
					}
					else if (Math.abs(lastY-y1[i])<2 && Math.abs(lastX-x1[i])>8)
					{
						trackerObj.addSpan(lastX,lastY,x1[i],y1[i]);
					}
				}
				lastX=x;
				lastY=y;
			}
			else if (types[i]==3)
			{
				//Close the path before adding to area
				p.closePath();
				if (returnArea)
				{
					if (a==null)
					{
						a=new Area(p);
						//Use the bounds if no area is generated
						if (a.getBounds2D().getWidth()==0|a.getBounds2D().getHeight()==0) a=new Area(p.getBounds2D());
					}
					else a.add(new Area(p));
					p=null;
				}
			}
			if (types[i]==4)
			{
				p.curveTo(x1[i],y1[i],x3[i],y3[i],x3[i],y3[i]);
				lastX=x3[i];
				lastY=y3[i];
			}
			else if (types[i]==5)
			{
				p.curveTo(x1[i],y1[i],x2[i],y2[i],x3[i],y3[i]);
				lastX=x3[i];
				lastY=y3[i];
			}
			else if (types[i]==6)
			{
				p.curveTo((float)p.getCurrentPoint().getX(),(float)p.getCurrentPoint().getY(),x2[i],y2[i],x3[i],y3[i]);
				lastX=x3[i];
				lastY=y3[i];
			}
		}
		//If p is not null - use the height or width to get a plausible rect
		if (p!=null && p.getBounds2D().getHeight()==0) p.moveTo(0,1);
		if (p!=null && p.getBounds2D().getWidth()==0) p.moveTo(1,0);
		// An identity matrix skips the transform.
		if (!(matrix[0][0]==1 && matrix[1][0]==0 && matrix[2][0]==0 &&
			matrix[0][1]==0 && matrix[1][1]==1 && matrix[2][1]==0 &&
			matrix[0][2]==0 && matrix[1][2]==0 && matrix[2][2]==1) )
		{
			AffineTransform t=new AffineTransform(matrix[0][0],matrix[0][1],matrix[1][0],matrix[1][1],matrix[2][0],matrix[2][1]);
			if (p!=null) p.transform(t);
			else if (a!=null) a.transform(t);
		}
		if (!returnArea) returnObj=(a==null) ? p : a;
		else returnObj=a;
		//Do the rectangle tracking if needed
		if (trackerObj!=null && returnObj!=null)
		{
			Rectangle r=returnObj.getBounds();
			int width=r.width,height=r.height,x=r.x,y=r.y;
			// Negative bounds are clamped to 0 before tracking, while width and height stay
			// unchanged.
			if (x<0) x=0;
			if (y<0) y=0;
			//If width and height to small - look for specific shapes
			if (width<3 && height<3)
			{
				trackerObj.setCounts(x,y,x+width,y+height);
			}
			else if (listLarge)
			{
				if (width<3 && height>8) trackerObj.addRectangle(x,y,x+width,y+height);
				else if (height<3 && width>8) trackerObj.addSpan(x,y,x+width,y+height);
			}
		}
		return returnObj;
	}
	/**
	 * Paints a rectangular area at x, y. The area is width wide and
	 * height high
	 */
	public final void appendRectangle(float x,float y,float width,float height)
	{
		moveTo(x,y);
		//Bottom and right side
		lineTo(x+width,y);
		lineTo(x+width,y+height);
		//Top
		lineTo(x,y+height);
		//Left side
		lineTo(x,y);
		closePath();
	}
	public final void moveTo(float x,float y)
	{
		ops.add(1);
		xs1.add(x);
		xs2.add(0);
		xs3.add(0);
		ys1.add(y);
		ys2.add(0);
		ys3.add(0);
	}
	/**
	 * The second control point is the end point (x3, y3).
	 */
	public final void curveToSecondControlAtEnd(float x1,float y1,float x3,float y3)
	{
		ops.add(4);
		xs1.add(x1);
		xs2.add(0);
		xs3.add(x3);
		ys1.add(y1);
		ys2.add(0);
		ys3.add(y3);
	}
	/**
	 * Also restores the non-zero winding rule.
	 */
	public final void reset()
	{
		ops.clear();
		xs1.clear();ys1.clear();
		xs2.clear();ys2.clear();
		xs3.clear();ys3.clear();
		windingRule=GeneralPath.WIND_NON_ZERO;
	}
	public final void setWindingEvenOdd()
	{
		windingRule=GeneralPath.WIND_EVEN_ODD;
	}
}
