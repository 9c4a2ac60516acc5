/*
 * Loads a PDF through a PdfObjectResolver, walks its catalog and page tree to index each leaf page
 * with its boxes, rotation and inherited resources, reads AcroForm fields, and paints one page at
 * a time onto a Graphics for printing. Each load method builds a parser and then runs
 * parseCatalog, which fills pageObjects, resources, pageBoxes and pageInfo keyed by 1-based page
 * number, counts the pages, and then calls readAcroForm. readAcroForm sets up the form manager and
 * annotation list when it meets an /Annot field. renderPage looks up those maps, builds a
 * transform from PDF space to the printer page, and draws background, content and then forms
 * through a PageResources. Font lookup goes through the shared ImageColorContext, which
 * registerStandardFonts, mapFontAliases and addFontDirs fill, and close releases the parser and
 * the cached maps.
 */
package com.selnorio.pdfprint;

import com.selnorio.pdfprint.exception.AtPdfException;
import com.selnorio.pdfprint.fonts.AtPdfStandardFontInfo;
import com.selnorio.pdfprint.forms.FormFieldList;
import com.selnorio.pdfprint.forms.FormFieldRenderer;
import com.selnorio.pdfprint.forms.PageResources;
import com.selnorio.pdfprint.objects.AtPdfReadUtil;
import com.selnorio.pdfprint.objects.DomBuilder;
import com.selnorio.pdfprint.objects.NameIndex;
import com.selnorio.pdfprint.objects.PageBox;
import com.selnorio.pdfprint.objects.PdfDocumentPrintable;
import com.selnorio.pdfprint.objects.PdfObjectResolver;
import com.selnorio.pdfprint.objects.ResourceLoader;
import com.selnorio.utils.AtComponentUtil;
import com.selnorio.utils.AtDebug;
import com.selnorio.utils.AtStringUtil;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.SystemColor;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.RepaintManager;

import org.w3c.dom.Document;

/**
 * Holds the state of one loaded document: the parse methods fill the maps below and renderPage
 * reads them. Loading again replaces the parser but reuses the same maps without clearing them.
 */
public final class PdfPageRenderer  implements PdfDocumentPrintable
{

    //Map of values from catalogue  - saves looking up kids if inherit
    private Map catalogEntries;
    /**
     * Page number, as a 1-based Integer, to the indirect reference text of that leaf page node.
     * parsePageTree fills it only for leaves, and renderPage reads it to fetch the page
     * dictionary.
     */
    private Map pageObjects;
    //page number -> resources of its nearest ancestor that has them
    private Map resources;
    private Map objectCache;
    /**
     * Reference text taken from the catalog Metadata entry during parseCatalog.
     */
    private String metadataRef;

    //boxes on the page
    private Hashtable pageBoxes = new Hashtable();

    //page tree nodes already read while walking the page tree
    private final Set<String> visitedPageNodes = new HashSet<String>();

    //per-page rotation and box information
    private PageBox pageInfo = new PageBox();

    /**
     * Handed to PageResources.setup. renderPage replaces it with the list created by each new
     * PageResources.
     */
    private PageDisplayList displayList;
    /**
     * Created by readAcroForm on the first /Annot field and cleared by releaseAll.
     */
    private FormFieldRenderer formManager;
    /**
     * Created together with formManager in readAcroForm, and dropped again by discardAnnotations.
     */
    private FormFieldList annotationReader;
    /**
     * Created lazily, either by readAcroForm for form documents or by renderPage. renderPage
     * flushes and finishes it after each page it handles.
     */
    private PageResources contentHandler;
    /**
     * Replaced by each load call and set to null by close. The status queries fall back to false
     * while it is null.
     */
    private PdfObjectResolver pdfParser;
    /**
     * Maps each leaf page reference to its page number, and is passed to readFormField and to
     * DomBuilder.build.
     */
    private NameIndex pageIndex;

    /**
     * Font aliases, font files and rendering hints, shared with the display list. releaseAll
     * disposes of it and sets it to null.
     */
    private ImageColorContext fontRegistry;
    private Object outlines;

    //flag to show if we have found PDF outlines in doc
    private boolean hasOutlines;

    /**
     * Page range for renderPage. A lastPage of -1 means no upper limit, and in that case
     * renderPage treats pg as zero-based and adds 1 to it.
     */
    private int firstPage, lastPage;
    private ResourceLoader resourceLoader;

    /**
     * Both values are passed unchanged to every PageResources.setup call.
     */
    private boolean antialiased = true;
    private int renderFlags = 7;
    /**
     * pageCount is the number of leaf pages found. pageCounter is the running 1-based number of
     * the next leaf during the page tree walk and is reset to 0 afterwards.
     */
    private int pageCount,pageCounter;
    /**
     * Platform separator appended to font folder paths that end in neither a slash nor a
     * backslash, so loadTtfDir can join the folder and the file name directly.
     */
    private String fileSeparator=null;

    /**
     * Starts with no parser and no pages. lastPage is -1, so renderPage uses its open-ended
     * numbering, and the fresh font registry is shared with the display list.
     */
    public PdfPageRenderer()
    {
  		fileSeparator = System.getProperty("file.separator");
  		
        fontRegistry = new ImageColorContext();
        displayList = new PageDisplayList(fontRegistry);
        pageIndex = new NameIndex();
        outlines = null;
        hasOutlines = false;
        firstPage = 0;
        lastPage = -1;
        resourceLoader = new ResourceLoader();
        pageCount = 0;
        pageObjects = new Hashtable();
        resources = new Hashtable();
        objectCache = new Hashtable();
        catalogEntries = new Hashtable();
    }


    /**
     * Only the annotation list is dropped here and formManager is kept. Form painting comes back
     * only when a later reparse runs readAcroForm and creates a new annotation list.
     */
    public final void discardAnnotations(boolean isLinkOff)
    {
        if (this.annotationReader != null)
        {
            this.annotationReader = null;
        }
        // The resource loader is released only when isLinkOff is true. Without the annotation
        // list, renderPage stops painting form fields.
        if (this.resourceLoader != null && isLinkOff)
        {
            this.resourceLoader.release();
        }
    }


    /**
     * Leaf page count from the last parseCatalog, 0 before any load.
     */
    public final int getPageCount()
    {
        return this.pageCount;
    }

    /**
     * Returns false when no document is loaded and otherwise the parser's answer.
     */
    public final boolean isEncrypted()
    {
        if (pdfParser != null)
        {
            return pdfParser.isEncrypted();
        }
        return false;
    }

    /**
     * This method and hasObjectStreams both return the parser's isReadable value, and false when
     * no document is loaded.
     */
    public final boolean isCompressed()
    {
        if (pdfParser != null)
        {
            return pdfParser.isReadable();
        }
        return false;
    }

    public final boolean hasObjectStreams()
    {
        if (pdfParser != null)
        {
            return pdfParser.isReadable();
        }
        return false;
    }

