package com.selnorio.pdfprint.fonts.truetype;

/**
 * Supplies the number of long horizontal metrics in 'hmtx'. That count is held in the horizontal
 * header ('hhea'), which is the table read here.
 */
public class PostTable extends FontTable
{
  private int numberOfHMetrics;

  public PostTable(FontDataReader data)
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
