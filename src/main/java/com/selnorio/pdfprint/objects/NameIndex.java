package com.selnorio.pdfprint.objects;

import java.util.Hashtable;
import java.util.Map;

/**
 * <p>Description: Does a hastable of string and int </p>
 */
public class NameIndex implements BoxSource
{
	private Map nameToIndex = new Hashtable();

	/**
	 * remover
	 */
	public void reset( )
	{
		if (	this.nameToIndex != null )
		{
		this.nameToIndex.clear();
		this.nameToIndex = null;
		}
	}
	/**
	 * starighforward hashmap get
	 * @param name
	 * @return the index, or -1 if not found
	 */
	public int indexOf( String name )
	{
 		int returnValue = -1;
		Object index = this.nameToIndex.get( name );
		if ( index != null )
		{
			returnValue = ( (Integer)index ).intValue();
		}
		return returnValue;
	}

	/**
	 * adder
	 * @param name
	 * @param index
	 */
	public void put( String name, int index )
	{
		this.nameToIndex.put( name, new Integer( index ) );
	}
}
