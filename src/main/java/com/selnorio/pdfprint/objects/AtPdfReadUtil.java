package com.selnorio.pdfprint.objects;

import com.selnorio.pdfprint.AtPdfMediaBox;
import com.selnorio.pdfprint.AtStreamPdfPage;
import com.selnorio.utils.AtDebug;

import java.awt.geom.Rectangle2D;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.util.Hashtable;
import java.util.Map;
import java.util.StringTokenizer;

import javax.swing.tree.DefaultMutableTreeNode;

import org.w3c.dom.Document;

/**
 * <p>Description: This class contains static methods, mostly wrappers
 * for the real implementations</p>
 */
public class AtPdfReadUtil
{
  public static void setRenderingReasonforPages(Pageable pageable,Object reason)
  {
    if(pageable==null)
    {
      return;
    }
    for(int i=0;i<pageable.getNumberOfPages();i++)
    {
      ((AtStreamPdfPage)pageable.getPrintable( i)).setRenderingReason( reason);
    }
  }
  /**
	 * This will parse a dictionary that is in the same line as the one of its parents
	 * <P>General example <br> "/F3 <</Type/Font/Subtype/Type1/BaseFont/Times-ItalicMT/Name/F3 >>"
	 * <br>created from the fontdicationary <<  /F3 <</Type/Font/Subtype/Type1/BaseFont/Times-ItalicMT/Name/F3 >>  >>
	 * <br>
	 * </p>
	 * @param str
	 * @return a Map of names and tokens
	 */

	public static Map directValuesToMap(String str)
	{
		Map directValueDictionary = new Hashtable();
		int indexOfTagStart = str.indexOf("<<");
		int indexOfTagEnd = str.indexOf( ">>" );
		String newString = str.substring( indexOfTagStart + 2, indexOfTagEnd ).trim();
		//now we can add the names and values into a split string
		StringTokenizer st = new StringTokenizer( newString, "/" );
		String token;
		while(st.hasMoreTokens())
		{
			token =st.nextToken().trim();
			// a name value has a token of its own: "/Type/Font" gives Type = /Font
			if ( token.indexOf( " " ) == -1 ) token = token + " " + ( st.hasMoreTokens() ? "/" + st.nextToken().trim() : "" );
			int firstWhiteSpace = token.indexOf( " " );
			directValueDictionary.put( token.substring( 0, firstWhiteSpace ), token.substring( firstWhiteSpace + 1 ).trim() );
		}
		return directValueDictionary;
	}
  
  
  /**
   * @param printableArea the area in postscript points
   * @param shrinkFactor the factor by which to scalethe dimensions
   * @return the new PageFormat
   */
  public static final PageFormat createOutputPageFormat( Rectangle2D.Float printableArea, double shrinkFactor )
	{
	  return new PdfReadHelper().createOutputPageFormat(printableArea, shrinkFactor);
	}
  /**
   *
   * @param folioPageNumbers the page numbers
   * @param pages PdfPage[] in original order
   * @param formatForPrinting PageFormat for printing
   * @param isReverse reverseOrder
   * @return Book of mixedpage
   */

  public static final Book createPageableFromPdfPages( int[] folioPageNumbers, AtStreamPdfPage[] pages, PageFormat formatForPrinting, boolean isReverse )
	{
	  return new PdfReadHelper().createPageableFromPdfPages(folioPageNumbers, pages, formatForPrinting, isReverse);
	}
  /**
   * creates a book with the collated copies for printing
   */

  public static final Book createCollatedCopiesForPrint( Pageable pageable, boolean reverse, int copies )
	{
	  return new PdfReadHelper().createCollatedCopiesForPrint(pageable, reverse, copies);
	}

  /**
   * gets a bookmarkview
   */
	public static final DefaultMutableTreeNode getBookmarkView( Document doc )
	{
		return new PdfReadHelper().getBookmarkView(doc);
	}
 /**
  * This code parses a printable area to a Rectabgle2D not as a proportion but as an absolute dimenson
  */
  public static final Rectangle2D.Float getPrintableArea( AtPdfMediaBox mediaBox )
	{
	  return new PdfReadHelper().getPrintableArea(mediaBox);
	}
  /**
   * This method takes a number in this case a string and parses it to an int this is normally used in parsing objects
   */
  public static final int getInteger(String str)
	{
		//get rid of decimals
		int periodLocation = str.indexOf( "." );
		if ( periodLocation > 0 )
		{
			str = str.substring( 0, periodLocation );
		}
		int returnValue = 0;
		if ( str.length() > 0 )
		{
			try
			{
				returnValue = Integer.parseInt( str );
			}
			catch ( Exception e )
			{
				AtDebug.debug(e);
			}
		}
		return returnValue;
	}

  /**
   * This method parses a content stream and extracts the font selected at the the location we wish to print
   * @param content
   * @param printPosition
   * @return the Tf operator(typically something like Tf /F1 12)
   */
  public static final String getActiveFontTag(String content,String printPosition)
	{
	  return new PdfReadHelper().getActiveFontTag(content, printPosition);
	}
	/**
	 * This extracts the fontsize from a token
	 * @param str the operator for example "Tf /F4 10"
	 * @return fontsize the size of the font to print in points
	 */
	public static final int extractFontSize( String str )
	{
	  return new PdfReadHelper().extractFontSize(str);
	}
	public static final String extractFontName( String str )
	{
	  return new PdfReadHelper().extractFontName(str);
	}
	
	
  
  
  
