package com.selnorio.pdfprint;
import com.selnorio.common.KeyValueObject;
import com.selnorio.doc.DocEvent;
import com.selnorio.doc.DocPageable;
import com.selnorio.pdfprint.objects.AtPdfReadUtil;
import com.selnorio.swing.AboutDialog;
import com.selnorio.swing.AtImageCellWidget;
import com.selnorio.swing.AtURLEditDialog;
import com.selnorio.swing.StatusBarControl;
import com.selnorio.utils.AtCommonResource;
import com.selnorio.utils.AtCommonUtil;
import com.selnorio.utils.AtComponentUtil;
import com.selnorio.utils.AtDebug;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;

/**
 *  AtPdfViewPane is a Swing pane that shows the pages of a pdf document
 *  and lets the user open, rotate, zoom, print and save them.
 */
public class AtPdfViewPane extends JPanel
{
    /**
     * Receives the start and end events of print jobs.
     */
    private AtPdfStreamPrinter           streamPrinter;

    /**
     * The pages of the loaded document.
     */
    private AtStreamPdfPage               pages[];

    /**
     * Panel holding the preview buttons and the location input.
     */
    private PageInputPanel                cntl;

    /**
     * Holds the object that performs the print and save actions.
     */
    private ActionSet                     navigator                = new ActionSet();


    private Container                     container;

    /**
     * Shows the displayed page.
     */
    protected PagePreviewPanel        pageView;

    /**
     * A ScrollPane  of  pdf the pane.
     */
    protected JScrollPane                 pageScroller;


    /**
     * Shows the page thumbnails.
     */
    protected ThumbnailsPanel             thumbnailsView;

    /**
     * Split pane whose right side holds the page view.
     */
    protected JSplitPane                  splitPane;

    /**
     * Combo box with the document locations.
     */
    protected LocationComboBox            locationCombo;

    /**
     * A StatusBarControl of StatusBar the pane.
     */
    protected StatusBarControl            statusBar;

    /**
     * The Zoom Factor of the pane.
     */
    protected double                      zoom;

    /**
     * Define a map with object name and image button
     */
    private Hashtable                     buttonsByName;

    /**
     * Define a map with object name and menu item
     */
    private Hashtable                     menuItemsByName;

    /**
     * A reference to the PrintDialog.
     */
    protected AtPdfPrintDialog            printDialog;

    private Rectangle                     bounds;

    /**
     * Location text saved before opening a new location
     */
    private String                        pdfOpenDirectory;

    private AtPdfViewPane         parentPane;

    private FontMetrics                   fontMetrics;

    /**
     * Shows the about dialog with the version and license details
     * read from the bundled license file.
     */

