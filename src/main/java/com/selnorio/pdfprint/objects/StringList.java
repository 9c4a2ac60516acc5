package com.selnorio.pdfprint.objects;

/**
 * ArrayDynamic extension for string item
 */

public class StringList extends ArrayDynamic
{
  private String[] items;

  /**
   * constructor
   * @param initSize
   */

	public StringList(int initSize)
	{
		this.capacity = 25;
		this.increment = 25;
		this.count = 0;
		this.items = new String[ this.capacity ];
		this.capacity = initSize;
		this.items = new String[ this.capacity ];
	}
	/**
	 * destructur
	 */
	public void finalize() throws Throwable
	{
		this.items = null;
	}
	/**
	 * default constructor
	 */
	public StringList()
	{
		this.capacity = 25;
		this.increment = 25;
		this.count = 0;
		this.items = new String[ this.capacity ];
	}
	/**
	 * getter
	 */
	public final String[] getItems()
	{
		return this.items;
	}
	/**
	 * getter
	 * @param index
	 */
	public final String getItem( int index )
	{
		if ( index >= this.capacity )
		{
			this.ensureCapacity( index );
		}
		String str=this.items[ index ];
		if ( str == null )
		{
			str = "";
		}
		return str;

	}
	/**
   * search through list looking for the supplied string
   * @param _string
   */
  public final boolean contains(String _string)
  {
  	boolean value = false;
  	for (int i =0; i < this.count; i++)
  	{
  		if (this.items[i] != null && this.items[i].equals(_string))
  		{
  			value = true;
  			i = this.count + 1;
  		}
  	}
  	return value;
  }

  /**
   * merges two string items that are in the array using a supplied delim
   * @param indexOfFirstItem
   * @param indexOfSecondItem
   * @param delim
   */
  public final void mergeItems(int indexOfFirstItem, int indexOfSecondItem, String delim)
  {
  	this.items[indexOfFirstItem] = this.items[indexOfFirstItem] + delim + this.items[indexOfSecondItem];
  	this.items[indexOfSecondItem] = null;
  }
  /**
   * reset
   */
  public final void reset()
	{
		this.items=null;
		this.items=new String[this.capacity];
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
				this.items[i] = this.items[i + 1];
			}
			this.items[this.count-1] = "";
		}
		else
		{
			this.items[0] = "";
		}
		this.count--;
	}
	/**
	 * setter
	 * @param items
	 */
	public final void setItems( String[] items )
	{
		this.items = items;
	}
	/**
	 * adder
	 * @param item
	 */
	public final void add( String item )
	{
		this.ensureCapacity( this.count );
		this.items[ this.count ] = item;
		this.count++;
	}
	/**
	 * getter
	 */
	public final int getCount()
	{
		return this.count;
	}
	/**
	 * setter helper
	 * @param item
	 * @param index
	 * @see ensurecapacity
	 */
	public final void setItem( String item, int index )
	{
		if ( index >= this.capacity )
		{
			this.ensureCapacity( index );
		}
		this.items[ index ] = item;
	}
	/**
	 * needed by getitem and setitem
	 * @param index
	 */
	private final void ensureCapacity( int index )
	{
		String[] stringArray;
		int oldsize;
		if ( index >= this.capacity )
		{
			oldsize = this.capacity;
			this.capacity += this.increment;
			if ( this.capacity <= index )
			{
				this.capacity = index + this.increment + 2;
			}
			stringArray = this.items;
			this.items = new String[ this.capacity ];
			System.arraycopy( stringArray, 0, this.items, 0, oldsize );
			if ( this.increment < 500 )
			{
				this.increment = this.increment * 2;
			}
		}
	}

}
