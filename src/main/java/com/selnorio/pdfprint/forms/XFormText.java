/*
 * Gets the text from an XForm's decoded content stream. It loads the form's resources into the
 * shared PageResources, runs the stream against a throwaway 2x2 image graphics, and joins the text
 * segments that carry a non-null flag. It also records the font name and size of the last text
 * segment, which the getters return after extractText. With the no-argument constructor, resources
 * stays null: the resulting exceptions are caught and extractText returns null.
 */
package com.selnorio.pdfprint.forms;

import com.selnorio.pdfprint.PageDisplayList;
import com.selnorio.pdfprint.objects.PdfObjectResolver;
import com.selnorio.utils.AtDebug;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.Serializable;
import java.util.Map;
import java.util.Vector;

/**
 * 
 * <p><b>Description:</b><br>
 * This code is used to get the Text from the content stream of an XForm object.</p>
 *
 */
public class XFormText implements Serializable
{
    private int lineSpacing;
    private int charSpacing;
    
    protected PdfObjectResolver document;
    protected PageDisplayList context;
    protected PageResources resources;    

    /**
     * Both are overwritten on every extractText call and are null when no text segment was found.
     */
    private String fontName;
    private Integer fontSize;

    public XFormText(PdfObjectResolver document, PageDisplayList context, PageResources resources)
    {        
        this.document=document;
        this.context=context;
        this.resources=resources;
	lineSpacing=20;
	charSpacing=20;
    }
    public XFormText()
    {	
	lineSpacing=20;
	charSpacing=20;
    }
    
    
    /**
     * extract text from XFormObject
     * 
     * @return the extracted text, or null if there is none
     */
    public Object extractText(Map XformObject){
	Object text = null;
	
	// Scratch drawing target, so that parsing the form stream produces no visible output.
	Graphics2D imageG = (Graphics2D) new BufferedImage(2, 2, BufferedImage.TYPE_INT_RGB).getGraphics();
	
	try {
	    
	    // If loading resources fails, the error is logged and extraction still goes on with
	    // whatever resources are already loaded.
	    Object res=XformObject.get("Resources");
	    if(res!=null)
		resources.loadResources(document.resolveResources(res));
	} catch (Throwable e) {
	    AtDebug.debug("Problem reading resources in XForm Object");			
	    AtDebug.debug(e);
	}
	
	
	StringBuffer textStringBuffer = null;
	Vector end_text_vector = null;
	Vector flag_vector=null;
	Vector font_name_vector=null;
	Vector font_size_vector=null;
	String font_name=null;
	Integer font_size=null;
	try {
		
	    
	    byte[] stream=(byte[]) XformObject.get("DecodedStream");
	    
	    if(stream!=null){
		resources.resetState();
		
		// parse the stream against a scratch image, then restore the previous graphics
		Graphics2D old=resources.getGraphics();
		
		resources.setGraphics(imageG);
		// The finally block puts back the caller's graphics even if processStream throws.
		try {
		    resources.processStream(stream);
		} finally {
		    resources.setGraphics(old);
		}
		
		
		//textStringBuffer now holds the Text from the object stream
		textStringBuffer = new StringBuffer();
		end_text_vector = resources.getTextSegments();
		flag_vector=resources.getTextFlags();
		font_name_vector=resources.getFontNames();
		font_size_vector=resources.getFontSizes();
		if(end_text_vector!=null){
		    // Segments, flags, font names and sizes are read at the same index, so the four
		    // vectors must stay parallel. Entries that are not StringBuffers are skipped.
		    for(int ii=0; ii<end_text_vector.size() ; ii++){
			Object obj=end_text_vector.get(ii);
			if(obj instanceof StringBuffer){
			    String flag=(String)flag_vector.get(ii);
			    // A segment with a null flag adds no text but still updates the saved font name
			    // and size.
			    if(flag!=null){
				textStringBuffer.append(obj.toString());
			    }
			    
			    // Save font name and size
			    font_name=(String)font_name_vector.get(ii);
			    font_size=(Integer)font_size_vector.get(ii);
			}
		    }
		    // Only one trailing newline is removed, so "A\nB\n" becomes "A\nB".
		    if(textStringBuffer.length()>0 && textStringBuffer.charAt(textStringBuffer.length()-1) == '\n') // strip out \n at end
		    {
			textStringBuffer.deleteCharAt(textStringBuffer.length() - 1);
		    }
		}
	    }			
	} catch (Throwable e) {
	    AtDebug.debug(e);
	}    	
	
	// An empty buffer gives null instead of "".
	if(textStringBuffer !=null && textStringBuffer.length()>0){
	    text = textStringBuffer.toString();
	}
	// These are set even after a failure, so they always reflect the latest call.
	this.fontName = font_name;
	this.fontSize = font_size;
	return text;
    }
    public String getFontName() {
        return fontName;
    }
    public Integer getFontSize() {
        return fontSize;
    }
    

}