    private void showAboutDialog()
    {
        Window window = AtComponentUtil.getWindowForComponent(this);
        AboutDialog aboutDialog = null;
        String title = AtCommonResource.MESSAGE_RESOURCE.getText("PDF_ABOUT_SMARTJPRINT");
        String prodGenInfo = "";
        String userInfo = "";
        String productVersion = "";
        String licenseContent = "";
        try
        {
            // The file is read byte by byte and each byte becomes one char, so a multi-byte
            // character turns into several chars.
            InputStream is = getClass().getResourceAsStream(
                    "/smartjprint.license");
            StringBuffer streamBuffer = new StringBuffer();
            int c;
            while ((c = is.read()) != -1)
            {
                streamBuffer.append((char) c);
            }// end while
            AtDebug.debug("license file content: \n{"
                    + streamBuffer.toString() + "}");
            StringTokenizer st = new StringTokenizer(streamBuffer.toString(),
                    "\r\n");
            while (st.hasMoreTokens())
            {
                String productLine = st.nextToken();
                // Keys are matched anywhere in the line, not only at its start. Each matching line
                // appends again, so the text follows the order of lines in the file. The value is
                // everything after the first '='.
                if (productLine.indexOf("product.version") >=0 )
                {
                    int pos = productLine.indexOf('=');
                    if (pos >= 0)
                    {
                        productVersion += ":"
                                + productLine.substring(pos + 1);
                    }
                }//end if
                if (productLine.indexOf("user.name") >=0 )
                {
                    int pos = productLine.indexOf('=');
                    if (pos >= 0)
                    {
                        userInfo += ":" + productLine.substring(pos + 1);
                    }
                }//end if
                if (productLine.indexOf("user.email") >=0 )
                {
                    int pos = productLine.indexOf('=');
                    if (pos >= 0)
                    {
                        userInfo += " (" + productLine.substring(pos + 1)+")";
                    }
                }//end if
                if (productLine.indexOf("user.company") >=0)
                {
                    int pos = productLine.indexOf('=');
                    if (pos >= 0)
                    {
                        userInfo += "<br>" + "Company name: " + productLine.substring(pos + 1);
                    }
                }//end if
                if (productLine.indexOf("date.expires") >=0)
                {
                    int pos = productLine.indexOf('=');
                    if (pos >= 0)
                    {
                        userInfo += "<br>" + "Date expires: " + productLine.substring(pos + 1);
                    }
                }//end if
                
            }//end while
        }//end try
        catch (Throwable t)
        {
            userInfo = ":Unknown";
            productVersion=":Unknown";
        }
        AtDebug.debug("productVersion=" + productVersion);
        AtDebug.debug("licenseInfo: " + userInfo);

        if (window != null)
        {
            if (window instanceof Frame)
                aboutDialog = new AboutDialog((Frame) window, parentPane,
                        productVersion, userInfo, title);
            else if (window instanceof Dialog)
                aboutDialog = new AboutDialog((Dialog) window, parentPane,
                        productVersion, userInfo, title);
        }
        else
            aboutDialog = new AboutDialog((Frame) null, parentPane, productVersion,
                    userInfo, title);

        aboutDialog.setVisible(true);
    }


    /**
     * Rotates the displayed page clockwise.
     *
     * @param ev
     *            an event generated by a tool bar button or a menu item
     */
    protected void clockwiseRotationActionPerformed(ActionEvent ev)
    {
        rotateClockwise();
    }


    /**
     * Rotates the displayed page 90 degrees clockwise.
     */
    public void rotateClockwise()
    {
        if (pages == null || pages.length == 0)
            return;
        else
        {
            // Differs from rotateAnticlockwise only in the first argument. Without pages this does
            // nothing.
            pageView.rotatePage(1, 90 ,true);
        }
    }


    /**
     * Rotates the displayed page anticlockwise.
     *
     * @param ev
     *            an event generated by a tool bar button or a menu item
     */
    protected void anticlockwiseRotationActionPerformed(ActionEvent ev)
    {
        rotateAnticlockwise();
    }


    /**
     * Rotates the displayed page 90 degrees anticlockwise.
     */
    public void rotateAnticlockwise()
    {
        if (pages == null || pages.length == 0)
            return;
        else
        {
            pageView.rotatePage(2, 90 ,true);
        }
    }


    /**
     * Fit the page width to the View Area, in case tool bar button or menu item is requested.
     *
     * @param e
     *            an event generated by a tool bar button or a menu item
     */
    protected void fitPageToViewWidth(ActionEvent e)
    {
        fitPageToViewWidth();
    }


    /**
     * Fit the page width to the View Area.
     */
    public void fitPageToViewWidth()
    {
        if (pages == null || pages.length == 0)
        {
            return;
        }
        else
        {

            float viewWidth = splitPane.getRightComponent()
                    .getSize().width;
            // Get margins insets
            int margins = 2 * 20;

            // Find the zoom factor
            zoom = (viewWidth - margins)
                    / pageView.getPage().getSize().width;
            // The fit methods set zoom before this call; changeZoom(4) follows the new value.
            pageView.changeZoom(4);
            // Re-select thumbnail because when the page resize now need to
            // revalidate the thumbnail view

            if (pages == null || pages.length == 0)
            {
                return;
            }
            // The thumbnail is selected again after the zoom change so that it matches the
            // displayed page.
            int index = getDisplayedPageIndex();
            if (thumbnailsView != null)
            {
                thumbnailsView.selectThumbnail(index);
            }


        }//end if ~
    }