    /**
     * Runs parseCatalog again on the current parser without reloading. It does nothing before a
     * load, and any error is logged instead of thrown. The page maps are overwritten key by key
     * rather than cleared first.
     */
    public final void reparse()
    {
        if (pdfParser != null)
        {
            try
            {
                parseCatalog();
            }
            catch (Throwable e)
            {
                AtDebug.debug(e);
            }
        }
    }

    /**
     * Needs a prior load, because it calls pdfParser directly and pdfParser is null until a load
     * has run.
     */
    public final void setPassword(String password)
    {
        pdfParser.setPassword(password);
    }

    /**
     * Each load builds a new parser and parses the catalog again, replacing pdfParser. Parse
     * errors reach the caller.
     */
    public final void load(File file) throws Throwable
    {
        pdfParser = new PdfObjectResolver();
        pdfParser.load(file);
        parseCatalog();
    }

    /**
     * Reads the whole stream into memory in 40 KB chunks, then parses the bytes the same way
     * loadFromBytes does. Any failure is logged and rethrown unchanged.
     */
    public final void loadFromUrl(URL url) throws Throwable
    {
        try (InputStream in = url.openStream())
        {

            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[40 * 1024];
            int n;

            while ((n = in.read(buf)) != -1)
            {
                bos.write(buf, 0, n);
            }

            // The stream is closed before parsing starts. The try-with-resources closes it again
            // on exit.
            in.close();
            bos.close();
            buf = bos.toByteArray();
            AtDebug.debug("openPdfFileFromURL() got bytes: [" + buf.length + "]");
            loadFromBytes(buf);
            AtDebug.debug("Done parsing page info.");

        }
        catch (Throwable e)
        {
            AtDebug.debug(e);
            throw e;
        }
    }

    public final void loadFromBytes(byte[] data) throws Throwable
    {

        pdfParser = new PdfObjectResolver();
        pdfParser.load(data);
        parseCatalog();

    }

    /**
     * Returns null when no document is loaded or the parser throws, because every Throwable is
     * swallowed.
     */
    public final String getPdfVersion()
    {
        try
        {
            return pdfParser.getVersion();
        }
        catch (Throwable e)
        {

        }
        return null;
    }

    /**
     * Returns the live map, not a copy. parsePageTree fills it with media box text keyed by the
     * Type of non-page nodes.
     */
    public final Map getRootDict()
    {
        return this.catalogEntries;

    }


    public final Hashtable getPageBoxes()
    {
        // Shallow copy: callers may add or remove entries freely, but the AtPdfMediaBox values are
        // shared with this renderer.
        return (Hashtable) this.pageBoxes.clone();
    }

    public final ImageColorContext getFontRegistry()
    {
        return this.fontRegistry;
    }


    /**
     * Builds a DOM of the outline tree sized by pageCount. It returns null when the catalog had no
     * Outlines or when the build throws.
     */
    public final Document toDocument()
    {
        DomBuilder dom = new DomBuilder(this.pageCount);
        if (this.outlines != null)
        {
            try
            {
                dom.build(this.outlines, this.pdfParser, this.pageIndex);
                return dom.getDocument();
            }
            catch (Throwable e)
            {
                AtDebug.debug(e);
            }
        }
        return null;
    }

    public final void registerStandardFonts()
    {
    	// The same max bounds both tables, so files_names_bis must be at least as long as
    	// files_names. Keys and values are lowercased, and the second loop runs last, so its entry
    	// wins when both tables hold the same name.
    	int i=0, max = AtPdfStandardFontInfo.files_names.length;
        
    	//Default mappings (lowercase only)
        for (; i < max; i++)
        {
        	//map font name to standard font name
            this.fontRegistry.getFontAliasMap().put(AtPdfStandardFontInfo.files_names_bis[i].toLowerCase(), AtPdfStandardFontInfo.javaFonts[i].toLowerCase());
        }
        
        //Default mappings (lowercase only)
        for (i=0; i < max; i++)
        {
        	//map font name to standard font name
            this.fontRegistry.getFontAliasMap().put(AtPdfStandardFontInfo.files_names[i].toLowerCase(), AtPdfStandardFontInfo.javaFonts[i].toLowerCase());
            // Marks each standard font name in the shared javaFontList, keyed by the name as
            // written rather than lowercased.
            AtPdfStandardFontInfo.javaFontList.put(AtPdfStandardFontInfo.files_names[i],"myFont");  //standard font has been used.   
        }
        
        // TrueType files of TTF_DIRS (or the Windows font folders) for fonts that are not embedded
        this.loadSystemFonts();
    }


    /**
     * Maps each alias, lowercased, to the lowercased target font name. A null array is ignored.
     */
    public final void mapFontAliases(String[] aliases, String fontName)
    {
        if (aliases != null)
        {
            int i = 0, max = aliases.length;
            for (; i < max; i++)
            {
                this.fontRegistry.putFontAlias(aliases[i].toLowerCase(), fontName.toLowerCase());
            }
        }
    }


    /**
     * Loads the .ttf files of each given folder. A null array is only logged, and an error stops
     * the remaining folders and is logged.
     */
    public final void addFontDirs(String[] dirs)
    {
        try
        {
            if (dirs != null)
            {
                for (String dir : dirs)
                {
                    // The separator is added only when neither a slash nor a backslash ends the
                    // path. On a system whose separator is /, fonts becomes fonts/ and fonts/
                    // stays as it is.
                    if ((!dir.endsWith("/")) & (!dir.endsWith("\\")))
                    {
                        dir = dir + this.fileSeparator;
                    }
                    AtDebug.debug(dir + "...as TT font");
                    this.loadTtfDir(dir);
                }
            }
            else
            {
                AtDebug.debug("NULL font argument");
            }
        }
        catch (Throwable e)
        {
            AtDebug.debug(e);
        }
    }

    public final boolean hasOutlines()
    {
        return this.hasOutlines;
    }

    /**
     * After close the maps are null, so a later load or renderPage call throws instead of working.
     */
    public final void close()
    {
        if (pdfParser != null)
        {
            pdfParser.close();
        }
        pdfParser = null;
        releaseAll();
    }

    /**
     * Calls close when the object is collected. close accepts a second call because each field is
     * checked for null before it is released.
     */
    protected void finalize() throws Throwable
    {
        try
        {
            super.finalize();
            this.close();
        }
        catch (Throwable e)
        {
            AtDebug.debug(e);
        }
    }

