/*
 * Builds a glyph-name-to-id map once, in the constructor, from the font's 'post' table, and
 * answers every lookup from that map afterwards. Format 1 gives glyph ids 0 to 257 the standard
 * names in order. Format 2 reads one name index per glyph, then the font's own Pascal strings, and
 * resolves each index to a standard or own name. Any other format, or a font without 'post',
 * leaves the map empty, so every lookup returns -1.
 */
package com.selnorio.pdfprint.fonts.truetype;

import java.util.HashMap;
import java.util.Map;

/**
 * Finds a glyph by its name. The names are those of the PostScript table ('post'): format 1 uses
 * the 258 standard Macintosh names, format 2 indexes them or its own Pascal strings.
 */
public class PostTable extends FontTable
{
  /** the standard Macintosh glyph order of 'post' formats 1 and 2 */
  private static final String[] MAC_NAMES = (
      ".notdef .null nonmarkingreturn space exclam quotedbl numbersign dollar percent ampersand " +
      "quotesingle parenleft parenright asterisk plus comma hyphen period slash zero one two three " +
      "four five six seven eight nine colon semicolon less equal greater question at A B C D E F G " +
      "H I J K L M N O P Q R S T U V W X Y Z bracketleft backslash bracketright asciicircum " +
      "underscore grave a b c d e f g h i j k l m n o p q r s t u v w x y z braceleft bar " +
      "braceright asciitilde Adieresis Aring Ccedilla Eacute Ntilde Odieresis Udieresis aacute " +
      "agrave acircumflex adieresis atilde aring ccedilla eacute egrave ecircumflex edieresis " +
      "iacute igrave icircumflex idieresis ntilde oacute ograve ocircumflex odieresis otilde uacute " +
      "ugrave ucircumflex udieresis dagger degree cent sterling section bullet paragraph germandbls " +
      "registered copyright trademark acute dieresis notequal AE Oslash infinity plusminus " +
      "lessequal greaterequal yen mu partialdiff summation product pi integral ordfeminine " +
      "ordmasculine Omega ae oslash questiondown exclamdown logicalnot radical florin approxequal " +
      "Delta guillemotleft guillemotright ellipsis nonbreakingspace Agrave Atilde Otilde OE oe " +
      "endash emdash quotedblleft quotedblright quoteleft quoteright divide lozenge ydieresis " +
      "Ydieresis fraction currency guilsinglleft guilsinglright fi fl daggerdbl periodcentered " +
      "quotesinglbase quotedblbase perthousand Acircumflex Ecircumflex Aacute Edieresis Egrave " +
      "Iacute Icircumflex Idieresis Igrave Oacute Ocircumflex apple Ograve Uacute Ucircumflex " +
      "Ugrave dotlessi circumflex tilde macron breve dotaccent ring cedilla hungarumlaut ogonek " +
      "caron Lslash lslash Scaron scaron Zcaron zcaron brokenbar Eth eth Yacute yacute Thorn thorn " +
      "minus multiply onesuperior twosuperior threesuperior onehalf onequarter threequarters franc " +
      "Gbreve gbreve Idotaccent Scedilla scedilla Cacute cacute Ccaron ccaron dcroat").split(" ");

  private final Map<String, Integer> glyphsByName = new HashMap<String, Integer>();

  public PostTable(FontDataReader data)
  {
    int offset = data.getTableOffset(POST);
    if (offset == 0)
      return;
    // getTableOffset has just moved the read position to the table start, so this reads the 32-bit
    // format field, e.g. 0x00020000 for format 2.
    int format = data.readInt();
    // The glyph data of formats 1 and 2 starts after the fixed 32-byte header.
    data.seek(offset + 32);
    if (format == 0x00010000)
    {
      // The glyph id equals the name's place in the list, e.g. gid 3 is "space".
      for (int gid = 0; gid < MAC_NAMES.length; gid++)
        glyphsByName.put(MAC_NAMES[gid], gid);
    }
    else if (format == 0x00020000)
    {
      int count = data.readUShort();
      int[] nameIndex = new int[count];
      int ownNames = 0;
      for (int gid = 0; gid < count; gid++)
      {
        nameIndex[gid] = data.readUShort();
        // Indexes 0 to 257 are standard names, and index 258 + k needs k + 1 own strings. So the
        // largest index minus 257 is the number of strings to read: a highest index of 260 gives
        // 3.
        ownNames = Math.max(ownNames, nameIndex[gid] - 257);
      }
      String[] names = new String[ownNames];
      int end = offset + data.getTableSize(POST);
      // Reading stops at the table's end, so a truncated table leaves later entries of names null.
      for (int i = 0; i < ownNames && data.getPosition() < end; i++)
      {
        // Each string is a length byte followed by that many bytes, each taken as one char.
        char[] name = new char[data.readByte()];
        for (int c = 0; c < name.length; c++)
          name[c] = (char) data.readByte();
        names[i] = new String(name);
      }
      // the first glyph of a name wins
      for (int gid = count - 1; gid >= 0; gid--)
      {
        String name = nameIndex[gid] < 258 ? MAC_NAMES[nameIndex[gid]] : names[nameIndex[gid] - 258];
        // Glyphs whose own string was never read are left out of the map.
        if (name != null)
          glyphsByName.put(name, gid);
      }
    }
  }

  /** the glyph id of the named glyph, or -1 */
  public int getGlyphIndex(String glyphName)
  {
    // A null name returns -1 without a map lookup.
    Integer gid = glyphName == null ? null : glyphsByName.get(glyphName);
    return gid == null ? -1 : gid;
  }
}