    /**
     * Fit the page height to the View Area, in case tool bar button or menu item is requested.
     *
     * @param e
     *            an event generated by a tool bar button or a menu item
     */
    protected void fitPageToViewHeight(ActionEvent e)
    {
        fitPageToViewHeight();
    }


    /**
     * Fit the page height to the View Area.
     */
    public void fitPageToViewHeight()
    {

        if (pages == null || pages.length == 0)
        {
            return;
        }
        else
        {

            float viewHeight = splitPane.getRightComponent()
                                             .getSize().height;
            // Get inserts of margins
            int margins = 2 * 20;

            // Find the zoom factor
            zoom = (viewHeight - margins) /
                    pageView.getPage().getSize().height;
            pageView.changeZoom(4);

            if (pages == null || pages.length == 0)
            {
                return;
            }

            int index = getDisplayedPageIndex();

            // Re-select thumbnail because when the page resize now need to
            // revalidate the thumbnail view
            if (thumbnailsView != null)
            {
                thumbnailsView.selectThumbnail(index);
            }
        }
    }


    /**
     * Fit the page to the View Area, in case tool bar button or menu item is requested.
     *
     * @param e
     *            an event generated by a tool bar button or a menu item
     */
    protected void fitToPage(ActionEvent e)
    {
        fitToPage();
    }


    /**
     * Fit the page to the View Area.
     */
    public void fitToPage()
    {
        Rectangle dim = pageScroller.getViewport().getViewRect();
        // A viewport wider than it is tall is fitted by height, otherwise by width. A square
        // viewport is fitted by width.
        if (dim.width > dim.height)
            fitPageToViewHeight();
        else
            fitPageToViewWidth();
    }


    /**
     * Returns the pages chosen for saving.
     */
    public final Vector getSelectedPagesForSaveAs()
    {
        // The pages array is passed as it is, even when no document is loaded.
        return navigator.actions.parsePageNumbers(pages);
    }


    public int[] getSelectedPagesForPrint()
    {
        // Returns null until showPrintDialog has run at least once. After that it reads the range
        // from the most recent dialog, with the displayed page given as a 1-based number.
        if (printDialog == null)
        {
            return null;
        }

        return printDialog.getRange(getPageCount(), getDisplayedPageIndex() + 1);
    }


    /**
     * Character.isLetter also accepts non-ASCII letters.
     */
    private boolean containsLetter(String str)
    {
        for (int i = 0; i < str.length(); i++)
        {
            char c = str.charAt(i);
            if (Character.isLetter(c))
                return true;
        }
        return false;
    }


    /**
     * Only the space character is removed; tabs and other whitespace stay.
     */
    private String getLocationTextNoSpaces()
    {
        String str = cntl.getPrintFieldText();

        StringBuffer content = new StringBuffer();
        for (int i = 0; i < str.length(); i++)
        {
            char c = str.charAt(i);
            if (c != ' ')
                content.append(c);
        }
        return content.toString();
    }


    private boolean isPageRange(String str)
    {
        // StringTokenizer skips empty parts, so "-3" and "2-" count one token and are not ranges.
        StringTokenizer pageRangeString = new StringTokenizer(str, "-");
        if (pageRangeString.countTokens() >= 2)
            return true;
        return false;
    }


    /**
     * Expects "first-last" with both parts numeric. Example: "3-5" gives 3, 4, 5. When first is
     * greater than last, the result is empty. Extra parts are ignored, so "1-3-7" gives 1 to 3.
     * Non-numbers throw NumberFormatException. Because '-' is the delimiter, negative numbers
     * cannot be written.
     */
    private Vector parsePageRange(String str)
    {
        StringTokenizer pageRangeString = new StringTokenizer(str, "-");
        String firstPage = pageRangeString.nextToken();
        String lastPage = pageRangeString.nextToken();
        int first = Integer.parseInt(firstPage);
        int last = Integer.parseInt(lastPage);

        Vector pageNumbers = new Vector();
        for (int i = first; i <= last; i++)
            pageNumbers.add(new Integer(i));

        return pageNumbers;
    }