    /**
     * Releases and sets to null each cached structure in turn, so a repeat call does nothing. A
     * throw from one release is logged and skips every field after it.
     */
    private void releaseAll()
    {

        try
        {
            if (fontRegistry != null)
            {
                fontRegistry.dispose();
                fontRegistry = null;
            }

            if (pageObjects != null)
            {
                pageObjects.clear();
                pageObjects = null;
            }
            if (resources != null)
            {
                resources.clear();
                resources = null;
            }

            if (objectCache != null)
            {
                objectCache.clear();
                objectCache = null;
            }
            if (catalogEntries != null)
            {
                catalogEntries.clear();
                catalogEntries = null;
            }
            if (pageBoxes != null)
            {
                pageBoxes.clear();
                pageBoxes = null;
            }
            if (pageInfo != null)
            {
                pageInfo.dispose();
                pageInfo = null;
            }
            if (displayList != null)
            {
                displayList.clear();
                displayList = null;
            }
            if (formManager != null)
            {
                formManager.clear();
                formManager = null;
            }

            if (annotationReader != null)
            {
                annotationReader.clear();
                annotationReader = null;
            }
            if (contentHandler != null)
            {
                contentHandler.release();
                contentHandler = null;
            }
            if (pageIndex != null)
            {
                pageIndex.reset();
                pageIndex = null;
            }
            this.outlines=null;
        }
        catch (Throwable e)
        {
            AtDebug.debug(e);
        }
    }

  
    /**
     * this actually renders/paints the page
     * @param printerGraphics target graphics
     * @param printerPageFormat printer page format, may be null
     * @param pg page index relative to the first page
     * @param mediaBox box of page requested
     * @param isFitToPrintableArea IN.
     * @param scale target scale
     * @param isLandscape IN - when false, a landscape page switches the page format to LANDSCAPE.
     * @return PAGE_EXISTS or NO_SUCH_PAGE
     * @throws PrinterException
     */
    public final int renderPage(
            Graphics printerGraphics,
            PageFormat printerPageFormat,
            int pg,
            AtPdfMediaBox mediaBox,
            boolean isFitToPrintableArea,
            double scale,
            boolean isLandscape)
            throws PrinterException
    {
        // Maps pg to a page key. It counts down from lastPage when firstPage is above a set
        // lastPage, and otherwise counts up from firstPage. With the defaults, firstPage 0 and
        // lastPage -1, pg 0 gives 0 here and then 1 below, which is the first key parsePageTree
        // stores.
        int currPageNo = -1;
        if ((this.firstPage > this.lastPage) && (this.lastPage != -1))
        {
            currPageNo = (this.lastPage - pg);
        }
        else
        {
            currPageNo = this.firstPage + pg;
        }

        // Page keys start at 1, so the open-ended case shifts the zero-based printer index by one.
        if (this.lastPage == -1)
        {
            currPageNo += 1;
        }

        int pageToPrint = Printable.PAGE_EXISTS;
        // Ends the print job past the last page. For example, with pageCount 3 and lastPage -1, pg
        // 3 gives page 4 and so NO_SUCH_PAGE.
        if (((this.lastPage != -1) & (currPageNo > this.lastPage)) | (currPageNo > this.pageCount))
        {
            return Printable.NO_SUCH_PAGE;
        }

        // A page inside the count but outside a set range returns PAGE_EXISTS without drawing
        // anything.
        if ((this.lastPage == -1) | ((currPageNo >= this.firstPage) & (currPageNo <= this.lastPage)))
        {
            try
            {

                //get current page object reference; the map is the page dictionary.
                String pageRef = (String) this.pageObjects.get(new Integer(currPageNo));

                // A page number with no stored reference draws nothing but still reports
                // PAGE_EXISTS.
                if (pageRef != null)
                {
                    if (this.pdfParser == null)
                    {
                        throw new AtPdfException("PDF file was closed before processing requested pages.");
                    }

                    // Contents is read as a String. A page without Contents skips all the drawing
                    // below.
                    Map pageDict = this.pdfParser.resolveObject(pageRef, false, null);
                    String content = (String) pageDict.get("Contents");
                    Graphics2D g2 =  (Graphics2D) printerGraphics;

                    if (content != null)
                    {
                        // The page's own Resources are resolved here, while the resources map
                        // holds those inherited from the nearest ancestor. setup receives both.
                        Map pageResources = this.pdfParser.resolveResources(pageDict.get("Resources"));
                        // Documents without forms get a new PageResources and a new display list
                        // for every page.
                        if ((this.formManager == null) & (this.annotationReader == null))
                        {

                            this.contentHandler = new PageResources(this);
                            this.displayList = contentHandler.createDisplayList();
                            this.contentHandler.setup(true, this.antialiased, this.renderFlags, 0, this.pageInfo, currPageNo, this.displayList, this.pdfParser, (Map) this.resources.get(new Integer(currPageNo)), pageResources);
                            AtDebug.debug("AtPdfFormStreamDataReader()...NO FORM DATA...new StreamDataReader created.");
                        }
                        else
                        {
                            // For form documents, the PageResources from readAcroForm or from an
                            // earlier page is reused and only set up again for this page.
                            if ((this.contentHandler == null))
                            {
                                this.contentHandler = new PageResources(this);
                                this.displayList = contentHandler.createDisplayList();
                                AtDebug.debug("AtPdfFormStreamDataReader()...printPage()");
                            }
                            this.contentHandler.setup(true, this.antialiased, this.renderFlags, 0, this.pageInfo, currPageNo, this.displayList, this.pdfParser, (Map) this.resources.get(new Integer(currPageNo)), pageResources);
                        }

                        AtDebug.debug("Cached Form elements B4 page loading...");
                        // Flushed before drawing, and flushed again and finished after the page is
                        // drawn.
                        this.contentHandler.flush();

                        //*******Start really rendering the document now ******
                        AtDebug.debug("\nPage Number ("+ currPageNo +")-----Page Rotation="
                        		+ mediaBox.getRotation() );
                        AtDebug.debug("MediaBox="+ mediaBox.getMediaBox() );
                        AtDebug.debug("CropBox="+ mediaBox.getCropBox() );
                        AtDebug.debug("BleedBox="+ mediaBox.getBleedBox() );
                        AtDebug.debug("TrimBox="+ mediaBox.getTrimBox() );
                        AtDebug.debug("ArtBox="+ mediaBox.getArtBox() );
                        
                        
                        // r is the area mapped onto the paper. Its width and height set the scale,
                        // and its origin is shifted to 0,0 by the transforms below.
                        Rectangle2D.Float r = AtPdfReadUtil.getPrintableArea(mediaBox);
                        AtDebug.debug("PrintableArea="+r );

                        double mediaWidth = r.getWidth();
                        double mediaHeight = r.getHeight();

                        // The sign is dropped, so a Rotate of -90 takes the 90 branch.
                        int rotation = Math.abs(mediaBox.getRotation());
                        double currScale = scale;

                        //media content presents relative to media box...then mapped to a printer's imageable area if any
                        Point2D.Double mediaImageStartPoint = new Point2D.Double(0.0f,0.0f);
                        double scaledMediaWidth;
                        double scaledMediaHeight;
                        
                        boolean isJre15x = false;
                       
                        // Without a page format, the caller's scale is used as it is and the page
                        // is drawn from 0,0.
                        if (printerPageFormat != null)
                        {
                            // The caller's format is reset to portrait on every call, before the
                            // width and height test.
                            printerPageFormat.setOrientation(PageFormat.PORTRAIT);
                            
                           //resize factors
                            double widthResizeFactor, heightResizeFactor;

                            //if the width is greater than the height, the page is landscape
                            if (mediaWidth > mediaHeight)
                            {
                                // A page wider than it is tall counts as landscape.
                                String javaVersion = null;
                               
                                try
                                {
                                   javaVersion = System.getProperty("java.version");
                                   // isJre15x also selects the rotated viewport and the swapped
                                   // clip further down.
                                   isJre15x = javaVersion.startsWith("1.5");
                                   
                                }
                                catch (Throwable e)
                                {
                                	AtDebug.debug("WARNING!! -- was trying to get java.version string but got problem.");
                                   AtDebug.debug(e);
                                }
                                
                                //on 1.5.x work on a copy of the page format
                                if (isJre15x)
                                {
                                   // From here on the copy is changed, so on this runtime
                                   // LANDSCAPE is set on the copy rather than on the caller's
                                   // format.
                                   printerPageFormat = AtComponentUtil.getClonedPageFormat(printerPageFormat);
                                   AtDebug.debug("JRE 1.5.x: use rotation instead of LANDSCAPE format.");
                                }
                                
                                // When isLandscape is true, the format stays in portrait.
                                if (!isLandscape) printerPageFormat.setOrientation(PageFormat.LANDSCAPE);
                            }

                            //start point is the imageable x,y of the printer page
                            mediaImageStartPoint.x = printerPageFormat.getImageableX();
                            mediaImageStartPoint.y = printerPageFormat.getImageableY();

                            // The fit scale is the smaller ratio, so the whole page fits. An
                            // imageable area of 540 by 720 against a 612 by 792 page gives 0.882
                            // and 0.909, so 0.882 is used.
                            widthResizeFactor = printerPageFormat.getImageableWidth() / mediaWidth;
                            heightResizeFactor = printerPageFormat.getImageableHeight() / mediaHeight;
                            AtDebug.debug("widthResizeFactor="+widthResizeFactor+", heightResizeFactor="+heightResizeFactor);
                            
                            currScale = Math.min(widthResizeFactor, heightResizeFactor);
                        }

                       //apply user's scale only if it is NOT FIT the page.
                        if (!isFitToPrintableArea)
                        {
                            // With fit off, the caller's scale wins even when a format is given.
                            // The start point still comes from the imageable origin.
                            currScale = scale;
                        }

                        scaledMediaWidth = mediaWidth * currScale;
                        scaledMediaHeight = mediaHeight * currScale;

                        //vertical or horizontally centre image - modify the imageStartPoint*********
                        double dw, dh;

                        //assume there is no printable area yet
                        double paperImageableWidth = 0.0f;
                        double paperImageableHeight = 0.0f;

                        //find the difference - in scale.
                        if (printerPageFormat != null)
                        {
                            paperImageableWidth = printerPageFormat.getImageableWidth();
                            paperImageableHeight = printerPageFormat.getImageableHeight();

                            // dw and dh are the spare room after scaling, and half of each centres
                            // the page. Continuing the 540 by 720 example at 0.882, dw is about 0
                            // and dh about 21.2, so y moves down by about 10.6.
                            dw = paperImageableWidth - scaledMediaWidth;
                            dh = paperImageableHeight - scaledMediaHeight;

                            AtDebug.debug("dw="+dw+", dh="+dh+", curr mediaImageStartPoint="+mediaImageStartPoint);

                            //INCREASE the start pos only if it stays past the imageable origin
                            if (mediaImageStartPoint.x + (dw / 2.0F) > printerPageFormat.getImageableX())
                            {
                                mediaImageStartPoint.x = mediaImageStartPoint.x + (dw / 2.0f);
                            }
                            if (mediaImageStartPoint.y + (dh / 2.0f) > printerPageFormat.getImageableY())
                            {
                                mediaImageStartPoint.y = mediaImageStartPoint.y + (dh / 2.0f);
                            }
                        }

                        double actualMediaWidth = scaledMediaWidth;
                        double actualMediaHeight = scaledMediaHeight;

                        Rectangle2D.Double pageClip;
                        if (printerPageFormat != null)
                        {
                           //clip to the full paper size
                           pageClip = new Rectangle2D.Double(0, 0,printerPageFormat.getWidth(), printerPageFormat.getHeight());
                            AtDebug.debug("clipRect="+pageClip);
                            
                        }
                        else
                        {
                           //clip to the scaled media size
                            pageClip = new Rectangle2D.Double(0, 0, actualMediaWidth, actualMediaHeight);
                            AtDebug.debug("Using scaled w, h...clipRect="+pageClip);
                        }

                        //for 1.5.x x, use a rotated view port
                        if (isJre15x)
                        {
                            //interchange height and width
                        	pageClip.setFrame(pageClip.getX(),pageClip.getY(),pageClip.getHeight(),pageClip.getWidth());
                        }

                        // The clip is set before the transforms below, so it is in the graphics'
                        // coordinates and not in PDF units.
                        printerGraphics.setClip( pageClip );
                        
                        if (printerPageFormat != null)
                       {
                     	   AtDebug.debug("printerPageFormat=("+printerPageFormat.getImageableX()+","
                     			   +printerPageFormat.getImageableY()+","+printerPageFormat.getImageableWidth()+","+printerPageFormat.getImageableHeight()+")" +
                     				", pageWidth="+printerPageFormat.getWidth()+", pageHeight="+printerPageFormat.getHeight());
                       }
                       AtDebug.debug("media image start="+mediaImageStartPoint+", scaledMediaWidth="+scaledMediaWidth+", scaledMediaHeight="+scaledMediaHeight);
                       AtDebug.debug("isFitToPrintableArea="+isFitToPrintableArea+", printerPageFormat is null? "+(printerPageFormat==null));
                       AtDebug.debug("actual scale="+scale+" vs. scaleToUse="+currScale+", ("+Math.round(currScale*100.0D)+"%)");

                       //********** below here are concerned with Affine Transform / Viewport
                        
                        if (isJre15x)
                        {
                        	AtDebug.debug("printing as isJre15x = true.");
                           double theta = Math.PI / 180.0D * rotation;

                            // On this path, rotation 0 or 180 is turned a quarter turn about the
                            // centre of r and then shifted by half the gap between width and
                            // height. Rotation 90 or 270 gets no rotate call.
                            if (rotation == 0 || rotation == 180)
                            {
                               g2.translate(0.0D, scaledMediaHeight);
                               g2.scale(1.0D, -1.0D);
                               g2.scale(currScale, currScale);
                               g2.translate(mediaImageStartPoint.y, -mediaImageStartPoint.x);

                               g2.rotate(-(Math.PI / 2.0D + theta), r.getCenterX(), r.getCenterY());

                                double widthGap = r.width  - r.height;
                                double heightGap = r.width  - r.height;

                               g2.translate(Math.abs(widthGap) / 2.0, -Math.abs(heightGap) / 2.0);
                            }
                            else if (rotation == 90 || rotation == 270)
                            {
                               g2.translate(0.0D, scaledMediaWidth);
                               g2.translate(mediaImageStartPoint.y, mediaImageStartPoint.x);
                               g2.scale(1.0D, -1.0D);
                               g2.scale(currScale, currScale);
                            }

                        }
                        else
                        {
                            //note order is important... transforms are applied in reverse order of appearance
                         g2.translate(0.0D, scaledMediaHeight);
                         g2.translate(mediaImageStartPoint.x, mediaImageStartPoint.y);
                         g2.scale( 1.0D, -1.0D );
                         g2.scale( currScale, currScale );

                            // A quarter turn swaps the box's width and height (r comes swapped).
                            // Each turn is followed by the shift that brings the turned box's
                            // corner to 0,0: for 90 the box's top left lands at the top right.
                            if (rotation==90)
                            {
                               // Traced: a point x,y becomes y minus r.y, r.x plus r.height minus
                               // x. So x running from r.x to r.x plus r.height fills 0 to
                               // r.height.
                               g2.rotate(-Math.PI/2.0D);
                               g2.translate(-(r.getX() + r.getHeight()), -r.getY());

                            }
                            else
                            if (rotation==180)
                            {
                               // Traced: a point x,y becomes r.x plus r.width minus x, r.y plus
                               // r.height minus y. So the corner r.x,r.y lands at
                               // r.width,r.height.
                               g2.rotate(Math.PI);
                               g2.translate(-(r.getX() + r.getWidth()), -(r.getY() + r.getHeight()));

                            }
                            else
                            if (rotation==270)
                            {
                               // Traced: a point x,y becomes r.y plus r.width minus y, x minus
                               // r.x.
                               g2.rotate(Math.PI/2.0D);
                               g2.translate(-r.getX(), -(r.getY() + r.getWidth()));
                            }
                            else
                            {
                                //rotate about origin with radian units, then translate the rotated view back to the same origin as non-rotated
                              g2.rotate( rotation* Math.PI / 180D  );
                              // For rotation 0 this only shifts the origin of r to 0,0. Other
                              // angles turn about that origin without re-centring.
                              g2.translate( -r.getX(), -r.getY() );
                          }

                        }

                       //set buffering mode...
                        try
                        {
                           // Swing double buffering is switched off while painting and switched on
                           // again afterwards. A failure here is printed and painting continues.
                           RepaintManager.currentManager(null).setDoubleBufferingEnabled(false);
                        }
                        catch (Throwable e)
                        {
                            String message = AtStringUtil.getStackTrace(e);
                            System.out.println(message);
                        }

                       g2.setRenderingHints(fontRegistry.getRenderingHints());

                        // The background is painted first, then the content stream, then the
                        // forms, so each layer paints over the one before it.
                        this.contentHandler.paintBackground((Graphics2D) printerGraphics);

                       //now draw the page content - page content is drawn before forms
                        this.contentHandler.drawContent(content, 0, 0);

                       //Now paint forms and annotations (on top)
                        try
                        {
                           // Forms are painted only when both objects exist, which means an /Annot
                           // was found and discardAnnotations has not been called.
                           if ((this.formManager != null) & (this.annotationReader != null))
                            {
                               // The form manager is refreshed without this renderer, has the
                               // children tied to this renderer removed, is painted at the page's
                               // scale and rotation, and is then refreshed again with this
                               // renderer passed in.
                               this.formManager.refreshPage(currPageNo, null, currScale, rotation);

                                this.formManager.removeChildren(this);

                                this.formManager.paintPage((java.awt.Graphics2D) printerGraphics, currPageNo, currScale, rotation);

                                this.formManager.refreshPage(currPageNo, this, currScale, rotation);
                            }
                        }
                        catch (Throwable e)
                        {
                            // Form errors are logged, so the page content already drawn still
                            // prints.
                            AtDebug.debug(e);
                        }

                           //now set back to auto double buffering.
                        try
                        {
                          // Buffering is switched back on even when the forms failed. Errors here
                          // are ignored.
                          RepaintManager.currentManager(null).setDoubleBufferingEnabled(true);
                        }
                        catch (Throwable e)
                        {
                        }

                    }

                }
            }
            catch (Throwable e)
            {
                // Any failure while drawing reaches the print system as a PrinterException
                // carrying the original message.
                AtDebug.debug(e);
                throw new PrinterException(e.getMessage());
            }
        }
        
        
        // Runs for every page that passed the range check, drawn or not, on whichever
        // PageResources is current.
        AtDebug.debug("Cached Form elements AFTER page loading...");
        if (this.contentHandler != null)
        {
            this.contentHandler.flush();
            this.contentHandler.finish();
        }

        // Always PAGE_EXISTS here, because only the range check above returns NO_SUCH_PAGE.
        return pageToPrint;
    }

