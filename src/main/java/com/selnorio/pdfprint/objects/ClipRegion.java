package com.selnorio.pdfprint.objects;

import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.io.Serializable;

/**
 * <p>Description: it represents a ClipList
 * At the end of each path we add this to the indexset - the list of areas
 * that we are either clipping too or not</p>
 */
public class ClipRegion implements Serializable
{
  /**
   * initial size of the index set and the area list
   */
  private int RESET_CONST = 1000;
  private IntList indexSet;

  /**
   * the areas that combine this list
   */
  private AreaList areas;

  /**
   * constructor
   */
  public ClipRegion()
  {
    this.indexSet = new IntList(RESET_CONST);
    this.areas = new AreaList(RESET_CONST);
  }

  /**
   * reset
   */
  public final void reset( )
	{
		this.indexSet = new IntList( RESET_CONST );
		this.areas = new AreaList( RESET_CONST );
	}
  /**
   * adder
   * @param pathIndex
   * @param leftX
   * @param topY
   * @param rightX
   * @param bottomY
   */
		public final void addRect( int pathIndex, float leftX, float topY, float rightX, float bottomY )
		{
			GeneralPath generalPath = new GeneralPath();
			generalPath.moveTo( leftX, topY );
			generalPath.lineTo( leftX, bottomY );
			generalPath.lineTo( rightX, bottomY );
			generalPath.lineTo( rightX, topY );
			generalPath.closePath();
			this.indexSet.addIndex( pathIndex );
			this.areas.add( new Area( generalPath ) );
		}


  /**
   * getter
   */
		public IntList getIndexSet()
	{
		return this.indexSet;
	}
  /**
   * getter
   */
	public AreaList getAreas()
	{
		return this.areas;
	}

}
