package com.selnorio.pdfprint.forms;

import com.selnorio.pdfprint.ContentStreamHandler;
import com.selnorio.pdfprint.PdfPageRenderer;
import com.selnorio.pdfprint.exception.AtPdfException;
import com.selnorio.utils.AtDebug;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class PageResources extends ContentStreamHandler 
{
    
    
    /**patterns read from the resources (shadings go to the inherited map)*/
    private Map patterns=new HashMap();
    
    public PageResources(PdfPageRenderer renderer) 
    {
        super(renderer);
        
        
    }
    
    /**release any resources used - caller should remove reference so can be gc'd*/
    public void release()
    {
        super.release();
        
        
        
        // The null checks let release() be called more than once. After release, a shading or
        // pattern load throws, and the catch in loadResources only logs it.
        if(patterns!=null){
            patterns.clear();
            patterns=null;
        }
        
        
        if(shadings!=null){
            shadings.clear();
            shadings=null;
        }
        
    }
    
    /**
     * load resources and add to resources table as used for page/form etc*/
    public void loadResources(Map resources) throws AtPdfException{
        
        //page colorspaces
        Map colorSpaces=(Map) resources.get("ColorSpace");
        if(colorSpaces!=null)
            loadColorSpaces(colorSpaces);
        
        //fonts
        Map fonts=(Map) resources.get("Font");
        if(fonts!=null){
            loadFonts(false,fonts,false);
        }
        
        //Form XObjects
        Map xobjects=(Map) resources.get("XObject");
        if(xobjects!=null){
            loadXObjects(xobjects);
        }
        
        // Shading and pattern errors are logged and swallowed. Color space, font and XObject
        // errors propagate as AtPdfException.
        try {
            
            //shadings
            Map shadings=(Map) resources.get("Shading");
            
            if(shadings!=null){
                
                loadShadings(shadings);
            }
            
            //patterns
            Map patterns=(Map) resources.get("Pattern");
            if(patterns!=null){
                
                loadPatterns(patterns);
            }
        } catch (Throwable e) {
            AtDebug.debug(e);
        }
        
    }
    /**add shading objects to master list*/
    private final void loadShadings(Map newShadings) {
        //add each shading
        for(String key : (Set<String>) newShadings.keySet()){ //name of shading
            Object newShading=newShadings.get(key); //get object
            
            Map shadeObj;
            // A value ending in " R" is an indirect reference and is resolved first; anything else
            // must already be a Map.
            if(newShading instanceof String && newShading.toString().endsWith(" R"))
                shadeObj=objectReader.resolveReference((String)newShading,false,null);
            else
                shadeObj=(Map) newShading;
            
            //put on stack 
            HashMap values=new HashMap();
            objectReader.resolveValues(shadeObj,values,null,null,null);
            
            // Entries are keyed by resource name, so a later load with the same name replaces the
            // earlier one.
            shadings.put(key,values);
        }
    }
    /**add pattern objects to master list*/
    private final void loadPatterns(Map newPatterns) {
        //add each pattern
        for(String key : (Set<String>) newPatterns.keySet()){ //name of pattern
            
            // Patterns are kept as unresolved strings; a non-String value throws
            // ClassCastException.
            String value=(String)newPatterns.get(key);
            patterns.put(key,value);
        }
    }
}