    private void drawTrialWatermark(Graphics2D g, Rectangle2D.Float pageRect)
    {
        try
        {
            // Draws the outline of a fixed line of text across the page centre in dark red with a
            // thin dashed pen. Any error is logged, not thrown.
            Color shapeColor = SystemColor.red.darker().darker();

            double pageStartX = pageRect.getX();
            double pageStartY = pageRect.getY();
            double pageWidth = pageRect.getWidth();
            double pageHeight = pageRect.getHeight();

            //generate two intersecting lines
            Line2D.Double generatedLine1 = new Line2D.Double(pageStartX, pageStartY, pageStartX + pageWidth, pageStartY + pageHeight);
            Line2D.Double generatedLine2 = new Line2D.Double(pageStartX + pageWidth, pageStartY, pageStartX, pageStartY + pageHeight);
            // The bounding boxes of the two diagonals are both the page rectangle, so the centre
            // of their intersection is the page centre. For a page at 0,0 that is 612 by 792, the
            // centre is 306,396.
            java.awt.geom.Rectangle2D intersection2D = generatedLine1.getBounds2D().createIntersection(generatedLine2.getBounds2D());

            int cx = (int) intersection2D.getCenterX();
            int cy = (int) intersection2D.getCenterY();

            // Set up a basic 30 point font.
            java.awt.Font demoFont = new java.awt.Font("Helvetica", Font.PLAIN, 30);

            // Create a set of transformation to apply to the font.
            java.awt.geom.AffineTransform at = java.awt.geom.AffineTransform.getScaleInstance(1, -1);
            // The font is flipped on y to suit the flipped page space and tilted by 30 degrees.
            at.rotate(-Math.PI / 6);

            // Derive a new font with the applied transform.
            java.awt.Font shapeFont = demoFont.deriveFont(at);

            TextLayout text = new TextLayout("Smart JPrint - Trial Only", shapeFont, new FontRenderContext(null, false, false));
            AffineTransform transform = new AffineTransform();
            // Shifts the text left by half its width, so it is centred horizontally on the page
            // centre.
            transform.translate(cx - (text.getBounds().getWidth() / 2), cy);
            Shape outline = text.getOutline(transform);

            g.setFont(shapeFont);
            float[] dash1 = {1.0f};
            // A dash length of 1 with a phase of 0.3 gives a finely dotted outline 0.5 wide.
            g.setStroke(new BasicStroke(0.5f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 1.0f, dash1, 0.3f));
            g.setPaint(shapeColor);
            g.draw(outline);

        }
        catch (Throwable t)
        {
            AtDebug.debug("drawDemoShape(): got error: " + t.getMessage());
        }
    }

