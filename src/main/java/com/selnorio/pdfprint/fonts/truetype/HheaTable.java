package com.selnorio.pdfprint.fonts.truetype;

/** the horizontal header ('hhea'): the number of long horizontal metrics in 'hmtx' */
public class HheaTable extends FontTable
{
  private int numberOfHMetrics;

  public HheaTable(FontDataReader data)
  {
    int offset = data.getTableOffset(HHEA);
    if (offset != 0)
    {
      data.seek(offset + 34);
      numberOfHMetrics = data.readUShort();
    }
  }

  public int getNumberOfHMetrics()
  {
    return numberOfHMetrics;
  }
}
