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
	 * @param textObj
	 * @return the index, or -1 if not found
	 */
	public int indexOf( String textObj )
	{
 		int returnValue = -1;
		Object dynamicTextField = this.nameToIndex.get( textObj );
		if ( dynamicTextField != null )
		{
			returnValue = ( (Integer)dynamicTextField ).intValue();
		}
		return returnValue;
	}

	/**
	 * adder
	 * @param textObj
	 * @param indexIn
	 */
	public void put( String textObj, int indexIn )
	{
		this.nameToIndex.put( textObj, new Integer( indexIn ) );
	}
}