    /**
     * Prints all pages of the document.
     *
     * @param ev
     *            an event generated by a tool bar button or a menu item
     */
    protected void printActionPerformed(ActionEvent ev)
    {
        if (pages == null || pages.length == 0)
            return;
        else
        {
            // All loaded pages are printed; no range is applied here.
            AtStreamPdfPage[] pagesSelected = pages;
            if (pagesSelected != null)
                navigator.actions.printAll(pagesSelected);
        }
    }


    /**
     * Lets the user edit the list of locations in the location combo box.
     *
     * @param ev
     *            ActionEvent
     */
    protected void editUrlList(ActionEvent ev)
    {
        ComboBoxModel urls = locationCombo.getModel();
        String[] urlList = new String[urls.getSize()];

        for (int i = 0; i < urlList.length; i++)
        {
            urlList[i] = (String) urls.getElementAt(i);
        }


        String title = AtCommonResource.MESSAGE_RESOURCE.getText("PDF_URL_LIST_EDIT_TITLE");
        Window window = AtComponentUtil.getWindowForComponent(this);
        AtURLEditDialog dlg = null;

        if (window != null)
        {
            // The dialog is modal only when this pane has an owner window. With no window it is
            // created non-modal.
            if (window instanceof Frame)
                dlg = new AtURLEditDialog(urlList, (Frame) window, title, true);
            else if (window instanceof Dialog)
                dlg = new AtURLEditDialog(urlList, (Dialog) window, title, true);
        }
        else
            dlg = new AtURLEditDialog(urlList, (Frame) null, title, false);

        // The size is set before positionDialog because centring uses the dialog's size.
        dlg.setSize(new Dimension(500, 300));
        positionDialog(dlg);
        dlg.setVisible(true);

        if (dlg.isCancelled())
        {
            dlg.dispose();
            return;
        }

        if (urls instanceof DefaultComboBoxModel)
        {
            // removeAllElements clears the selection, so it is saved first and restored after the
            // list is rebuilt. A model that is not a DefaultComboBoxModel is left unchanged.
            Object oldSelection = urls.getSelectedItem();
            DefaultComboBoxModel requestedURLs = (DefaultComboBoxModel) urls;
            requestedURLs.removeAllElements();
            for (int i = 0; i < dlg.getItemCount(); i++)
            {
                String nextURL = (String) dlg.getItemAt(i);
                requestedURLs.addElement(nextURL);
            }
            locationCombo.setSelectedItem(oldSelection);
            locationCombo.revalidate();
            dlg.dispose();
        }
    }


    protected void openPdfFileActionPerformed(ActionEvent ev)
    {
        // The editor text is saved so that a failed conversion can put it back.
        pdfOpenDirectory = ((JTextField) locationCombo.getEditor()
                                                .getEditorComponent())
                               .getText();
        File file = chooseFile();
        if (file == null)
            return;

        URL pdfURL;
        try
        {
            String fileURL = file.toURL()
                                 .toString();
            fileURL = AtCommonUtil.getWhiteSpaceEnabledURL(fileURL);
            pdfURL = new URL(fileURL);
        }
        catch (Throwable t)
        {
            AtDebug.debug(t);
            JOptionPane.showMessageDialog(AtPdfViewPane.this,
                                          t.getMessage(),
                                          AtCommonResource.MESSAGE_RESOURCE.getText("Error"),
                                          JOptionPane.ERROR_MESSAGE);
            locationCombo.setSelectedItem(pdfOpenDirectory);
            return;
        }

        ((JTextField) locationCombo.getEditor()
                                .getEditorComponent()).setText(pdfURL.toString());

        urlOpenActionPerformed(ev);
    }


