package com.selnorio.pdfprint.color;

import com.selnorio.pdfprint.ImageColorContext;

public class DefaultConfig extends PdfColorSpace
{
    public DefaultConfig(ImageColorContext aContext)
    {
	super(aContext);
	colorSpaceType = 11;
    }
    
}
