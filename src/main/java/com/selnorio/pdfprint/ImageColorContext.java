/*
 * Turns PDF color-space text into PdfColorSpace objects and turns raw pixel bytes into
 * BufferedImages, using the rendering hints built in the constructor. createColorSpace reduces its
 * input to one string and codes it with colorSpaceCode. Separation and DeviceN go straight to
 * SeparationColorSpace, and everything else goes to createColorSpaceOfType, which first replaces
 * an Indexed or ICCBased space with its base or alternate space. Pixel conversion has two paths:
 * convertCmykToRgb uses an ICC transform that initColorConversion builds on first use, while
 * cmykToImage and ycckToImage do arithmetic per pixel. The three font maps stay usable until
 * dispose clears and drops them.
 */
package com.selnorio.pdfprint;

import com.selnorio.pdfprint.color.CalGraySpace;
import com.selnorio.pdfprint.color.CalRgbSpace;
import com.selnorio.pdfprint.color.CmykSpace;
import com.selnorio.pdfprint.color.DeviceNSpace;
import com.selnorio.pdfprint.color.GraySpace;
import com.selnorio.pdfprint.color.IccColorSpace;
import com.selnorio.pdfprint.color.LabSpace;
import com.selnorio.pdfprint.color.PatternSpace;
import com.selnorio.pdfprint.color.PdfColorSpace;
import com.selnorio.pdfprint.color.RgbColorSpace;
import com.selnorio.pdfprint.color.SeparationColorSpace;
import com.selnorio.pdfprint.exception.AtPdfException;
import com.selnorio.pdfprint.objects.AtPdfReadUtil;
import com.selnorio.pdfprint.objects.PdfObjectResolver;
import com.selnorio.utils.AtDebug;

import java.awt.RenderingHints;
import java.awt.Transparency;
import java.awt.color.ColorSpace;
import java.awt.color.ICC_ColorSpace;
import java.awt.color.ICC_Profile;
import java.awt.image.BufferedImage;
import java.awt.image.ColorConvertOp;
import java.awt.image.ColorModel;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;
import java.io.InputStream;
import java.io.Serializable;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;


/**
 * Keeps the rendering hints and a lazily built CMYK to sRGB conversion, maps PDF color space
 * descriptions to PdfColorSpace objects, and keeps the font tables: font types, font files and
 * font aliases.
 */
public class ImageColorContext implements Serializable {

  /**
   * The same mutable object is returned by getRenderingHints and used by toRgbImage and the CMYK
   * ICC transform, so changes made through the getter affect both.
   */
  private RenderingHints renderingHints = null;
  private ColorSpace fallbackColorSpace;
  private ColorSpace srgbColorSpace;
  /**
   * Stays null until the first convertCmykToRgb call; initColorConversion assigns it after
   * rgbColorModel, so it is the field that signals the conversion is ready.
   */
  private ColorConvertOp cmykToRgbOp = null;
  private ColorModel rgbColorModel = null;
  private String sentinel = "\uFFFF";
  public String defaultFontName = "Helvetica";
  private boolean enabled = true;
  public boolean debugMode = false;
  private Map fontTypeMap;
  private Map fontFileMap;
  private Map fontAliasMap;

  public ImageColorContext() {

    renderingHints = new RenderingHints(
        RenderingHints.KEY_INTERPOLATION,
        RenderingHints.VALUE_INTERPOLATION_BILINEAR);
    renderingHints.put(RenderingHints.KEY_RENDERING,
                       RenderingHints.VALUE_RENDER_QUALITY);
    renderingHints.put(RenderingHints.KEY_ANTIALIASING,
                       RenderingHints.VALUE_ANTIALIAS_ON);
    renderingHints.put(RenderingHints.KEY_DITHERING,
                       RenderingHints.VALUE_DITHER_ENABLE);
    renderingHints.put(RenderingHints.KEY_COLOR_RENDERING,
                       RenderingHints.VALUE_COLOR_RENDER_QUALITY);
    renderingHints.put(RenderingHints.KEY_FRACTIONALMETRICS,RenderingHints.VALUE_FRACTIONALMETRICS_ON);
    // strokes keep their exact geometry (no shift towards pixel centres)
    renderingHints.put(RenderingHints.KEY_STROKE_CONTROL,RenderingHints.VALUE_STROKE_PURE);

    cmykToRgbOp = null;
    rgbColorModel = null;

    // Hashtable rejects null keys and values, so putFontType, putFontFile and putFontAlias throw on
    // null.
    fontTypeMap     = new Hashtable();
    fontFileMap     = new Hashtable();
    fontAliasMap    = new Hashtable();
  }


