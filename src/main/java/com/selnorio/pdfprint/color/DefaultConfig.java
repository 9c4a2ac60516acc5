package com.selnorio.pdfprint.color;

import com.selnorio.pdfprint.ImageColorContext;

public class DefaultConfig extends BaseConfig
{
    public DefaultConfig(ImageColorContext aContext)
    {
	super(aContext);
	colorSpaceType = 11;
    }
    
}