    //parse the catalogue object holding to get overall info/values
    private void parseCatalog() throws Throwable
    {


        //Map of pages etc
        Map values;
        // A fresh PageBox per parse keeps rotations and boxes from an earlier parse from carrying
        // over. The other maps are not cleared.
        this.pageInfo = new PageBox();
        String version = this.pdfParser.getVersion();
        
        AtDebug.debug("PDF version: " + version);
        String rootRef = this.pdfParser.getRootReference();
        values = this.pdfParser.resolveObject(rootRef, false, null);

        // values is the catalog dictionary. Its entries are read when the document is not
        // encrypted or the parser reports isReadable. Otherwise the page count and maps keep their
        // old values.
        if (!this.isEncrypted() | this.isCompressed())
        {
           this.metadataRef = (String) values.get("Metadata");
           //get Pages Ref
           String pagesRef = (String) values.get("Pages");

            if (pagesRef != null)
            {
                AtDebug.debug("Pages being read " + pagesRef);
                //start counter at first page (1)
                this.pageCounter = 1;
                // Cleared so that a reparse walks the tree again instead of stopping at nodes seen
                // the last time.
                this.visitedPageNodes.clear();
                //get all page info  (no page data but references, pageObjects)
                this.parsePageTree(pagesRef, new Hashtable(), "0");

                //correct for addition on final call
                this.pageCount = this.pageCounter - 1;

                // Reset to 0 after counting. For example, three leaves leave pageCounter at 4,
                // which gives pageCount 3.
                this.pageCounter = 0;

                if (this.getPageCount() == 0)
                {

                    AtDebug.debug("No pages found");
                }
            }


            Object objNames = null;
            // Errors from the Names entry are logged and do not stop the outlines or forms from
            // being read.
            try
            {
              objNames = values.get("Names");
              if (objNames !=null)
              {
                 this.pdfParser.readNames(objNames);
              }  
            }
            catch(Exception e)
            {
                AtDebug.debug(e);
            }


            this.outlines = values.get("Outlines");
            if (this.outlines != null)
            {
                this.hasOutlines = true;
            }
            else
            {
                this.hasOutlines = false;
            }


           //now set up labels for any forms
            Object acroForm = values.get("AcroForm");

            // This runs after the page tree walk because readAcroForm passes pageCount and
            // pageIndex on to the form objects.
            if (acroForm != null)
            {
                this.readAcroForm( acroForm );
            }

        }


    }