  public RenderingHints getRenderingHints(){
    return renderingHints;
  }


//****** color operations ******
  // Codes: 1 gray, 2 RGB, 3 CMYK, 4 CalGray, 5 CalRGB, 6 Lab, 7 ICCBased,
  // 8 Indexed, 9 Pattern, 10 Separation, 11 DeviceN, -1 unknown
  public final int colorSpaceCode(String pdfBytes) {
    int cs;

    // These are substring tests, so the order decides the result. Separation, Indexed and DeviceN
    // come first because their strings name a base space, CalRGB and CalGray precede RGB and Gray, and
    // the last test matches any remaining text that contains a capital G. A null argument throws.
    if (pdfBytes.indexOf("Separation")!=-1){
      // For example, "/Indexed /DeviceRGB 255 12 0 R" returns 8 rather than 2, because the Indexed
      // test runs before the RGB test.
      cs = 10;
    }else if (pdfBytes.indexOf("Indexed") != -1) {
      cs = 8;
    }
    else if (pdfBytes.indexOf("DeviceN") != -1) {
      cs=11;
    }
    else if (pdfBytes.indexOf("DeviceCMYK") != -1 | pdfBytes.indexOf("CMYK") != -1) {
      cs = 3;
    }
    else if (pdfBytes.indexOf("CalGray") != -1) {
      cs = 4;
    }
    else if (pdfBytes.indexOf("CalRGB") != -1) {
      cs = 5;
    }
    else if (pdfBytes.indexOf("Lab") != -1){
      cs = 6;
    }
    else if (pdfBytes.indexOf("ICCBased") != -1) {
      cs = 7;
    }
    else if (pdfBytes.indexOf("Pattern") != -1) {
      cs = 9;
    }
    else if (pdfBytes.indexOf("DeviceRGB") != -1 | pdfBytes.indexOf("RGB") != -1) {
      cs = 2;
    }
    else if (pdfBytes.indexOf("DeviceGray") != -1 | pdfBytes.indexOf("G") != -1) {
      cs = 1;
    }
    else {
      cs = -1;

    }

    return cs;
  }

  /**
   * A non-empty attributeMap takes precedence over the colorSpace string, and an empty map is
   * treated like null; imgColCont is passed on to the space that gets built.
   */
  public final PdfColorSpace createColorSpace(String colorSpace,Map attributeMap, PdfObjectResolver resolver,ImageColorContext imgColCont) {
      String colorSpaceType = "";
      if(attributeMap!=null && attributeMap.size()>0){
          colorSpaceType = AtPdfReadUtil.removeArrayDeleminators((String)attributeMap.get("pdfBytes"));
          // Without a "/" the pdfBytes text holds no name, so the type is built from the map's
          // other keys in their iteration order; keys "pdfBytes" and "CalRGB" give "CalRGB", code
          // 5.
          if(colorSpaceType.indexOf("/")==-1){
              // no name in the pdf bytes, build the type from the keys
              colorSpaceType = "";
              Iterator keys = attributeMap.keySet().iterator();
              while(keys.hasNext()){
                  String key = (String)keys.next();
                  if(!key.equals("pdfBytes")){
                      colorSpaceType += key;
                  }
              }
          }
      }else{
        colorSpaceType = AtPdfReadUtil.removeArrayDeleminators(colorSpace);
      }

      int colorSpaceCode = colorSpaceCode(colorSpaceType); // find its code
      // Separation and DeviceN are both handled here, so createColorSpaceOfType builds a
      // DeviceNSpace only when it is called directly or when an Indexed or ICCBased base codes as
      // 11.
      if(colorSpaceCode==10 || colorSpaceCode==11){
        return new SeparationColorSpace(resolver,colorSpaceType,attributeMap,imgColCont);
      }

      return createColorSpaceOfType(colorSpaceType,colorSpaceCode,attributeMap,resolver,imgColCont);

  }



