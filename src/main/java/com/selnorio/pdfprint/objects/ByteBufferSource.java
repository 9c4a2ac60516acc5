/*
 * Serves a byte array as a seekable input with one cursor shared by read, read(byte[]), readLine
 * and seek. The cursor starts at -1, so reads return -1 until seek sets a valid position; after
 * close drops the array, length and every bounds check throw IOException.
 */
package com.selnorio.pdfprint.objects;

import java.io.IOException;

public class ByteBufferSource implements RandomAccessInput
{
	private byte[] data;
	private long position;
	public ByteBufferSource(byte[] inputData)
	{
		data=inputData;
		position=-1;
	}
	public long getFilePointer() throws IOException { return position; }
	public void seek(long pos) throws IOException
	{
		if(isValidPosition(pos))
			position=pos;
		else
			throw new IOException("seek(): out of bounds");
	}
	public void close() throws IOException
	{
		data=null;
		position=-1;
	}
	public long length() throws IOException
	{
		if(data != null)
			return data.length;
		else
			throw new IOException("length(): buffer is not initialized yet.");
	}
	public int read() throws IOException
	{
		if(isValidPosition(position))
			return toUnsigned(data[(int) (position++)]);
		else
			return -1;
	}
	private int peek() throws IOException
	{
		if(isValidPosition(position))
			return toUnsigned(data[(int) (position)]);
		else
			return -1;
	}
	public String readLine() throws IOException
	{
		if(position >= data.length -1)
			return null;
		int c=-1;
		StringBuffer sb=new StringBuffer();
		while( (c=read()) >= 0)
		{
			if 	(c=='\n' || c=='\r')
			{
				// A CR LF or LF CR pair counts as one line end, so the second character is
				// consumed; a repeated character such as LF LF is left for the next call, which
				// then returns an empty line.
				if ((peek()=='\n' || peek()=='\r') && peek()!=c) read();
				break;
			}
			sb.append((char)c);
		}
		return sb.toString();
	}
	public int read(byte[] buffer) throws IOException
	{
		if(data==null) throw new IOException("read(byte[]): buffer is not yet initialized.");
		if(position >= 0 && position < data.length)
		{
			int i=Math.min(buffer.length,data.length-(int)position);
			for(int j=0;j<i;j++)
				buffer[j]=data[(int) (position++)];
			return i;
		}
		else
			return -1;
	}
	private int toUnsigned(byte b)
	{
		// Maps signed bytes to 0..255 (-1 becomes 255), so a data byte never equals the -1 end
		// marker.
		if(b>=0)
			return b;
		else
			return 256+b;
	}
	private boolean isValidPosition(long pos) throws IOException
	{
		boolean valid=false;
		if(pos >= 0 && pos < length())
			valid=true;
		return valid;
	}
	public byte[] getData()
	{
		return data;
	}
}
