package com.selnorio.pdfprint.fonts.truetype;

import com.selnorio.utils.AtDebug;

public class HorizontalMetricsTable extends FontTable
{

  private int advanceWidths[];
 
  private short leftSideBearings[];

  /**
   * Construct Horizontal Metrics table
   *
   * @param numberOfHMetrics - the number of metrics to read
   */
  public HorizontalMetricsTable(FontDataReader fdr, int numGlyphs,int numberOfHMetrics)
  {
    if (numberOfHMetrics < 0)
    {
      numberOfHMetrics = -numberOfHMetrics;
    }
    // table index 6 is the hmtx table
    int hmtxOffset = fdr.getTableOffset(6);
    int lsboffset = numGlyphs - numberOfHMetrics;
    //lets load the HMTX table

    int lastAdvanceWidth = 0;
    advanceWidths = new int[numGlyphs];
    leftSideBearings = new short[numGlyphs];
    if (hmtxOffset == 0)
    {
      AtDebug.debug("WARNING: HMTX table not found.");
    }
    else
    {
      if (lsboffset >= 0)
      {
        int index = 0;
        while (index < numberOfHMetrics)
        {
          lastAdvanceWidth = fdr.readInt();
			 advanceWidths[index] = lastAdvanceWidth;
          leftSideBearings[index] = (short) lastAdvanceWidth;
          index++;
        }
        int len = fdr.getTableSize(6);
        len = index + (len - index * 4) / 2;
        while (index < len && index < numGlyphs)
        {
          advanceWidths[index] = lastAdvanceWidth;
          leftSideBearings[index] = fdr.readShort();
          index++;
        }
      }
      else
      {
        AtDebug.debug("ERROR: Invalid HMTX table.");
      }
    }
  }

  /**
   * Left Side Bearing accessor - returns the left side bearing metric for a glyphid
   */
  public short getLeftSideBearing(int gid)
  {
    if (gid < advanceWidths.length)
    {
      return leftSideBearings[gid];
    }
    else
      if (leftSideBearings == null)
      {
        return 0;
      }
      else
      {
        gid = gid - advanceWidths.length;
        if ((gid < 0) || (gid >= advanceWidths.length))
        {
          return 0;
        }
        else
        {
          return leftSideBearings[gid];
        }
      }
  }

  /**
   * Advance Width accessor - returns the advance width metric for a glyphid
   * As each glyphid must be reference to a new advance width the advance width metric 
   * refers up to the most recent specified new advance width, thus storing the value 
   * is a bit quicker than storing the last actual value.
   */
  public int getAdvanceWidth(int gid)
  {
    if (gid < advanceWidths.length)
    {
      return advanceWidths[gid ] >> 16;
    }
    else
    {
      // relate gids past the end to last advance width
      return advanceWidths[advanceWidths.length - 1 ] >> 16;
    }
  }

}