    /**
     * Takes a space already coded by colorSpaceCode, swaps Indexed for its base space and ICCBased
     * for its alternate space, builds the matching PdfColorSpace, and then attaches the Indexed
     * lookup table to it. attributesMap must be non-null for the CalGray, CalRGB and Lab branches
     * and for the inline-array Indexed case.
     */
    public final PdfColorSpace createColorSpaceOfType(String colorSpace, int colorSpaceType,Map attributesMap,PdfObjectResolver resolver,ImageColorContext imageColorContext){

        boolean isIndexed = false;
		String lookup="";
		String hival="";

     // we might have a color space dictionary like << />DeviceRGB >>
     if(attributesMap==null && colorSpace.indexOf("<<")!=-1){
       // An inline dictionary is parsed into a map so that the Cal and Lab branches below can read
       // their entries.
       attributesMap = AtPdfReadUtil.directValuesToMap(colorSpace);
     }

     // Any code without a branch below, such as -1 or an Indexed base that codes as 8 or 10,
     // leaves this RGB default in place.
     PdfColorSpace space = new RgbColorSpace(imageColorContext);//default
     if(colorSpaceType==8){ // Indexed
         isIndexed = true;
         // Tokens come after "/Indexed", split at spaces and "]": base, hival, lookup. For
         // "/Indexed /DeviceRGB 255 12 0 R" they are "/DeviceRGB", "255" and "12", and the loop at
         // 375 adds "0 R".
         colorSpace = colorSpace.substring(colorSpace.indexOf("/Indexed") + 8, colorSpace.length()).trim();
         StringTokenizer st = new StringTokenizer(colorSpace, "] ");
         colorSpace = st.nextToken();
         // A "[" token means the base is an inline array, so its name is rebuilt from the
         // attribute map's keys, as in createColorSpace.
         if(colorSpace.equals("[")){
             //for cases like this {/ICCBased|N 3|Range [0 1 0 1 0 1]}}
             colorSpace="";
             Iterator keys = attributesMap.keySet().iterator();
             while(keys.hasNext()){
                 String key = keys.next().toString();
                 if(!key.equals("pdfBytes")){
                     colorSpace+=key;
                 }
             }
         }
         hival = st.nextToken();
         lookup = st.nextToken();
         // A lookup token of "R" means the base itself was a reference. For "/Indexed 7 0 R 255 12
         // 0 R", "7 0 R" is resolved, and the next two tokens are re-read as hival "255" and
         // lookup "12".
         if(lookup.equals("R")){
             // the base color space is an indirect reference
             StringBuffer refId = new StringBuffer(colorSpace);
             refId.append(" ").append(hival).append(" ").append("R");
             Map mapp = resolver.getObjectMap(refId.toString(),true,null);
             colorSpace = AtPdfReadUtil.removeArrayDeleminators((String)mapp.get("pdfBytes")).trim();
             // Empty pdfBytes means the resolved object is a dictionary, so its key names form the
             // base and its map replaces attributesMap for the Cal and Lab branches.
             if(colorSpace.length()==0){
               attributesMap = mapp;
               colorSpace ="";
               Iterator keys = mapp.keySet().iterator();
               while(keys.hasNext()){
                   String key = keys.next().toString();
                   if(!key.equals("pdfBytes")){
                       colorSpace+=key;
                   }
               }
             }
					hival = st.nextToken();
             lookup = st.nextToken();
         }
         while(st.hasMoreTokens()) lookup= lookup + " " +st.nextToken();
         // Recoding with the base name makes the branches below build the base space, and the
         // lookup table is added to that space at the end.
         colorSpaceType = colorSpaceCode(colorSpace); // then we take alternate colorspace to this indexed
     }

     if (colorSpaceType==7){// ICCBased
        // The text after "/ICCBased" is either an indirect reference, whose resolved object
        // provides "Alternate", or the alternate space written inline.
        String trimmed = colorSpace.substring(colorSpace.indexOf("/ICCBased")+9);
        int end = trimmed.indexOf("]");
        if(end!=-1) trimmed = trimmed.substring(0,end -1);
        String alternate ="";
        // an indirect reference to the ICC stream, e.g. {/ICCBased 42 0 R }
        if ( trimmed.indexOf(" R")!=-1){
            Map tmp = resolver.getObjectMap(trimmed.trim(), false, null);
            alternate = (String)tmp.get("Alternate");
        }else{
            alternate = trimmed.trim();
        }

        // An alternate longer than one character replaces the ICCBased space, so with "/ICCBased
        // 42 0 R" and Alternate "/DeviceRGB" an RgbColorSpace is built; IccColorSpace is built
        // only when no alternate is found.
        if(alternate!=null && alternate.length()>1){
            colorSpace = alternate;
            colorSpaceType = colorSpaceCode(colorSpace);// now the alternate colorspace not ICCBased
        }
     }


        if(colorSpaceType==1){//gray
            space = new GraySpace(imageColorContext);
        }else if(colorSpaceType==2){ //"/DeviceRGB"
            space = new RgbColorSpace(imageColorContext);
        }else if(colorSpaceType==3){ // "/DeviceCMYK"
            space = new CmykSpace(imageColorContext);
        }else if(colorSpaceType==4){ //CalGray
            // Entries are read from a nested "CalGray" map when there is one, otherwise from the
            // attribute map itself, and each value is passed through resolver.resolveValue.
            Object calGray = attributesMap.get("CalGray");
            if(calGray==null) calGray = attributesMap;
            String wp = resolver.resolveValue((String)((Map)calGray).get("WhitePoint"));
            String bp = resolver.resolveValue((String)((Map)calGray).get("BlackPoint"));
            String gamma = resolver.resolveValue((String)((Map)calGray).get("Gamma"));
            space = new CalGraySpace(wp,bp,gamma,imageColorContext);
        }else if(colorSpaceType==5){ //CalRGB
            Object calRGB = attributesMap.get("CalRGB");
            if(calRGB==null) calRGB = attributesMap;
            String wp = resolver.resolveValue((String)((Map)calRGB).get("WhitePoint"));
            String bp = resolver.resolveValue((String)((Map)calRGB).get("BlackPoint"));
            String matrix = resolver.resolveValue((String)((Map)calRGB).get("Matrix"));
            String gamma = resolver.resolveValue((String)((Map)calRGB).get("Gamma"));
            space = new CalRgbSpace(wp,bp,matrix,gamma, imageColorContext);
        }else if(colorSpaceType==6){ //LAB
            Object lab = attributesMap.get("Lab");
            if(lab==null) lab = attributesMap;
            String wp = resolver.resolveValue((String)((Map)lab).get("WhitePoint"));
            String bp = resolver.resolveValue((String)((Map)lab).get("BlackPoint"));
            String range = resolver.resolveValue((String)((Map)lab).get("Range"));
            space = new LabSpace(wp,bp,range,imageColorContext);
        }else if(colorSpaceType==7){ // ICCBased
            space = new IccColorSpace(resolver, colorSpace, imageColorContext);
        }else if (colorSpaceType ==9) { // Pattern
           space = new PatternSpace(imageColorContext);
        }else if (colorSpaceType ==11) {//DeviceN
             space = new DeviceNSpace(imageColorContext);
        }

		//create IndexedColors based on
        if(isIndexed){
            // hival must be numeric or parseInt throws. A lookup ending in " R" is fetched as
            // stream bytes, and any other lookup is parsed as inline text against the base name.
            int hivalue = Integer.parseInt(hival);
            if(lookup.endsWith(" R")){
                byte [] lookupBytes = resolver.getStreamBytes(lookup);
                space.setLookupTable(lookupBytes, hivalue);
            }else{
                space.parseLookupTable(lookup, colorSpace, hivalue);
            }
        }

        return space;
  }



