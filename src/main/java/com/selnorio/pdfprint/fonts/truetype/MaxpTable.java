package com.selnorio.pdfprint.fonts.truetype;

/** the maximum profile ('maxp'): the number of glyphs */
public class MaxpTable extends FontTable
{
  private int numGlyphs;

  public MaxpTable(FontDataReader data)
  {
    int offset = data.getTableOffset(MAXP);
    if (offset != 0)
    {
      data.seek(offset + 4);
      numGlyphs = data.readUShort();
    }
  }

  public int getNumGlyphs()
  {
    return numGlyphs;
  }
}
