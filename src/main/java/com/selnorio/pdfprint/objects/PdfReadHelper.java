package com.selnorio.pdfprint.objects;

import com.selnorio.pdfprint.AtPdfMediaBox;
import com.selnorio.pdfprint.AtPdfTOCNodeData;
import com.selnorio.pdfprint.AtStreamPdfPage;

import java.awt.geom.Rectangle2D;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Paper;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.tree.DefaultMutableTreeNode;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The implementations behind the static wrappers of {@link AtPdfReadUtil}.
 */
public class PdfReadHelper
{
  /**
   * A format whose paper and imageable area are the printable area scaled by the factor.
   */
  public PageFormat createOutputPageFormat(Rectangle2D.Float printableArea, double shrinkFactor)
  {
    Paper paper = new Paper();
    double width = printableArea.getWidth() * shrinkFactor;
    double height = printableArea.getHeight() * shrinkFactor;
    paper.setSize(width, height);
    paper.setImageableArea(0, 0, width, height);
    PageFormat format = new PageFormat();
    format.setOrientation(PageFormat.PORTRAIT);
    format.setPaper(paper);
    return format;
  }

  /**
   * A book of the pages whose 1-based numbers are given, in that order or reversed, each with the
   * given format (or its own when the format is null).
   */
  public Book createPageableFromPdfPages(int[] folioPageNumbers, AtStreamPdfPage[] pages, PageFormat formatForPrinting, boolean isReverse)
  {
    Book book = new Book();
    for (int i = 0; i < folioPageNumbers.length; i++)
    {
      AtStreamPdfPage page = pages[folioPageNumbers[isReverse ? folioPageNumbers.length - 1 - i : i] - 1];
      book.append(page, formatForPrinting != null ? formatForPrinting : page.getPageFormat());
    }
    return book;
  }

  /**
   * A book holding the pageable's pages copies times: collated repeats the whole run (1 2 3 1 2
   * 3), otherwise each page is repeated in place (1 1 2 2 3 3).
   */
  public Book createCollatedCopiesForPrint(Pageable pageable, boolean collate, int copies)
  {
    Book book = new Book();
    int count = pageable.getNumberOfPages();
    if (collate)
    {
      for (int c = 0; c < copies; c++)
        for (int i = 0; i < count; i++)
          book.append(pageable.getPrintable(i), pageable.getPageFormat(i));
    }
    else
    {
      for (int i = 0; i < count; i++)
        book.append(pageable.getPrintable(i), pageable.getPageFormat(i), copies);
    }
    return book;
  }

  /**
   * The bookmark tree of a document made by {@link DomBuilder}: every node carries an
   * {@link AtPdfTOCNodeData}; the root has an empty title and no page. A null document gives a
   * root alone.
   */
  public DefaultMutableTreeNode getBookmarkView(Document doc)
  {
    DefaultMutableTreeNode root = new DefaultMutableTreeNode(new AtPdfTOCNodeData("", null, null, null, null));
    if (doc != null && doc.getDocumentElement() != null)
    {
      addBookmarks(root, doc.getDocumentElement());
    }
    return root;
  }

