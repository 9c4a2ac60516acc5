package com.selnorio.pdfprint.objects;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.Map;

public class PredictorInputStream implements Serializable
{
  private ByteArrayInputStream source;
  private int predictor; //what predictor to uae
  private int colors = 1; // number of colour components per pixel
  private int columns = 1; //number of columns
  private int bitsPerComponent; //number of bits per colour
  private byte[] previousRow; // scanlines must do this since line is computed from previous line
  private byte[] currentRow;
  private int readPos; //reading position within currentRow
  private final int bytesPerPixel; //bytes per pixel
  private final int rowLength; //length of row (bytesPerPixel + number of bytes)
  private boolean eof; //have we reached the end of the stream?

  /**
     * Creates a PredictorInputStream.
     *
     * @param source
     * @param predictor
     * @param decodeParms the decode param map which may contain
     *  Colors (default 1), BitsPerComponent (default 8) and Columns (default 1)
     */
  public PredictorInputStream(ByteArrayInputStream	 source,int predictor,Map decodeParms)
  {
    eof = false;
    this.predictor = predictor;
    this.source = source;
    //number of colour components per pixel
    this.colors = 1;
    String value = (String) decodeParms.get("Colors");
    if (value != null)
    {
      this.colors = Integer.parseInt(value);
    }
    this.bitsPerComponent = 8;
    value = (String) decodeParms.get("BitsPerComponent");
    if (value != null)
    {
      this.bitsPerComponent = Integer.parseInt(value);
    }
    value = (String) decodeParms.get("Columns");
    if (value != null)
    {
      this.columns = Integer.parseInt(value);
    }
    this.bytesPerPixel = (this.colors * this.bitsPerComponent + 7) / 8;
    this.rowLength = ( (this.columns * this.colors * this.bitsPerComponent + 7) / 8) +
        bytesPerPixel;
    this.currentRow = new byte[this.rowLength];
    this.previousRow = new byte[this.currentRow.length];
    decodeRow();
  }

  /**
   * Decode a row of data
   */
  private void decodeRow()
  {
    byte[] scratch = previousRow;
    previousRow = currentRow;
    currentRow = scratch;
    final byte[] current = currentRow;
    final byte[] previous = previousRow;
    readPos = bytesPerPixel;
    int predictor = this.predictor;
    if (predictor >= 10)
    {
      //PNG predictors (10 to 15): the first byte of each row names its filter
      predictor = source.read();
      if (predictor == -1)
      {
        //end of the stream
        eof = true;
        return;
      }
      predictor += 10; //convert between other codes
    }
    int off = bytesPerPixel;
    final int end = rowLength;
    while (off < rowLength)
    {
      int l = source.read(current, off, end - off);
      if (l == -1)
      {
        eof = true;
        return;
      }
      off += l;
    }
    final int bpr = (colors * bitsPerComponent + 7) / 8;
    int i;
    switch (predictor)
    {
      case 2:
      {
        for (i = bytesPerPixel; i < off; ++i)
        {
          current[i] += current[i - bpr];
        }
        break;
      }
      case 10:
      {
        break; //No prediction
      }
      case 11:
      {
        for (i = bytesPerPixel; i < off; ++i)
        {
          current[i] += current[i - bpr];
        }
        break;
      }
      case 12:
      {
        for (i = bytesPerPixel; i < off; ++i)
        {
          current[i] += previous[i];
        }
        break;
      }
      case 13:
      {
        //Average: adds the mean of the byte to the left and the byte above
        for (i = bytesPerPixel; i < off; ++i)
        {
          final int temp = (previous[i] & 0xff) + (current[i - bpr] & 0xff);
          current[i] += (byte) (temp / 2);
        }
        break;
      }
      case 14:
      {
        //Paeth: adds whichever of left, above and upper left is nearest to left + above - upper left
        for (i = bytesPerPixel; i < off; ++i)
        {
          final int a = current[i - bpr] & 0xff;
          final int b = previous[i] & 0xff;
          final int c = previous[i - bpr] & 0xff;
          final int pa = b - c; //a + b - c - a
          final int pb = a - c;
          final int pc = pa + pb;
          final int pca = Math.abs(pa);
          final int pcb = Math.abs(pb);
          final int pcc = Math.abs(pc);
          final int r = (pca <= pcb && pca <= pcc) ? a : (pcb <= pcc) ? b : c;
          current[i] += (byte) r;
        }
        break;
      }
    }
  }

  /**
   * Reads decoded bytes from the input stream.
   */
  public int readBytes(byte[] bytes,int offset, int length) throws IOException
  {
    if (eof)
    {
      return -1;
    }
    if (readPos == rowLength)
    {
      decodeRow();
      return readBytes(bytes,offset, length); //get the new decoded row
    }
    else
    {
      final int count = Math.min(length, rowLength - readPos);
      System.arraycopy(currentRow, readPos, bytes, offset, count);
      readPos += count;
      return count;
    }
  }

  /**
   * Reads a decoded byte from the input stream.
   */
  public int readByte() throws IOException
  {
    if (eof)
    {
      return -1;
    }
    if (readPos >= rowLength)
    {
      decodeRow();
      return readByte();
    }
    return currentRow[readPos++] & 0xff;
  }

}
