package com.selnorio.pdfprint.fonts.truetype;

/** the font header ('head'): units per em and the format of the 'loca' offsets */
public class HeadTable extends FontTable
{
  private int unitsPerEm = 1000;

  private int indexToLocFormat;

  public HeadTable(FontDataReader data)
  {
    int offset = data.getTableOffset(HEAD);
    if (offset != 0)
    {
      data.seek(offset + 18);
      unitsPerEm = data.readUShort();
      data.seek(offset + 50);
      indexToLocFormat = data.readShort();
    }
  }

  public int getUnitsPerEm()
  {
    return unitsPerEm;
  }

  /** 0 for 16-bit (halved) offsets, 1 for 32-bit offsets */
  public int getIndexToLocFormat()
  {
    return indexToLocFormat;
  }
}
