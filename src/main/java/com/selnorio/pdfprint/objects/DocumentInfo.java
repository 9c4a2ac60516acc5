package com.selnorio.pdfprint.objects;

import java.io.Serializable;

/**
 * <p>This class represents information necessary to know if we want to process the file
 * It contains various fields such as Title, Author, Subject, Keywords, Creator which can be
 * found by examining the document information</p>
 */

public class DocumentInfo implements Serializable
{
  /**
   * these are the names we find in document information
   */
  private final static String[] keyNames =
      {
      //these are fields found in DocumentInfo
      "Title", "Author", "Subject", "Keywords", "Creator", "Producer", "CreationDate",
      "ModDate", "Trapped"};

  /**
   * result of parsing documentinformation
   */
  private String[] values =
      {
      "", "", "", "", "", "", "", "", ""};
  private String note="";

  /**
   * getter
   */
  public String[] getKeyNames()
	{
	  return keyNames;
	}
  /**
   * getter
   */
  public String getNote()
	{
	  return note;
	}
  /**
   * setter
   * @param note
   */
  public void setNote( String note )
	{
	  this.note = note;
	}
  /**
   * getter
   */
  public String[] getValues()
	{
	  return values;
	}
  /**
   * setter
   * @param index
   */

	public void setValue( int index, String valueIn )
	{
		values[ index ] = valueIn;
	}
}