    protected void urlOpenActionPerformed(ActionEvent ev)
    {
        pdfOpenDirectory = ((JTextField) locationCombo.getEditor()
                                                .getEditorComponent())
                               .getText();
        String urlStr = cntl.getLocationText();

        URL pdfURL;
        try
        {
            // A string without a protocol, such as a plain path, throws here. The message is then
            // shown and the previous text restored.
            pdfURL = new URL(urlStr);
        }
        catch (Throwable t)
        {
            JOptionPane.showMessageDialog(AtPdfViewPane.this,
                                          t.getMessage(),
                                          AtCommonResource.MESSAGE_RESOURCE.getText("Error"),
                                          JOptionPane.ERROR_MESSAGE);
            locationCombo.setSelectedItem(pdfOpenDirectory);
            return;
        }

        showPdf(pdfURL);
    }


    protected void pdfSaveActionPerformed(ActionEvent ev)
    {
        navigator.actions.saveDocument(ev, parentPane);
    }

    protected void savePagesAsPNGActionPerformed(ActionEvent ev)
    {
        navigator.actions.exportAsPng();
    }
    
    protected void savePagesAsJPEGActionPerformed(ActionEvent ev)
    {
        navigator.actions.exportAsJpeg();
    }    


    /**
     * Centers the given dialog over the parent pane, keeping it on screen.
     */
    private void positionDialog(Component dlg)
    {
        // getLocationOnScreen throws IllegalComponentStateException when parentPane is not
        // showing. With no parentPane the dialog is left where it is.
        Component mainWin = parentPane;
        if (mainWin == null)
            return;
        Point frameLocation = mainWin.getLocationOnScreen();
        Dimension frameSize = mainWin.getSize();
        Rectangle frameBounds = new Rectangle(frameLocation.x,
                frameLocation.y, frameSize.width, frameSize.height);

        // The dialog is centred on parentPane. Example: a parent at (100, 50) of size 800 x 600
        // and a dialog of 500 x 300 give (250, 200). Only negative coordinates are moved, to 10;
        // the right and bottom edges are not checked.
        int loc_x = frameBounds.getLocation().x +
                (int) (frameBounds.getWidth() / 2) -
                (int) (dlg.getSize().width / 2);
        int loc_y = frameBounds.getLocation().y +
                (int) (frameBounds.getHeight() / 2) -
                (int) (dlg.getSize().height / 2);
        if (loc_x < 0)
            loc_x = 10;
        if (loc_y < 0)
            loc_y = 10;
        dlg.setLocation(loc_x, loc_y);
    }


    public void setPreviewButtonVisible(String name, boolean isVisible)
    {
        // The same name looks up both the tool bar button and the menu item. An unknown name is
        // ignored in each map.
        AtImageCellWidget wg = (AtImageCellWidget) buttonsByName.get(name);
        if (wg != null)
        {
            wg.setVisible(isVisible);
            // Visibility changes the layout of cntl, so it is revalidated. Tooltip and icon
            // changes do not revalidate.
            cntl.revalidate();
        }

        JMenuItem item = (JMenuItem) menuItemsByName.get(name);
        if (item != null)
        {
            item.setVisible(isVisible);
        }
    }


    public void setPreviewButtonEnabled(String name, boolean isEnabled)
    {
        AtImageCellWidget wg = (AtImageCellWidget) buttonsByName.get(name);
        if (wg != null)
        {
            wg.setEnabled(isEnabled);
            cntl.revalidate();
        }

        JMenuItem item = (JMenuItem) menuItemsByName.get(name);
        if (item != null)
        {
            item.setEnabled(isEnabled);
        }
    }


    public void setPreviewButtonTooltipText(String name, String tooltipText)
    {
        AtImageCellWidget wg = (AtImageCellWidget) buttonsByName.get(name);
        if (wg != null)
        {
            wg.setToolTipText(tooltipText);
        }

        JMenuItem item = (JMenuItem) menuItemsByName.get(name);
        if (item != null)
        {
            item.setToolTipText(tooltipText);
        }
    }


