package com.selnorio.pdfprint.fonts.truetype;

/**
 * Common base of the readers of single TrueType tables; each one reads its table through a
 * FontDataReader when it is built.
 */
public abstract class FontTable
{
  /** FontDataReader index of the tables read here */
  static final int HEAD = 0, MAXP = 1, LOCA = 3, GLYF = 4, HHEA = 5, POST = 7;
}
