package com.selnorio.pdfprint.fonts.truetype;

/**
 * Reads the glyph offsets of the index-to-location table ('loca'), which is why it needs the
 * index-to-loc format: numGlyphs + 1 offsets into 'glyf'.
 */
public class LocaReader extends FontTable
{
  private final int[] offsets;

  public LocaReader(FontDataReader data, int numGlyphs, int indexToLocFormat)
  {
    offsets = new int[numGlyphs + 1];
    int start = data.getTableOffset(LOCA);
    if (start != 0)
    {
      int count = Math.min(numGlyphs + 1, data.getTableSize(LOCA) / (indexToLocFormat == 0 ? 2 : 4));
      for (int i = 0; i < count; i++)
        offsets[i] = indexToLocFormat == 0 ? data.readUShort() * 2 : data.readInt();
      // a short table: the missing glyphs are empty
      for (int i = Math.max(count, 1); i <= numGlyphs; i++)
        offsets[i] = offsets[i - 1];
    }
  }

  public int[] getOffsets()
  {
    return offsets;
  }
}
