/*
 * Marks colour space code 11; the inherited setColorFromStrings does nothing, so currentColor
 * stays black.
 */
package com.selnorio.pdfprint.color;

import com.selnorio.pdfprint.ImageColorContext;

public class DeviceNSpace extends PdfColorSpace
{
    public DeviceNSpace(ImageColorContext aContext)
    {
	super(aContext);
	colorSpaceType = 11;
    }
    
}