    public void setPreviewButtonImage(String name, ImageIcon img)
    {
        AtImageCellWidget wg = (AtImageCellWidget) buttonsByName.get(name);
        if (wg != null)
        {
            wg.setIcon(img);
            wg.repaint();
        }

        JMenuItem item = (JMenuItem) menuItemsByName.get(name);
        if (item != null)
        {
            item.setIcon(img);
        }
    }


    /**
     * To print the current Page .
     *
     * @param flag true to print through the page actions, false to print
     *             directly to the default printer
     */
    public void printCurrentPage(boolean flag)
    {
        printPageIndex(flag, getDisplayedPageIndex(), 1);
    }


    /**
     * To print the Page .
     *
     * @param flag true to print the displayed page through the page actions,
     *             false to print the given page directly to the default printer
     * @param pageIndex the page to print
     * @param copies number of copies
     */
    public void printPageIndex(boolean flag, int pageIndex, int copies)
    {
        if (flag == true)
        {
            AtStreamPdfPage pages[] = new AtStreamPdfPage[1];

            pages[0] = getDisplayedPage();

            printPages(pages, false, copies);
        }
        else
        {
            printPageIndex(pageIndex, copies);
        }
    }


    /**
     * To print the Page .
     *
     * @param pages the pages to print
     * @param flag passed on to the page actions
     * @param copies number of copies
     */
    public void printPages(AtStreamPdfPage[] pages, boolean flag, int copies)
    {
        navigator.actions.printPages(pages, flag, copies);
    }

    public void printCurrentPage()
    {
        printCurrentPage(1);
    }


    public void printCurrentPage(int copies)
    {
        printPageIndex(getDisplayedPageIndex(), copies);
    }


    public void printPageIndex(int pageIndex, int copies)
    {
        printPageIndex(getDefaultPrinterPageFormat(), pageIndex, copies);
    }


    public void printPageIndex(PageFormat printerPageFormat,
                               int pageIndex,
                               int copies)
    {
        printPageIndex(PrintServiceLookup.lookupDefaultPrintService(),
                printerPageFormat,
                pageIndex,
                copies);
    }


    public void printPageIndex(PrintService printService,
                               PageFormat printerPageFormat,
                               int pageIndex,
                               int copies)
    {
        PrinterJob printJob = PrinterJob.getPrinterJob();
        try
        {
            Book pages = new DocPageable();
            PageFormat pageFormat = printJob.validatePage(printerPageFormat);


            // The displayed page is never changed here: zoom 1.0, the printer format, the fit flag
            // and the rendering reason are set only on the object returned by newInstance(). Each
            // page gets the result of its own getClonedPageFormat call.
            AtStreamPdfPage selectedPage = getPageAt(pageIndex).newInstance();
            selectedPage.getMediaBoxInfo().setZoom(1.0);
            PageFormat selectedPageFormat = AtComponentUtil.getClonedPageFormat(pageFormat);
            selectedPage.setRenderingReason("PageRenderingReasonPrinting");
            selectedPage.setPrinterPageFormat(selectedPageFormat);
            selectedPage.setFitToPrintableArea(true);
            // copies is passed to Book.append as that call's page count, so numPages below is read
            // back from the pageable rather than assumed to be 1.
            pages.append(selectedPage, selectedPageFormat, copies);

            printJob.setPrintService( printService );
            printJob.setPageable(pages);
            printJob.setJobName( this.getDocumentName() );
            AtPdfReadUtil.setRenderingReasonforPages(pages, "PageRenderingReasonPrinting");
            int numPages = pages.getNumberOfPages();

            // The event before print() and the one after it carry the same numPages and service.
            // Any Throwable, including a failing print(), a bad pageIndex or an unsupported
            // service, is only logged. When print() throws, the event after it is never sent.
            DocEvent event = new DocEvent(null,
                    21,
                    numPages, printJob.getPrintService());
            streamPrinter.notifyEvent(event);

            printJob.print();

            event = new DocEvent(null,
                    22,
                    numPages, printJob.getPrintService());
            streamPrinter.notifyEvent(event);

            AtDebug.debug("printPageIndex() printed to: " + printService.getName() );
        }
        catch (Throwable t)
        {
            AtDebug.debug(t);
        }
    }


