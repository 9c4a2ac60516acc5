/*
 * Copies the bytes of the font table at directory index 10 into an int array, one byte per
 * element, and getInstructions hands that array out.
 */
package com.selnorio.pdfprint.fonts.truetype;

import com.selnorio.utils.AtDebug;

public class FpgmTable extends FontTable
{

  /**
   * Stays null when the table offset is zero, so callers of getInstructions must handle null.
   */
  int[] fpgmInstructions;

  public FpgmTable(FontDataReader fdr)
  {
    // table index 10 is the fpgm table
    int fpgmOffset = fdr.getTableOffset(10);
    if (fpgmOffset != 0)
    {
      int fpgmSize = fdr.getTableSize(10) ;
      fpgmInstructions = new int[fpgmSize];
      for (int i = 0; i < fpgmSize; i++)
      {
        fpgmInstructions[i] = fdr.readByte();
      }
    }
    else
    {
      AtDebug.debug("No Fpgm table found");
    }
  }

  public int[] getInstructions()
  {
    return fpgmInstructions;
  }

}
