package com.selnorio.pdfprint.color;

import com.selnorio.pdfprint.ImageColorContext;

public class DeviceNPlaceholderSpace extends PdfColorSpace
{
    public DeviceNPlaceholderSpace(ImageColorContext aContext)
    {
	super(aContext);
	colorSpaceType = 11;
    }
    
}