  /**
   * Builds a 4-band, 8-bit interleaved image in the given color space. It returns null for an
   * invalid size and also when construction throws, after logging the error.
   */
  public BufferedImage createImage(int width, int height, byte[] colorData, ColorSpace colorSpace) {

    BufferedImage image = null;
    if (!isValidImageSize(width, height, 4)) {
        return image;
    }
    try {
        // pad short data to the full raster size
        int imgLen = width*height*4;
        if(colorData.length<imgLen){
            byte[] newbyte = new byte[imgLen];
            System.arraycopy(colorData, 0, newbyte, 0, colorData.length);
            colorData = newbyte;
        }

      WritableRaster raster = Raster.createInterleavedRaster(new
          DataBufferByte(colorData, colorData.length),
          width, height,
          4 * width,
          4,
          new int[] {0, 1, 2, 3},
          null);
      ComponentColorModel cm = new ComponentColorModel(
          colorSpace,
          new int[] {8, 8, 8, 8}, false, false, Transparency.OPAQUE,
          DataBuffer.TYPE_BYTE);

      image = new BufferedImage(cm, raster, false, null);

    }
    catch (Exception e) {
		AtDebug.debug(e);
    }

    return image;
  }

  public BufferedImage createImageFromBuffer(int width, int height,
                                DataBuffer dataBuffer, ColorSpace
                                colorSpace) {
	BufferedImage image = null;
	// Unlike createImage, this does no size check or padding, so dataBuffer must already hold
	// 4*width*height elements; otherwise the exception is logged and null is returned.
	try {
	  WritableRaster raster = Raster.createInterleavedRaster(dataBuffer,
		  width, height,
		  4 * width,
		  4,
		  new int[] {0, 1, 2, 3},
		  null);
	  ComponentColorModel cm = new ComponentColorModel(
		  colorSpace,
		  new int[] {8, 8, 8, 8}, false, false, Transparency.OPAQUE,
		  DataBuffer.TYPE_BYTE);

	  image = new BufferedImage(cm, raster, false, null);

	}
	catch (Exception e) {
	  AtDebug.debug(e);
	}

	return image;
  }


