package com.selnorio.pdfprint.fonts.truetype;

/** where each glyph's record starts in the file: the 'loca' offsets added to the 'glyf' start */
public class LocaTable extends FontTable
{
  private final int[] offsets;

  private final int glyfStart;

  private final int numGlyphs;

  public LocaTable(FontDataReader data, int numGlyphs, int[] offsets)
  {
    this.offsets = offsets;
    this.numGlyphs = numGlyphs;
    glyfStart = data.getTableOffset(GLYF);
  }

  /** the absolute offset of the glyph, or -1 for an empty glyph or an id the font lacks */
  public int getGlyphOffset(int gid)
  {
    if (gid < 0 || gid >= numGlyphs || glyfStart == 0 || offsets[gid] >= offsets[gid + 1])
      return -1;
    return glyfStart + offsets[gid];
  }
}