  /**
   * This creates a font token for the word at the given font size
   */
  public static final String createFontToken( String word, int fontSize )
	{
		return new PdfReadHelper().createFontToken( word, fontSize );
	}

  /**
   * This creates a font token for the text with the given font size, colour and fill type
   */
  public static final String createFontToken(String text,int fontSize,int red,int green,int blue,int fillType)
	{
	  return new PdfReadHelper().createFontToken(text, fontSize, red, green, blue, fillType);
	}
  /**
   * @return Returns a string with only one space between values
   */
  public static final String cleanupTokens( String operator )
  {
    return new PdfReadHelper().cleanupTokens(operator);
  }
  /**
   * this method extracts an array of fonts/sizes for this page
   */
  public static final String extractFontsList( String contentStream )
  {
    return new PdfReadHelper().extractFontsList(contentStream);
  }

  /**
   * This method extracts the smallest font for this page
   */
  public static final String extractSmallestFont(String fontArray)
  {
    return new PdfReadHelper().extractSmallestFont(fontArray);
  }
  public static StringBuffer stripXML(String _xml,boolean removeCrLfFromText)
	{
	  return new PdfReadHelper().stripXML(_xml,removeCrLfFromText);
	}



  /**
   * does not modify line parameter, makes a complaty new line for us
   */
  public static final String removeArrayDeleminators(String line)
	{
	  return new PdfReadHelper().removeArrayDeleminators(line);
	}
 
  /**
   * Gets rid of any nasty empty spaces
   */
  public static final StringBuffer trim(StringBuffer inStringBuffer)
	{
	  return new PdfReadHelper().trim(inStringBuffer);
	}
  
  public static final String removeMultipleSpacesAndReturns(String str)
	{
	  return new PdfReadHelper().removeMultipleSpacesAndReturns(str);
	}
  /**
   * Strip spaces that are at the beginning or the end of a line
   */
  public static final String stripSpaces( String linetoStrip )
	{
	  return new PdfReadHelper().stripSpaces(linetoStrip);
	}
  /**
   * very similar to stripSpaces,in this case we just strip them all out
   */
  public static final String stripAllSpaces( String linetoStrip )
  {
    return new PdfReadHelper().stripAllSpaces(linetoStrip);
  }
  
  /**
   * strips the spaces out of an xml buffer
   */
   public static final StringBuffer stripAllSpaces( StringBuffer xmlString )
 	{
 	  return new PdfReadHelper().stripAllSpaces(xmlString);
 	}

  /**
   * converts an xml string to text
   */
  public static final String convertToText(String xmlString,boolean stripXmlTagsOnly)
  {
    return new PdfReadHelper().convertToText(xmlString,stripXmlTagsOnly);
  }
  /**
   * strips out a comment of the form <!-- comment -->
   */
  public static final String stripComment(String line)
  {
    return new PdfReadHelper().stripComment(line);
  }
  /*****************
   * This matrix multiplies two 3x3 matrix
   * @param matrix1
   * @param matrix2
   * 
   * @return result of matrix1 x matrix2
   */
  public final static float[][] multiply(float[][] matrix1,float[][] matrix2)
  {
    return new PdfReadHelper().multiply(matrix1, matrix2);
  }

  /**
   * for test purposes
   * @param matrix
   */
  public final static void show( float[][] matrix )
  {
    for ( int i = 0; i < 3; i++ )
    {
      AtDebug.debug( i + "((" + matrix[ i ][ 0 ] + " , " + matrix[ i ][ 1 ] + " , " + matrix[ i ][ 2 ] + " ))" );
    }
  }
  /**
   * This function compares 2 3x3 matrix
   * @param matrix1
   * @param matrix2
   *
   * @return true if both are the exactly same
   */
  public final static boolean compare(float[][] matrix1,float[][] matrix2)
  {
    return new PdfReadHelper().compare(matrix1, matrix2);
  }


  /**uses quicksort
  * @return sorted index of list
   */
   public final static int[] quicksort(int[] indexList,float[] xList,float[] yList,int[] fontList)throws CloneNotSupportedException
  {
    return new PdfReadHelper().quicksort(indexList, xList, yList, fontList);
  }
   /**
    * This code does a basic sort based on a nicely created int array
    * @param indexList
    * @param distanceArray
    * @return the sorted Array
    */
  public final static int[] quicksort(int[]  indexList,int[] distanceArray )
  {
    return new PdfReadHelper().quicksort(indexList, distanceArray);
  }
  public final static int[] quicksort(int[]  indexList,int[] distanceArray,int[] fontArray )
  {
    return new PdfReadHelper().quicksort(indexList, distanceArray,fontArray);
  }
  public final static String[] quicksort(int index,int nofElements,int[] indexArray,int[] vArray,int[] hArray, String[] stringValues )throws CloneNotSupportedException
  {
    return new PdfReadHelper().quicksort(index,nofElements,indexArray,vArray,hArray,stringValues);
  }
   public final static int[] quicksort(int[] indexList,int[] xList,int[] yList,int[] fontList)throws CloneNotSupportedException
  {
    return new PdfReadHelper().quicksort(indexList, xList, yList, fontList);
  }


}