  private void addBookmarks(DefaultMutableTreeNode parent, Element element)
  {
    for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling())
    {
      if (n instanceof Element && n.getNodeName().equals(DomBuilder.BOOKMARK))
      {
        Element e = (Element) n;
        DefaultMutableTreeNode node = new DefaultMutableTreeNode(
            new AtPdfTOCNodeData(e.getAttribute(DomBuilder.TITLE), e.getAttribute(DomBuilder.PAGE), null, null, null));
        parent.add(node);
        addBookmarks(node, e);
      }
    }
  }

  /**
   * The crop box (or the media box without one) in points, as x, y, width, height. For a page
   * turned a quarter (rotation 90 or 270, or -90) width and height are swapped.
   */
  public Rectangle2D.Float getPrintableArea(AtPdfMediaBox mediaBox)
  {
    String box = mediaBox.getCropBox();
    if (box == null || box.indexOf('R') != -1)
    {
      box = mediaBox.getMediaBox();
    }
    float[] b = PdfSyntaxParser.floats(box);
    float x = Math.min(b[0], b[2]), y = Math.min(b[1], b[3]), w = Math.abs(b[2] - b[0]), h = Math.abs(b[3] - b[1]);
    int rotation = ((mediaBox.getRotation() % 360) + 360) % 360;
    if (rotation == 90 || rotation == 270)
    {
      return new Rectangle2D.Float(x, y, h, w);
    }
    return new Rectangle2D.Float(x, y, w, h);
  }

  /**
   * The last font operator ("Tf /F1 12") set before printPosition first occurs in the content,
   * or null when there is none.
   */
  public String getActiveFontTag(String content, String printPosition)
  {
    int end = content.indexOf(printPosition);
    if (end == -1)
    {
      end = content.length();
    }
    int tf = content.lastIndexOf(" Tf", end);
    if (tf <= 0)
    {
      return null;
    }
    int slash = content.lastIndexOf('/', tf);
    if (slash == -1)
    {
      return null;
    }
    return "Tf " + cleanupTokens(content.substring(slash, tf));
  }

  /**
   * The size of a font operator: 10 for "Tf /F4 10".
   */
  public int extractFontSize(String str)
  {
    StringTokenizer st = new StringTokenizer(str, " ");
    String size = "0";
    while (st.hasMoreTokens())
    {
      size = st.nextToken();
    }
    return AtPdfReadUtil.getInteger(size);
  }

  /**
   * The font name of a font operator: "/F4" for "Tf /F4 10".
   */
  public String extractFontName(String str)
  {
    StringTokenizer st = new StringTokenizer(str, " ");
    while (st.hasMoreTokens())
    {
      String token = st.nextToken();
      if (token.startsWith("/"))
      {
        return token;
      }
    }
    return null;
  }

  /**
   * The word as marked-up text at the font size: &lt;font size="12"&gt;word&lt;/font&gt;.
   */
  public String createFontToken(String word, int fontSize)
  {
    return "<font size=\"" + fontSize + "\">" + word + "</font>";
  }

  /**
   * As createFontToken(word, size), adding the colour (#rrggbb) and the text render mode.
   */
  public String createFontToken(String text, int fontSize, int red, int green, int blue, int fillType)
  {
    return "<font size=\"" + fontSize + "\" color=\"#" + String.format("%02x%02x%02x", red, green, blue)
        + "\" fill=\"" + fillType + "\">" + text + "</font>";
  }

  /**
   * The operator text with every run of white space made one space.
   */
  public String cleanupTokens(String operator)
  {
    return removeMultipleSpacesAndReturns(operator).trim();
  }

  /**
   * The fonts and sizes the content selects, each "/F1 12" once, in order of use, as an array
   * "[/F1 12,/F2 10]".
   */
  public String extractFontsList(String contentStream)
  {
    List<String> fonts = new ArrayList<String>();
    StringTokenizer st = new StringTokenizer(contentStream, " \t\r\n");
    String name = null, size = null;
    while (st.hasMoreTokens())
    {
      String token = st.nextToken();
      if (token.equals("Tf") && name != null && size != null)
      {
        String font = name + " " + size;
        if (!fonts.contains(font))
        {
          fonts.add(font);
        }
      }
      name = size;
      size = token;
    }
    StringBuilder sb = new StringBuilder("[");
    for (int i = 0; i < fonts.size(); i++)
    {
      sb.append(i > 0 ? "," : "").append(fonts.get(i));
    }
    return sb.append(']').toString();
  }

  /**
   * The entry of a fonts list (see extractFontsList) with the smallest size, or "" for an empty
   * list.
   */
  public String extractSmallestFont(String fontArray)
  {
    StringTokenizer st = new StringTokenizer(removeArrayDeleminators(fontArray), ",");
    String smallest = "";
    float smallestSize = Float.MAX_VALUE;
    while (st.hasMoreTokens())
    {
      String font = st.nextToken().trim();
      float size = Float.parseFloat(font.substring(font.lastIndexOf(' ') + 1));
      if (size < smallestSize)
      {
        smallestSize = size;
        smallest = font;
      }
    }
    return smallest;
  }

  /**
   * The text with its XML tags removed, and with CR and LF removed too when asked.
   */
  public StringBuffer stripXML(String xml, boolean removeCrLfFromText)
  {
    StringBuffer sb = new StringBuffer(xml.length());
    boolean inTag = false;
    for (int i = 0; i < xml.length(); i++)
    {
      char c = xml.charAt(i);
      if (c == '<')
        inTag = true;
      else if (c == '>')
        inTag = false;
      else if (!inTag && !(removeCrLfFromText && (c == '\r' || c == '\n')))
        sb.append(c);
    }
    return sb;
  }

  /**
   * Removes only the outer brackets of an array, and the blanks around it: "[0 0 612 792]" gives
   * "0 0 612 792", while inner arrays keep theirs. Null gives "".
   */
  public String removeArrayDeleminators(String line)
  {
    if (line == null)
    {
      return "";
    }
    String s = line.trim();
    if (s.startsWith("["))
    {
      s = s.substring(1);
    }
    if (s.endsWith("]"))
    {
      s = s.substring(0, s.length() - 1);
    }
    return s.trim();
  }

  public StringBuffer trim(StringBuffer inStringBuffer)
  {
    return new StringBuffer(inStringBuffer.toString().trim());
  }

  public String removeMultipleSpacesAndReturns(String str)
  {
    return str.replaceAll("\\s+", " ");
  }

  public String stripSpaces(String linetoStrip)
  {
    return linetoStrip.replaceAll("^ +| +$", "");
  }

  public String stripAllSpaces(String linetoStrip)
  {
    return linetoStrip.replace(" ", "");
  }

  public StringBuffer stripAllSpaces(StringBuffer xmlString)
  {
    return new StringBuffer(stripAllSpaces(xmlString.toString()));
  }

  /**
   * The text of an XML string: tags removed, and unless only tags are to go, the five standard
   * entities turned back into their characters.
   */
  public String convertToText(String xmlString, boolean stripXmlTagsOnly)
  {
    String text = stripXML(xmlString, false).toString();
    if (!stripXmlTagsOnly)
    {
      text = text.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'").replace("&amp;", "&");
    }
    return text;
  }

  /**
   * The line without its comments of the form &lt;!-- comment --&gt;.
   */
  public String stripComment(String line)
  {
    return line.replaceAll("(?s)<!--.*?-->", "");
  }

  /**
   * matrix1 x matrix2 for 3x3 matrices.
   */
  public float[][] multiply(float[][] matrix1, float[][] matrix2)
  {
    float[][] result = new float[3][3];
    for (int row = 0; row < 3; row++)
      for (int col = 0; col < 3; col++)
        for (int k = 0; k < 3; k++)
          result[row][col] += matrix1[row][k] * matrix2[k][col];
    return result;
  }

  public boolean compare(float[][] matrix1, float[][] matrix2)
  {
    return Arrays.deepEquals(matrix1, matrix2);
  }

  /**
   * The index list ordered top to bottom (y falling), then left to right, then by font.
   */
  public int[] quicksort(int[] indexList, float[] xList, float[] yList, int[] fontList) throws CloneNotSupportedException
  {
    return sortIndices(indexList, (a, b) -> yList[a] != yList[b] ? Float.compare(yList[b], yList[a])
        : xList[a] != xList[b] ? Float.compare(xList[a], xList[b]) : Integer.compare(fontList[a], fontList[b]));
  }

  /**
   * The index list ordered by rising distance.
   */
  public int[] quicksort(int[] indexList, int[] distanceArray)
  {
    return sortIndices(indexList, (a, b) -> Integer.compare(distanceArray[a], distanceArray[b]));
  }

  /**
   * The index list ordered by rising distance, then by font.
   */
  public int[] quicksort(int[] indexList, int[] distanceArray, int[] fontArray)
  {
    return sortIndices(indexList, (a, b) -> distanceArray[a] != distanceArray[b]
        ? Integer.compare(distanceArray[a], distanceArray[b]) : Integer.compare(fontArray[a], fontArray[b]));
  }

  /**
   * The strings of the nofElements entries from index on of indexArray, ordered top to bottom
   * (vertical position falling), then left to right.
   */
  public String[] quicksort(int index, int nofElements, int[] indexArray, int[] vArray, int[] hArray, String[] stringValues) throws CloneNotSupportedException
  {
    int[] part = sortIndices(Arrays.copyOfRange(indexArray, index, index + nofElements),
        (a, b) -> vArray[a] != vArray[b] ? Integer.compare(vArray[b], vArray[a]) : Integer.compare(hArray[a], hArray[b]));
    String[] result = new String[nofElements];
    for (int i = 0; i < nofElements; i++)
    {
      result[i] = stringValues[part[i]];
    }
    return result;
  }

  /**
   * The index list ordered top to bottom (y falling), then left to right, then by font.
   */
  public int[] quicksort(int[] indexList, int[] xList, int[] yList, int[] fontList) throws CloneNotSupportedException
  {
    return sortIndices(indexList, (a, b) -> yList[a] != yList[b] ? Integer.compare(yList[b], yList[a])
        : xList[a] != xList[b] ? Integer.compare(xList[a], xList[b]) : Integer.compare(fontList[a], fontList[b]));
  }

  /**
   * A sorted copy of the indices; the comparator compares the items the indices point at.
   */
  private int[] sortIndices(int[] indices, Comparator<Integer> order)
  {
    Integer[] boxed = new Integer[indices.length];
    for (int i = 0; i < indices.length; i++)
    {
      boxed[i] = indices[i];
    }
    Arrays.sort(boxed, order);
    int[] result = new int[indices.length];
    for (int i = 0; i < indices.length; i++)
    {
      result[i] = boxed[i];
    }
    return result;
  }
}