    public void printPages(AtStreamPdfPage[] selectedPages)
    {
        printPages(selectedPages, 1);
    }


    public void printPages(AtStreamPdfPage[] selectedPages, int copies)
    {
        printPages(selectedPages, getDefaultPrinterPageFormat(), copies);
    }


    public void printPages(AtStreamPdfPage[] selectedPages,
                           PageFormat printerPageFormat,
                           int copies)
    {
        printPages(selectedPages,
                PrintServiceLookup.lookupDefaultPrintService(),
                printerPageFormat,
                copies);
    }


    public void printPages(AtStreamPdfPage[]           selectedPages,
                           PrintService               printService,
                           PageFormat                 printerPageFormat,
                           int                        copies)
    {
        PrinterJob printJob = PrinterJob.getPrinterJob();
        try
        {
            Book pages = new DocPageable();
            PageFormat pageFormat = printJob.validatePage(printerPageFormat);
            // copy each page, fitted to the printable area at full size
            for (int i = 0;
                 selectedPages != null && i < selectedPages.length;
                 i++)
            {
                // Zoom, format and fit are set on each newInstance() copy, so printing leaves the
                // pages as shown on screen. A null selectedPages skips the loop, and an empty job
                // with numPages 0 is still sent through both events.
                AtStreamPdfPage selectedPage = selectedPages[i].newInstance();
                selectedPage.getMediaBoxInfo().setZoom(1.0);
                PageFormat selectedPageFormat = AtComponentUtil.getClonedPageFormat(pageFormat);
                selectedPage.setPrinterPageFormat(selectedPageFormat);
                selectedPage.setFitToPrintableArea(true);
                pages.append(selectedPage, selectedPageFormat, copies);
            }

            printJob.setPrintService(printService);
            printJob.setJobName(this.getDocumentName());
            printJob.setPageable(pages);

            // This runs after setPageable and covers every appended page. This method, unlike the
            // single-page one, sets no rendering reason per page.
            AtPdfReadUtil.setRenderingReasonforPages(pages, "PageRenderingReasonPrinting");
            int numPages = pages.getNumberOfPages();

            DocEvent event = new DocEvent(null,
                    21,
                    numPages, printJob.getPrintService());
            streamPrinter.notifyEvent(event);

            printJob.print();

            event = new DocEvent(null,
                    22,
                    numPages, printJob.getPrintService());
            streamPrinter.notifyEvent(event);

            AtDebug.debug("printPageIndex() printed to: " +
                    printService.getName());
        }
        catch (Throwable t)
        {
            AtDebug.debug(t);
        }
    }


    public PageFormat getDefaultPrinterPageFormat()
    {
        PageFormat pg = new PageFormat();
        Paper p = new Paper();
        // Paper units are 1/72 inch, so 612 x 792 is 8.5 x 11 inches. The imageable area is the
        // whole sheet with no margin; validatePage in the print methods may shrink it to what the
        // printer can reach. A new object is returned on every call.
        p.setSize(612, 792);
        double rightWidth = p.getWidth();
        double rightHeight = p.getHeight();
        p.setImageableArea(0, 0, rightWidth, rightHeight);
        pg.setPaper(p);
        return pg;
    }


