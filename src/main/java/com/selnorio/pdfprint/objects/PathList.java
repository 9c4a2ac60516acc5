package com.selnorio.pdfprint.objects;

import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.io.Serializable;

/**
 * ArrayDynamic extension that stores general paths
 */
public class PathList extends ArrayDynamic  implements Serializable
{
  GeneralPath[] paths;
  public PathList()
  {
    //initialize the sizes
  	this.increment = 25;
  	this.count = 0;
  	this.capacity = 25;
  	this.paths = new GeneralPath[this.capacity];
  }

  /**
   * always reports no intersection
   */
  public final boolean intersects(Shape shape)
  {
  	return false;
  }
  /**
   * Constructor
   * @param initSize
   */

  public PathList(int initSize)
  {
	this.increment = 25;
	this.count = 0;
	this.capacity = 25;
	this.capacity = initSize;
  	this.paths = new GeneralPath[this.capacity];
  }

  public void finalize()
{
	this.paths = null;
}

  /**
   * This gets the path list
   */
  public final GeneralPath[] getPaths()
  {
    return this.paths;
  }
  /**
   * getter
   * @param index
   */
  public final GeneralPath getPath(int index)
  {
  	if(index >= this.capacity)
  	{
  		this.ensureCapacity(index);
  	}
  	return this.paths[index];
  }
  /**
   * setter
   * @param path
   * @param index
   */
  public final void setPath(GeneralPath path, int index)
  {
  	if(index >= this.capacity)
  	{
  		this.ensureCapacity(index);
  	}
  	this.paths[index] = path;
  }
  /**
   * setter
   * @param path
   */
  public final void setPaths(GeneralPath[] path)
  {
  	this.paths = path;
  }
  /**
   * adder
   * @param path
   */
  public final void add( GeneralPath path )
	{
  	this.ensureCapacity( this.count );
    	this.paths[ this.count ] = path;
		this.count++;
	}
  /**
   * reset
   */
  public final void reset()
{
	this.paths=new GeneralPath[this.capacity];
	this.count=0;
}
/*
removeAt
*/
public final void removeAt(int index)
{
	if (index >=0)
	{
		for (int i=index;i<(this.count-1);i++)
		{
			this.paths[i] = this.paths[i + 1];
		}
		this.paths[this.count-1] = new GeneralPath();
	}
	else
	{
		this.paths[0] = new GeneralPath();
	}
	this.count--;
}

   /**
   * getter
   */
public final int getCount()
  {
  	return this.count + 1;
  }
  /**
   * needed by getitemsand setitems
   * @param requiredIndex
   */
  private final void ensureCapacity( int requiredIndex )
	{
		//check if the path is below the array size
		if ( requiredIndex >= this.capacity )
		{
			//array needs to be set a bit bigger
			int oldSize = this.capacity;
			//increase by the factor
			this.capacity += this.increment;
			//check for the other case - jump in savings
			if ( this.capacity <= requiredIndex )
			{
				this.capacity = requiredIndex + this.increment + 2;
			}
			//place the array in the temporary array
			GeneralPath[] temp = this.paths;
			//get a new array with the size
			this.paths = new GeneralPath[ this.capacity ];
			//copy the array
			System.arraycopy( temp, 0, this.paths, 0, oldSize );
			//increase the growth step
			if ( this.increment < 500 )
			{
				this.increment = this.increment * 2;
			}
	  	}
	}
}
