/*
 * Sets up a font of type 1 or 2 through the superclass loader, then decides whether it counts as
 * loaded. A TrueType font with a FontFile2 stream becomes a java.awt.Font, unless an installed
 * font already has the same PostScript name. A type-1 font counts as loaded when FontFile or
 * FontFile3 is present. Types 4 and 5 take a separate path that reads only the descriptor, and
 * readFontData only logs a message.
 */
package com.selnorio.pdfprint.fonts;

import com.selnorio.pdfprint.PdfPageRenderer;
import com.selnorio.pdfprint.objects.PdfObjectResolver;
import com.selnorio.utils.AtDebug;

import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Map;

public class SystemFont extends FontBase
{

	public void readFontData(byte[] data)
	{
		AtDebug.debug(this.getClass().getName()
				+ ".readFontData()....NO IMPLEMENTATION YET!!!");
	}

	public SystemFont(PdfObjectResolver fontObject,
			PdfPageRenderer renderer, String fontName,
			boolean isTrueType)
	{
		super(fontObject, renderer);
		// fontType is 2 for TrueType and 1 otherwise, and loadFont branches on exactly these
		// values.
		this.fontType = isTrueType ? 2 : 1;
		this.setResolver(fontObject);
		this.resourceName = fontName;
	}

	public Map loadFont(Map dict, String nameInPage, boolean loadData,
			Map extraData) throws Exception
	{
		Map resolved = null;

		if ((this.fontType == 2)
				| (this.fontType == 1))
		{
			resolved = super.loadFont(dict, nameInPage, loadData, extraData);

			if (resolved != null)
			{
				if (this.fontType == 2)
				{
					String file = ((String) resolved.get("FontFile2"));

					if (file != null)
					{
						// check if fontName exists
						GraphicsEnvironment ge = GraphicsEnvironment
								.getLocalGraphicsEnvironment();

						boolean sysLoaded = false;

						Font[] allFonts = ge.getAllFonts();
						int count = allFonts.length;

						for (int ii = 0; ii < count; ii++)
						{
							if (allFonts[ii].getPSName().equals(this.getPsName()))
							{
								sysLoaded = true;
								// Setting ii to count ends the loop at the first installed font
								// whose PostScript name matches.
								ii = count;
							}
						}

						if (sysLoaded == false)
						{
							try
							{
								// loaded is set before the bytes are read, so if resolveBytes or
								// createFont throws, the exception is caught below and loaded
								// stays true.
								this.loaded = true;

								byte[] fontBytes = this.fontObject
										.resolveBytes(file);
								InputStream in = new ByteArrayInputStream(fontBytes);

								// read stream as a font
								this.javaFont = Font.createFont(java.awt.Font.TRUETYPE_FONT,
										in);
								
								in.close();
							}
							catch (Exception e2)
							{
								AtDebug.debug(e2);
							}
						}

					}
				}
				else
				{
					if (((String) resolved.get("FontFile")) != null)
						this.loaded = true;
					else
					{
						if (((String) resolved.get("FontFile3")) != null)
							this.loaded = true;
					}
				}
			}

			// setup glyphs
			this.loadCharMetrics(dict);

		}
		else
		{
			// This path reads only the descriptor and does not change loaded, so the fallback font
			// is used unless loaded was already true.
			if ((this.fontType == 4)
					| (this.fontType == 5))
			{
				this.fontName = nameInPage;
				this.embedded = true;
				this.usePdfProgram = true;

				resolved = this.loadDescriptor(dict, extraData);
				if (loaded == false)
					this.useFallbackFont();
			}
		}

		// The scale is set here whether or not loadData is true.
		this.setScale(this.scaleFactor, 1);

		return resolved;
	}

}