    /**
     * Each call builds a new dialog, replacing the one getSelectedPagesForPrint reads. Copies are
     * reset to 1 and the range to the current page count. With no Frame or Dialog owner, the
     * dialog has a null Frame owner.
     */
    public boolean showPrintDialog()
    {
        Window parent = AtComponentUtil.getWindowForComponent(parentPane);
        String title = AtCommonResource.MESSAGE_RESOURCE.getText("PRINT_DIALOG_TITLE");
        if (parent instanceof Frame)
        {
            printDialog = new AtPdfPrintDialog((Frame) parent, title, true);
        }
        else if (parent instanceof Dialog)
        {
            printDialog = new AtPdfPrintDialog((Dialog) parent, title, true);
        }
        else
        {
            printDialog = new AtPdfPrintDialog((Frame) null, title, true);
        }

        printDialog.setCopies(1);
        printDialog.setRangeSelectionType(1);
        printDialog.setRange(getPageCount());

        AtComponentUtil.centerOnContainer(parent, printDialog);
        printDialog.setVisible(true);

        return printDialog.isOkPressed();
    }


    public void setStatusBarVisible(boolean flag)
    {
        // invalidate only marks the layout as stale; it is redone at the next validation of the
        // container.
        statusBar.statusPane.setVisible(flag);
        statusBar.statusPane.invalidate();
    }


    protected KeyValueObject[] createZoomComboValueList()
    {
        // The entries run from 500 down to 25 in steps of 25, so 100 is at index (500 - 100) / 25
        // = 16. Only the labels go through the resource lookup; the values are fixed.
        KeyValueObject[] zoomValues = new KeyValueObject[]{
                new KeyValueObject(AtCommonResource.MESSAGE_RESOURCE.getText("500%"), new Double(500)) ,
                new KeyValueObject(AtCommonResource.MESSAGE_RESOURCE.getText("475%"), new Double(475)) ,
                new KeyValueObject(AtCommonResource.MESSAGE_RESOURCE.getText("450%"), new Double(450)) ,
                new KeyValueObject(AtCommonResource.MESSAGE_RESOURCE.getText("425%"), new Double(425)) ,
                new KeyValueObject(AtCommonResource.MESSAGE_RESOURCE.getText("400%"), new Double(400)) ,
                new KeyValueObject(AtCommonResource.MESSAGE_RESOURCE.getText("375%"), new Double(375)) ,
                new KeyValueObject(AtCommonResource.MESSAGE_RESOURCE.getText("350%"), new Double(350)) ,
                new KeyValueObject(AtCommonResource.MESSAGE_RESOURCE.getText("325%"), new Double(325)) ,
                new KeyValueObject(AtCommonResource.MESSAGE_RESOURCE.getText("300%"), new Double(300)) ,
                new KeyValueObject(AtCommonResource.MESSAGE_RESOURCE.getText("275%"), new Double(275)) ,
                new KeyValueObject(AtCommonResource.MESSAGE_RESOURCE.getText("250%"), new Double(250)) ,
                new KeyValueObject(AtCommonResource.MESSAGE_RESOURCE.getText("225%"), new Double(225)) ,
                new KeyValueObject(AtCommonResource.MESSAGE_RESOURCE.getText("200%"), new Double(200)) ,
                new KeyValueObject(AtCommonResource.MESSAGE_RESOURCE.getText("175%"), new Double(175)) ,
                new KeyValueObject(AtCommonResource.MESSAGE_RESOURCE.getText("150%"), new Double(150)) ,
                new KeyValueObject(AtCommonResource.MESSAGE_RESOURCE.getText("125%"), new Double(125)) ,
                new KeyValueObject(AtCommonResource.MESSAGE_RESOURCE.getText("100%"), new Double(100)) ,
                new KeyValueObject(AtCommonResource.MESSAGE_RESOURCE.getText("75%"),  new Double(75)) ,
                new KeyValueObject(AtCommonResource.MESSAGE_RESOURCE.getText("50%"),  new Double(50)) ,
                new KeyValueObject(AtCommonResource.MESSAGE_RESOURCE.getText("25%"),  new Double(25))
        };

        return zoomValues;
    }


    /**
     * In this file zoom is set only by the fit methods, as a ratio of view size to page size.
     */
    public double getCurrentZoom()
    {
        return zoom;
    }
}