    //read next level of page tree; inheritedResources and inheritedRotation come from the ancestors
    private void parsePageTree(String Ref, Map inheritedResources, String inheritedRotation)
    {
        // Depth-first walk in Kids order. Each /Pages node passes its resources, or its parent's,
        // and its rotation down to its kids, and each leaf takes the next page number.
        Map pageDetails;
        String pageSet, rotationStr;

        //expect it to be a page set but may be a page itself
        String type = "";
        String val = "";

        //each node of the page tree is read only once
        if (!this.visitedPageNodes.add(Ref.trim()))
        {
            // Guards against a Kids loop or a node listed twice. The trimmed reference text is the
            // key, so 3 0 R with or without surrounding spaces counts as one node.
            return;
        }

        pageDetails = this.pdfParser.resolveObject(Ref, false, null);

        //get type from here
        type = (String) pageDetails.get("Type");
        if (type == null)
        {
            // A node with no Type is treated as a page tree node, so its Kids are followed.
            type = "/Pages";
        }

        rotationStr = this.pdfParser.resolveValue((String) pageDetails.get("Rotate"));

        // A missing Rotate is inherited (0 at the root). The rotation is stored against
        // pageCounter, which for an intermediate node is the next leaf's number.
        if (rotationStr == null)
        {
            rotationStr = inheritedRotation;
        }

        //set the rotation for the current page
        this.pageInfo.setRotation(rotationStr, this.pageCounter);

        String mediaBox = (String) pageDetails.get("MediaBox");
        String cropBox = (String) pageDetails.get("CropBox");
        String bleedBox = (String) pageDetails.get("BleedBox");
        String trimBox = (String) pageDetails.get("TrimBox");
        String artBox = (String) pageDetails.get("ArtBox");

        
        
      /*
      * MediaBox - If it is an indirect object, resolve it.
      */
        if (mediaBox != null)
        {

            // A box counts as indirect when its text holds an R, as in 5 0 R. A literal array such
            // as [0 0 612 792] has none.
            if (this.isIndirectRef(mediaBox))
            {
                Map mediaBoxDetails = this.pdfParser.resolveObject(mediaBox, false, null);

                if (mediaBoxDetails != null)
                {
                    mediaBox = this.resolveBox(mediaBoxDetails, "MediaBox");
                }
                else
                {
                    // Falls back to a 612 by 792 box when the referenced object cannot be
                    // resolved.
                    mediaBox = "[0 0 612 792]";
                }
            }
			
			
			  /*
			  * CropBox
			  */
            if (this.isIndirectRef(cropBox))
            {
                Map cropBoxDetails = this.pdfParser.resolveObject(cropBox, false, null);
                if (cropBoxDetails != null)
                {
                    cropBox = this.resolveBox(cropBoxDetails, "CropBox");
                }
                else
                {
                    // A crop box reference that cannot be resolved is dropped, so the page box
                    // gets a null crop box.
                    cropBox = null;
                }
            }

            //save it.
            this.pageInfo.setBox(mediaBox);

            
            
          /*
          * ok..keep track of ALL boxes now
          */
            AtPdfMediaBox pageBox = new AtPdfMediaBox(mediaBox, cropBox);
            pageBox.setBleedBox( bleedBox );
            pageBox.setTrimBox( trimBox );
            pageBox.setArtBox( artBox );
            // parseInt needs Rotate to be a plain integer. Any other text throws, and the throw
            // ends the whole load.
            pageBox.setRotation( Integer.parseInt(rotationStr) );

           //add this page's box for later use.
          this.pageBoxes.put( new Integer( this.pageCounter ), pageBox );


        }
        else
        // no media boxes - fall back to values stored for the parent levels
        {
            // Without its own MediaBox, the node borrows a box stored earlier in catalogEntries,
            // trying the keys Pages, Kids and Catalog in that order. The search starts at Pages
            // only when type is exactly Page, and no pageBoxes entry is made for this node.
            String lastType = type;

            if (type.equals("Page"))
            {
                mediaBox = (String) this.catalogEntries.get("Pages");
                if (mediaBox == null)
                {
                    lastType = "Kids";
                }
            }

           //if have not found media box - try Kids
            if ((mediaBox == null) && lastType.equals("Kids"))
            {
                mediaBox = (String) this.catalogEntries.get("Kids");
                if (mediaBox == null)
                {
                    lastType = "Catalog";
                }
            }
            if ((mediaBox == null) && lastType.equals("Catalog"))
            {
                mediaBox = (String) this.catalogEntries.get("Catalog");
            }

           //finally go back to boring default.
            if (mediaBox == null)
            {
                // This last default has no brackets, unlike the 612 by 792 defaults above.
                mediaBox = "0 0 612 792";
            }
        }

        // The crop box, resolved directly or through its reference, is recorded on pageInfo even
        // when the node had no MediaBox.
        val = this.pdfParser.resolveValue(cropBox);
        if (val != null)
        {
            this.pageInfo.setBoxInt(val);
        }

       //store the media box for non-page levels
        if (type.equals("Page"))
        {
        }
        else
        {
            // Non-page nodes store their box under their Type, which is the key the fallback above
            // reads for later nodes.
            if (mediaBox != null)
            {
                this.catalogEntries.put(type, mediaBox);
            }
        }

        // /Pages is tested first because the /Page test below would also match it.
        if (type.indexOf("/Pages") != -1)
        {

            //found pages - look for kids
            if (pageDetails.get("Resources") != null)
            {
                // A node's own Resources replace what it inherited, and the kids walked below
                // receive the replacement.
                inheritedResources = this.pdfParser.resolveResources(pageDetails.get("Resources"));
            }
            
            pageSet = this.pdfParser.resolveValue((String) pageDetails.get("Kids"));
           pageSet = AtPdfReadUtil.removeArrayDeleminators(pageSet);

           // An empty Kids list ends the branch. Otherwise, for example, 3 0 R 4 0 R splits on R
           // into 3 0 and 4 0, and each is trimmed and given its R back.
           if (pageSet.length() > 0)
            {
                //break up using R
                StringTokenizer kidRefs = new StringTokenizer(pageSet, "R");
                while (kidRefs.hasMoreTokens())
                {
                    parsePageTree(kidRefs.nextToken().trim() + " R", inheritedResources, rotationStr);
                }
            }
        }
        else
        {

            //**** it was a page data, not internal structure, get data from here
            if (type.indexOf("/Page") != -1)
            {

                //only index leaf nodes
                this.pageObjects.put(new Integer(this.pageCounter), Ref);
                // The leaf stores its ancestors' resources, not its own, because renderPage
                // resolves the page's own Resources itself.
                this.resources.put(new Integer(this.pageCounter), inheritedResources);

                //store individual pages indirect reference
                this.pageIndex.put(Ref, this.pageCounter);

                //also store in pageInfo
                this.pageInfo.propagate(this.pageCounter);

                //ready to load next page
                ++this.pageCounter;
            }
        }
    }