  // converts packed CMYK bytes to packed RGB bytes with the bundled CMYK profile
  public byte[] convertCmykToRgb(byte[] cmykData, ColorSpace colorSpace) {
    try {
      if(colorSpace==null) colorSpace = fallbackColorSpace;
      byte [] rgbData =null;
      // The data is treated as one row of N pixels, so trailing bytes beyond a multiple of 4 are
      // ignored; for example, 10 bytes give 2 pixels and 6 output bytes.
      int N = cmykData.length / 4;
      int M = 1;

      // cmyk image data -> interleaved raster
      WritableRaster cmykRaster =
          Raster.createInterleavedRaster(
              new DataBufferByte(cmykData, cmykData.length),
              N, M, 4 * N, 4, new int[] {0, 1, 2, 3}, null);

      // convert
      if (cmykToRgbOp==null){
           // An AtPdfException from a failed initialisation is caught below, so the method then
           // returns the CMYK input unchanged instead of 3*N RGB bytes.
           initColorConversion();
        }

      // destination raster
      WritableRaster rgbRaster = rgbColorModel.createCompatibleWritableRaster(N, M);

      cmykToRgbOp.filter(cmykRaster, rgbRaster);

      rgbData = new byte[N*M*3];
      DataBuffer buffer = rgbRaster.getDataBuffer();
      // rgbColorModel is byte-based, so each element read here is in 0..255 and fits in the byte
      // cast.
      for (int i=0,len=rgbData.length; i < len; i++ ){
        rgbData[i] = (byte)buffer.getElem(i);
      }

      return rgbData;
    }
    catch (Exception ex) {
      AtDebug.debug(ex);
    }
    return cmykData;
  }

  public final BufferedImage toRgbImage(BufferedImage image){
      BufferedImage img2 = image;
         // An image that is already TYPE_INT_RGB is returned as is, with no copy made.
         if(image.getType()!=BufferedImage.TYPE_INT_RGB){
             try {
                 img2 = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
                 ColorConvertOp op = new ColorConvertOp(renderingHints);
                 op.filter(image,img2);
                 return img2;
             } catch (Exception e) {
                 AtDebug.debug(e);
             }
         }
         return img2;
     }

