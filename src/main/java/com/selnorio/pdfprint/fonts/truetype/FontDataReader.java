package com.selnorio.pdfprint.fonts.truetype;

/**
 * Big-endian reader over the bytes of a TrueType (sfnt) font with its table directory. Tables are
 * asked for by a fixed index (see TABLES); getTableOffset also moves the read position to the
 * start of the table, so a table reader can start reading at once.
 */
public class FontDataReader
{
  /** table tags by the index the table readers use: 2 cmap, 6 hmtx, 10 fpgm ... */
  static final String[] TABLES = {"head", "maxp", "cmap", "loca", "glyf", "hhea", "hmtx",
      "post", "name", "cvt ", "fpgm", "prep"};

  private final byte[] data;

  private final int[] offsets = new int[TABLES.length];

  private final int[] lengths = new int[TABLES.length];

  private int position;

  public FontDataReader(byte[] data)
  {
    this.data = data;
    // a TrueType collection: use the first font of it
    if (readTag(0).equals("ttcf"))
      position = readIntAt(12);
    int numTables = readUShortAt(position + 4);
    for (int i = 0; i < numTables; i++)
    {
      int entry = position + 12 + i * 16;
      String tag = readTag(entry);
      for (int t = 0; t < TABLES.length; t++)
        if (TABLES[t].equals(tag))
        {
          offsets[t] = readIntAt(entry + 8);
          lengths[t] = readIntAt(entry + 12);
        }
    }
    position = 0;
  }

  /** absolute offset of the table (0 if the font has none); the read position moves there */
  public int getTableOffset(int tableIndex)
  {
    position = offsets[tableIndex];
    return offsets[tableIndex];
  }

  public int getTableSize(int tableIndex)
  {
    return lengths[tableIndex];
  }

  public void seek(int absOffset)
  {
    position = absOffset;
  }

  public int getPosition()
  {
    return position;
  }

  /** unsigned byte */
  public int readByte()
  {
    return data[position++] & 0xFF;
  }

  /** signed 16 bits */
  public short readShort()
  {
    short value = (short) readUShortAt(position);
    position += 2;
    return value;
  }

  public int readUShort()
  {
    return readShort() & 0xFFFF;
  }

  /** 32 bits */
  public int readInt()
  {
    int value = readIntAt(position);
    position += 4;
    return value;
  }

  private int readUShortAt(int at)
  {
    return ((data[at] & 0xFF) << 8) | (data[at + 1] & 0xFF);
  }

  private int readIntAt(int at)
  {
    return (readUShortAt(at) << 16) | readUShortAt(at + 2);
  }

  private String readTag(int at)
  {
    return new String(data, at, 4, java.nio.charset.StandardCharsets.ISO_8859_1);
  }
}
