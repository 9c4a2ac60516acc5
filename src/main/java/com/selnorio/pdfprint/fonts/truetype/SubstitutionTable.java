package com.selnorio.pdfprint.fonts.truetype;

import com.selnorio.pdfprint.fonts.FontBase;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps the character codes of a PDF string to glyph ids through the font's character map
 * ('cmap'), in the order PDF asks for: a non-symbolic font goes from the glyph name through
 * Unicode to the (3,1) subtable, then Mac Roman (1,0); a symbolic font looks the code up in the
 * (3,0) subtable (also at 0xF000 + code) and in (1,0).
 */
public class SubstitutionTable extends FontTable
{
  /** code to glyph id of the (3,1) Unicode, (3,0) symbol and (1,0) Mac Roman subtables */
  private final Map<Integer, Integer> unicode = new HashMap<Integer, Integer>(),
      symbol = new HashMap<Integer, Integer>(), macRoman = new HashMap<Integer, Integer>();

  private boolean symbolic, substitute, codeFirst;

  public SubstitutionTable(FontDataReader data, int cmapOffset, LocaTable loca)
  {
    data.seek(cmapOffset + 2);
    int count = data.readUShort();
    int[][] records = new int[count][];
    for (int i = 0; i < count; i++)
      records[i] = new int[] {data.readUShort(), data.readUShort(), data.readInt()};
    for (int[] record : records)
    {
      Map<Integer, Integer> target = null;
      if (record[0] == 0 || (record[0] == 3 && (record[1] == 1 || record[1] == 10)))
        target = unicode;
      else if (record[0] == 3 && record[1] == 0)
        target = symbol;
      else if (record[0] == 1 && record[1] == 0)
        target = macRoman;
      if (target != null)
        readSubtable(data, cmapOffset + record[2], target);
    }
  }

  private static void readSubtable(FontDataReader data, int offset, Map<Integer, Integer> map)
  {
    data.seek(offset);
    int format = data.readUShort();
    if (format == 0)
    {
      data.seek(offset + 6);
      for (int code = 0; code < 256; code++)
        map.put(code, data.readByte());
    }
    else if (format == 4)
    {
      data.seek(offset + 6);
      int segments = data.readUShort() / 2;
      int ends = offset + 14, starts = ends + segments * 2 + 2, deltas = starts + segments * 2,
          rangeOffsets = deltas + segments * 2;
      for (int s = 0; s < segments; s++)
      {
        data.seek(ends + s * 2);
        int end = data.readUShort();
        data.seek(starts + s * 2);
        int start = data.readUShort();
        data.seek(deltas + s * 2);
        int delta = data.readShort();
        data.seek(rangeOffsets + s * 2);
        int rangeOffset = data.readUShort();
        for (int code = start; code <= end && code != 0xFFFF; code++)
        {
          int gid;
          if (rangeOffset == 0)
            gid = (code + delta) & 0xFFFF;
          else
          {
            data.seek(rangeOffsets + s * 2 + rangeOffset + (code - start) * 2);
            gid = data.readUShort();
            if (gid != 0)
              gid = (gid + delta) & 0xFFFF;
          }
          if (gid != 0)
            map.put(code, gid);
        }
      }
    }
    else if (format == 6)
    {
      data.seek(offset + 6);
      int first = data.readUShort(), count = data.readUShort();
      for (int i = 0; i < count; i++)
        map.put(first + i, data.readUShort());
    }
    else if (format == 12)
    {
      data.seek(offset + 12);
      int groups = data.readInt();
      for (int g = 0; g < groups; g++)
      {
        int start = data.readInt(), end = data.readInt(), gid = data.readInt();
        for (int code = start; code <= end && code - start < 0x10000; code++)
          map.put(code, gid + code - start);
      }
    }
  }

  /**
   * sets how codes are looked up: symbolic fonts by code, a substituted font (not the PDF's own
   * program) by name whatever its flags; codeFirst tries the code before the name. The width
   * table takes no part in the mapping.
   */
  public void lookup(boolean symbolic, float[] widths, boolean isSubstitute, boolean codeFirst)
  {
    this.symbolic = symbolic;
    this.substitute = isSubstitute;
    this.codeFirst = codeFirst;
  }

  /** the glyph id for the code or glyph name; values below 1 mean none was found */
  public int lookup(String glyphName, int code, boolean byName, boolean allowFallback)
  {
    int gid = 0;
    boolean nameFirst = byName && glyphName != null && (!symbolic || substitute) && !codeFirst;
    if (nameFirst)
      gid = lookupName(glyphName);
    if (gid < 1)
      gid = lookupCode(code);
    if (gid < 1 && byName && glyphName != null && !nameFirst)
      gid = lookupName(glyphName);
    if (gid < 1 && allowFallback && !unicode.isEmpty())
      gid = get(unicode, code);
    return gid;
  }

  private int lookupName(String glyphName)
  {
    int u = FontBase.getUnicode(glyphName);
    if (u < 0)
      return 0;
    int gid = get(unicode, u);
    if (gid < 1 && !macRoman.isEmpty())
    {
      byte[] mac = String.valueOf((char) u).getBytes(java.nio.charset.Charset.forName("x-MacRoman"));
      if (mac.length == 1 && (mac[0] != '?' || u == '?'))
        gid = get(macRoman, mac[0] & 0xFF);
    }
    return gid;
  }

  private int lookupCode(int code)
  {
    int gid = get(symbol, code);
    for (int page = 0xF000; gid < 1 && page <= 0xF200; page += 0x100)
      gid = get(symbol, page | code);
    if (gid < 1)
      gid = get(macRoman, code);
    return gid;
  }

  private static int get(Map<Integer, Integer> map, int code)
  {
    Integer gid = map.get(code);
    return gid == null ? 0 : gid;
  }
}