     public final BufferedImage toArgbImage(BufferedImage image){
         BufferedImage img2 = image;
         if(image.getType()!=BufferedImage.TYPE_INT_ARGB){
             try {
                 img2 = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_ARGB);
                 // Passing null hints lets ColorConvertOp use its defaults, unlike toRgbImage,
                 // which passes this context's hints.
                 ColorConvertOp op = new ColorConvertOp(null);
                 op.filter(image,img2);
                 return img2;

             } catch (Exception e) {
                 AtDebug.debug(e);
             }
         }
         return img2;
     }


  public final BufferedImage cmykToImage(byte[] buffer, int width, int height) {
      BufferedImage img = null;
      if (!isValidImageSize(width, height, 4)) {
          return img;
      }
      // Only whole 4-byte pixels within width*height are read, so a short buffer leaves the
      // remaining pixels at zero; a 2x1 image with 5 bytes converts one pixel and leaves the
      // second black.
      int len = Math.min(width*height*4, buffer.length - buffer.length % 4);// Cmyk
      byte[] rgbData = new byte[width*height*3];
      double dk, dy, dm, dc, r, g, b, white, cyan, magenta, yellow, red, green, blue;
      int xx = 0;
      for (int i = 0; i < len;) {
          dc = (double) (buffer[i++] & 255) / 255;
          dm = (double) (buffer[i++] & 255) / 255;
          dy = (double) (buffer[i++] & 255) / 255;
          dk = (double) (buffer[i++] & 255) / 255;
          // fold black into the other inks
          dc = clamp(dc+dk);
          dm = clamp(dm+dk);
          dy = clamp(dy+dk);
          // weights of the ink combinations
          white = (1-dc) * (1-dm) * (1-dy);
          cyan = (dc) * (1-dm) * (1-dy);
          magenta = (1-dc) * (dm) * (1-dy);
          yellow = (1-dc) * (1-dm) * (dy);
          red = (1-dc) * (dm) * (dy);
          green = (dc) * (1-dm) * (dy);
          blue = (dc) * (dm) * (1-dy);

          r = clamp(white + 0.9137*magenta + 0.9961*yellow + 0.9882*red);
          g = clamp(white + 0.6196*cyan + yellow + 0.5176*green);
          b = clamp(white + 0.7804*cyan + 0.5412*magenta + 0.0667*red + 0.2118*green + 0.4863*blue);

          rgbData[xx++] = (byte) (255 * r);
          rgbData[xx++] = (byte) (255 * g);
          rgbData[xx++] = (byte) (255 * b);


     }

      try {
          int[] bandOffsets = {0,1,2};
          DataBufferByte buf = new DataBufferByte(rgbData,rgbData.length);
          img = new BufferedImage(width,height,BufferedImage.TYPE_INT_RGB);
          WritableRaster raster = Raster.createInterleavedRaster(buf,width,height,width*3,3,bandOffsets,null);
          img.setData(raster);
      } catch (Exception e) {
          AtDebug.debug(e);
      }
      return img;
     }

  public final BufferedImage ycckToImage(DataBuffer buffer, int width, int height,boolean isTransparent) {
      BufferedImage img = null;
      if (!isValidImageSize(width, height, 4)) {
          return img;
      }
      int available = buffer.getSize();
      // As in cmykToImage, only whole 4-value pixels within the image are read, and the remaining
      // output pixels stay at zero.
      int len = Math.min(width*height*4, available - available % 4);// Cmyk or Ycck
      byte[] rgbData = new byte[width*height*3];
      double luma, cb, cr,k,rc,gc,bc;
      int r = 0, g = 0, b = 0;
      // previous pixel, to skip recomputing repeated colors
      double lastLuma = -1, lastCb = -1.12, lastCr = -1.12, lastK = -1.21;
      int xx = 0;
      for (int i = 0; i < len;) {
          luma = buffer.getElemDouble(i++);
          cb = buffer.getElemDouble(i++);
          cr = buffer.getElemDouble(i++);
          k = buffer.getElemDouble(i++);
          if(lastLuma != luma || lastCb != cb || lastCr != cr || lastK != k ){
              lastLuma = luma; lastCb = cb; lastCr = cr; lastK = k;
              // This is YCbCr to RGB with K subtracted from luma; luma 200, Cb 128, Cr 128 and K
              // 50 give 150,150,150.
              rc = luma-k+ 1.402 * (cr - 128);
              gc = luma-k- 0.34414 * (cb - 128) - 0.71414 * (cr - 128);
              bc = luma-k+ 1.772 * (cb - 128);
              r = clampToInt(rc);
              g = clampToInt(gc);
              b = clampToInt(bc);
              // Full luma with equal Cb and Cr is forced to pure white whatever K is.
              if(  luma==255f && cb==cr) {
                  r=g=b=255;
              }
          }
          rgbData[xx++] = (byte) r;
          rgbData[xx++] = (byte) g;
          rgbData[xx++] = (byte) b;
     }

      try {
          int[] bandOffsets = {0,1,2};
          DataBufferByte buf = new DataBufferByte(rgbData,rgbData.length);
          img = new BufferedImage(width,height,BufferedImage.TYPE_INT_RGB);

          WritableRaster raster = Raster.createInterleavedRaster(buf,width,height,width*3,3,bandOffsets,null);
          img.setData(raster);
      } catch (Exception e) {
          AtDebug.debug(e);
      }
      return img;
     }

     private final int clampToInt(double value){
         // The cast truncates toward zero before clamping: 255.9 gives 255, -0.5 gives 0 and 300
         // gives 255.
         int i = (int)value;
         return (i < 0) ? 0 : (i > 255) ? 255 : i;
     }

     private static boolean isValidImageSize(int width, int height, int components){
         // The product is computed in long, so 40000x40000x4 (6.4e9) is rejected instead of
         // wrapping around; zero or negative sizes are rejected too.
         return width > 0 && height > 0
                 && (long) width * height * components <= Integer.MAX_VALUE;
     }

  public final BufferedImage convertImageType(BufferedImage image,int type){
    BufferedImage img2 = image;
    try {
        // Unlike toRgbImage and toArgbImage, this always makes a new image, even when the type
        // already matches.
        img2 = new BufferedImage(image.getWidth(), image.getHeight(), type);
        ColorConvertOp op = new ColorConvertOp(null);
        op.filter(image,img2);
        return img2;

    } catch (Exception e) {
        AtDebug.debug(e);
    }
    return img2;
}



  void initColorConversion() throws AtPdfException{
    // The CMYK profile is loaded from the classpath and sRGB is the target. Any failure becomes an
    // AtPdfException and leaves cmykToRgbOp unset, so the next convertCmykToRgb call tries again.
    try (InputStream profile = this.getClass().getResourceAsStream("/com/selnorio/pdfprint/resources/cmm/cmyk.icm")) {
        ICC_Profile iccProfile = ICC_Profile.getInstance(profile);
        ICC_ColorSpace iccColorSpace = new ICC_ColorSpace(iccProfile);
        ICC_Profile iccSRGBProfile = ICC_Profile.getInstance(ColorSpace.CS_sRGB);
        srgbColorSpace = new ICC_ColorSpace(iccSRGBProfile);
        // One component per color + no alpha; unsigned bytes
        rgbColorModel = new ComponentColorModel(
                srgbColorSpace,
                new int[] {8, 8, 8},
                false, false, Transparency.OPAQUE,
                DataBuffer.TYPE_BYTE);
        cmykToRgbOp = new ColorConvertOp(iccColorSpace, srgbColorSpace, renderingHints);
    } catch (Exception e) {
        AtDebug.debug(e);
        throw new AtPdfException(e.getMessage());
    }

  }