    //check this is a proper reference
    private boolean isIndirectRef(String objValue)
    {

        // Null counts as not indirect, so a missing box is never resolved.
        if (objValue == null)
        {
            return false;
        }

        // An R or r anywhere in the text makes it count as a reference.
        if (objValue.toUpperCase().indexOf("R") >= 0)
        {
            return true;
        }


        return false;

    }


    //method to check if box is resolved to direct parameters and resolve if not.
    private String resolveBox(Map objMap, String boxName)
    {
        // Uses the named entry when the resolved object has one. Otherwise it falls back to the
        // raw pdfBytes text when that text holds both [ and ], and else to [0 0 612 792].
        String value = (String) objMap.get(boxName);

        //has value been mapped correctly?
        if (value == null)
        {
            String rawBytes = (String) objMap.get("pdfBytes");

            //get bounds of each box
            int arrayStart = 0, arrayEnd = 0;
            //test direct read using brackets

            arrayStart = rawBytes.indexOf('[');
            arrayEnd = rawBytes.indexOf(']');


            //if there are suitable sized params - use them
            if ((arrayStart >= 0) && (arrayEnd >= 0))
            {

                // The whole raw text is returned, not just the bracketed part, so any text around
                // the array stays in the box string.
                return rawBytes;

            }
        }

        return (value != null) ? value : "[0 0 612 792]";
    }

    
    /*
     * Get TrueType font directories from the TTF_DIRS system property,
     * or the default Windows font folders.
     */
    private void loadSystemFonts()
    {

        try
        {

            // TTF_DIRS is a comma-separated list of folders. When it is unset, only Windows
            // systems get the two default font folders, and other systems load nothing.
            String ttfDirs = System.getProperty("TTF_DIRS");

            if (ttfDirs == null)
            {
                String os = System.getProperty("os.name");
                if (os != null)
                {
                    os = os.toLowerCase();
                }

                if ((os != null) && os.startsWith("windows"))
                {
                    ttfDirs = "C:\\WINDOWS\\Fonts,C:\\WINNT\\Fonts";
                }
            }

            if (ttfDirs != null)
            {
                this.parseTtfDirs(ttfDirs);
            }

        }
        catch (Throwable e)
        {
            // Errors are logged, and fonts already loaded stay registered.
            AtDebug.debug("Error reading TTfontDirs " + e.getMessage());
        }

    }

    private void loadTtfDir(String dir)
    {
        // Registers every file ending in .ttf, in any case, under its lowercased name up to the
        // first dot, with type /TrueType and path dir plus file name. dir must therefore already
        // end with a separator.
        String[] defaultValues = {"/TrueType"};
        FileInputStream from_file;
        File td = new File(dir);
        String[] files;
        String name, key;
        int ptr;

        // A missing path or a path that is not a folder is ignored, and so is a folder whose
        // contents list() cannot read.
        if ((!td.exists()) || (!td.isDirectory()))
        {
            return;
        }
        else
        {

            files = td.list();
            if (files == null)
            {
                return;
            }
        }

       //loop through entries
        for (String file : files)
        {
           //no point using files not ending /.ttf
            if (file.toLowerCase().endsWith(".ttf"))
            {

               //try and open it
                from_file = null;
                try
                {
                    // The file is opened only to check that it can be read. A file that cannot be
                    // opened is logged and skipped.
                    from_file = new FileInputStream(dir + file);
                }
                catch (FileNotFoundException e)
                {
                    AtDebug.debug(e);
                }

               //now add details to lookup table
                if (from_file != null)
                {
                    //check for period  ("." ) - removes .ttf at least
                    ptr = file.indexOf(".");

                    if (ptr == -1)
                    {
                        name = file;
                    }
                    else
                    {
                        // Cut at the first dot: sample.bold.ttf becomes sample.
                        name = file.substring(0, ptr);
                    }
                    //stored as /TrueType
                    key = defaultValues[0];
                    this.fontRegistry.putFontType(name.toLowerCase(), key);
                    this.fontRegistry.putFontFile(name.toLowerCase(), dir + file);
                    try
                    {
                        // The stream is closed right away, and the registry keeps only the path.
                        from_file.close();
                    }
                    catch (java.io.IOException e)
                    {
                        AtDebug.debug(e);
                    }
                }
            }
        }
    }

