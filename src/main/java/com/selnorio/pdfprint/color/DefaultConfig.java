package com.selnorio.pdfprint.color;

import com.selnorio.pdfprint.ImageColorContext;

public class DefaultConfig extends BaseConfig
{
    public DefaultConfig(ImageColorContext aContext)
    {
	// configType is set after super() returns, so any value BaseConfig assigned is overwritten.
	super(aContext);
	configType = 11;
    }
    
}