private double clamp(double value){
    if(value < 0) value = 0;
    if(value > 1) value = 1;
    return value;
}



public void setSentinel(String sentinel) {
    this.sentinel = sentinel;
}



public String getSentinel(){
    return this.sentinel;
}


public void setDefaultFontName(String defaultFontName){
    this.defaultFontName = defaultFontName;
}

public String getDefaultFontName(){
    return this.defaultFontName;
}


public void setEnabled(boolean enabled){
    this.enabled = enabled;
}

public  boolean isEnabled(){
    return this.enabled;
}



public boolean isDebugMode() {
    return debugMode;
}



public void setDebugMode(boolean debugMode){
    this.debugMode = debugMode;
}


public void putFontType(Object fontName,Object fontType){
   fontTypeMap.put(fontName,fontType);
}


public Map getFontTypeMap(){
    return fontTypeMap;
}

public void putFontFile(Object fontName,Object fontFile){
   fontFileMap.put(fontName,fontFile);
}

public Map getFontFileMap(){
    return fontFileMap;
}


public void putFontAlias(Object alias,Object fontName){
   fontAliasMap.put(alias,fontName);
}


public Map getFontAliasMap(){
  return fontAliasMap;
}



public void dispose(){
    // After this the put methods throw NullPointerException and the getters return null, and a
    // second dispose call throws on the null maps.
    fontTypeMap.clear();
    fontFileMap.clear();
    fontAliasMap.clear();

    fontTypeMap = null;
    fontFileMap = null;
    fontAliasMap=null;
}

}