    private void parseTtfDirs(String ttfDirs)
    {
        StringTokenizer dirEntries;
        String dir;

        // Each comma-separated entry is used as written, without trimming, so spaces after commas
        // stay part of the path.
        dirEntries = new StringTokenizer(ttfDirs, ",");
        while (dirEntries.hasMoreTokens())
        {
            dir = dirEntries.nextToken();

            if ((!dir.endsWith("/")) & (!dir.endsWith("\\")))
            {
                dir = dir + this.fileSeparator;
            }
            AtDebug.debug("[" + dir + "] -- added TTF Dir.");
            this.loadTtfDir(dir);
        }
    }



    private final void readAcroForm(Object formData)
    {
        //acroform has been found so we need to look this stuff
        Map stringValues, value=null;
        // Walks the AcroForm field tree breadth-first from the Fields array and copies inherited
        // parent entries into children. Each /Annot node becomes a field in annotationReader, and
        // formManager is set up afterwards when any /Annot was found.
        int k;
        String objectRef = "";
        boolean hasKids = true;
        StringTokenizer field_list;

        Vector<String> kidsSet = new Vector<String>();
        Set<String> queuedFields = new HashSet<String>();
        Map<String, Map> parents = new HashMap<String, Map>();

       //get actual values
        if (formData instanceof String)
        {
            // formData is either a reference, resolved here, or a map that is already resolved.
            String fd = (String) formData;
            stringValues = this.pdfParser.resolveObject(fd, false, null);
        }
        else
        {
            stringValues = (Map) formData;
        }

        String fields = this.pdfParser.resolveValue((String) stringValues.get("Fields"));
        if (fields != null)
        {

            //fields can be an array []
            k = fields.indexOf("]");
            // The list is cut at the first ']'. With no ']' at all, it is kept whole.
            if (k != -1)
            {
                fields = fields.substring(0, k + 1);
            }
            fields = AtPdfReadUtil.removeArrayDeleminators(fields);

            field_list = new StringTokenizer(fields, "R");

                // These keys, with placeholder values, are handed to resolveObject and
                // readFormField for every field.
                Map<String, String> entries = new HashMap<String, String>();  //must be keyword,value
                entries.put("T", "DUMMY");
                entries.put("TM", "DUMMY");
                entries.put("TU", "DUMMY");
                entries.put("CA", "DUMMY");
                entries.put("R", "DUMMY");
                entries.put("V", "DUMMY");
                entries.put("RC", "DUMMY");
                entries.put("DA", "DUMMY");
                entries.put("DV", "DUMMY");

                if (field_list.hasMoreTokens())
                {
                    // The first field is processed at once, and the rest wait in kidsSet in list
                    // order. queuedFields stops any reference from being queued twice.
                    objectRef = field_list.nextToken().trim() + " R";
                    queuedFields.add(objectRef);

                   while (field_list.hasMoreTokens())
                    {
                        String fieldRef = field_list.nextToken().trim() + " R";
                        queuedFields.add(fieldRef);
                        kidsSet.addElement(fieldRef);
                    }
                }
                else
                {
                    // An empty Fields list skips the walk entirely.
                    hasKids = false;
                }

                while (hasKids)
                {
                    // Each pass resolves the field at objectRef. kidsSet is used as a first-in,
                    // first-out queue, which gives breadth-first order.
                    value = this.pdfParser.resolveObject(objectRef, false, entries);

                   //copy entries inherited from the parent field that are not set here.
                    Map parent = parents.get(objectRef);
                    // Only keys the child lacks are copied, so the child's own values win. Kids
                    // has already been removed from the parent map, so a child does not inherit
                    // its parent's Kids.
                    if (parent != null)
                    {
                        Iterator parentKeys = parent.keySet().iterator();
                        Object objKey, objValue;
                        while (parentKeys.hasNext())
                        {
                            objKey = parentKeys.next();
                            objValue = parent.get(objKey);
                            if (!value.containsKey(objKey))
                            {
                               value.put(objKey, objValue);
                            }

                        }
                    }


                    fields = (String) value.get("Kids");   //check for kids for this field
                    String type= (String) value.get("Type");

                    //if is ANNOT.
                    if( type != null && type.equals( "/Annot" ) ){
                    	
                        // Form manager and annotation list are created together on the first
                        // /Annot. Their joint presence turns on form painting in renderPage. Kids
                        // of an /Annot node are not followed.
                        if (this.formManager == null)
                        {
                            this.formManager = new FormFieldRenderer();
                        }
                        
                        if (this.annotationReader == null)
                        {
                            this.annotationReader = new FormFieldList(true);
                        }
                        
                    	//now link the Map entry to an annotation/form field object.
                        HashMap refMap = new HashMap();
                        // readFormField fills refMap for this node. If it fails, the failure is
                        // logged and the map is still added to the annotation list.
                        try{
                            this.pdfParser.readFormField( value, refMap, entries, this.pageIndex, objectRef );
                        }catch(Throwable t ){
                        	AtDebug.debug(t);
                        }
                        
                        try{
                           this.annotationReader.addField(refMap);
                        }catch(Throwable t ){
                        	AtDebug.debug(t);
                        }
                        
                    }else{
	                    
	                   	// queue the kids of this field (deep in the tree)
	                   	String grandChildRef = "";
	                    if (fields != null)
	                    {
	                       // For example, [7 0 R 8 0 R] loses its brackets and yields 7 0 R and 8
	                       // 0 R.
	                       String tmp_kids = fields;
	                       if (tmp_kids.startsWith("["))
	                        {
	                            tmp_kids = tmp_kids.substring(1, tmp_kids.length() - 1).trim();
	                        }
	
	                        StringTokenizer stk = new StringTokenizer(tmp_kids, "R");
	                        while (stk.hasMoreTokens())
	                        {
	                            grandChildRef = stk.nextToken().trim() + " R";
	                            // Kids is removed from value before value is recorded as the
	                            // parent of each new kid.
	                            value.remove("Kids");
	                            // A kid that is already queued or processed keeps its first parent
	                            // and is not visited again.
	                            if (queuedFields.add(grandChildRef))
	                            {
	                                kidsSet.addElement(grandChildRef);
	                                parents.put(grandChildRef, value);
	                            }
	                        }
	                    }
                    }

                    
                    if (kidsSet.isEmpty())
                    {
                        hasKids = false;
                    }
                    else
                    {
                        //next object to look at...
                        objectRef = kidsSet.firstElement();
                        kidsSet.removeElement(objectRef);
                    }
                }

        }

        //set up form manager
        if ((this.formManager != null) & (this.annotationReader != null))
        {
            // A PageResources created here is reused by renderPage instead of creating a new one.
            if (this.contentHandler == null)
            {
                this.contentHandler = new PageResources(this);
                AtDebug.debug("AtPdfFormStreamDataReader()...readAcroForm()");
            }
            // formManager receives the collected fields, the page count from the page tree walk,
            // the shared pageInfo and parser, and a fresh display list from the PageResources.
            this.formManager.init(this.annotationReader.getFields(), this.pageCount, 0, 0, this.pageInfo, this.pdfParser, this.contentHandler.createDisplayList(), this.contentHandler);

        }


    }

}
