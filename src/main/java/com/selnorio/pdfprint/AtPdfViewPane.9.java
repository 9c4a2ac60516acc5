package com.selnorio.pdfprint;

import com.selnorio.common.AtUserActionVetoException;
import com.selnorio.common.KeyValueObject;
import com.selnorio.doc.DocEvent;
import com.selnorio.doc.DocPageable;
import com.selnorio.pdfprint.objects.AtPdfReadUtil;
import com.selnorio.swing.AtImageCellWidget;
import com.selnorio.swing.AtInsetsPanel;
import com.selnorio.swing.ImageOutputSetupDialog;
import com.selnorio.swing.StatusBarControl;
import com.selnorio.utils.AtCommonResource;
import com.selnorio.utils.AtCommonUtil;
import com.selnorio.utils.AtComponentUtil;
import com.selnorio.utils.AtDebug;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.Serializable;
import java.util.Vector;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

/**
 * PDF Document Viewer Pane Class.
 */
public class AtPdfViewPane extends JPanel {

	private static final String PREFERENCES_FILE_NAME=".smartjprint_properties";
	private static final String LAST_OPENED_DIRECTORY_KEY="LastOpenedDirectory";

	private AtPdfStreamPrinter streamPrinter;
	private AtStreamPdfPage[] pages;
	private PageInputPanel pageInputPanel;
	private Container container;
    protected JLabel pageNo;
    protected PagePreviewPanel pageView;
    protected ThumbnailsPanel thumbnailsView;
    protected Dimension size = new Dimension(780, 500);
    protected LocationComboBox locationCombo;
    protected StatusBarControl statusBar;
    /**
     * Padded with spaces on both sides so it can be placed directly between two numbers.
     */
    protected String pageOf = new StringBuffer().append(" ")
            .append(AtCommonResource.MESSAGE_RESOURCE.getText("PAGE_OF")).append(" ").toString();
    protected double minZoom;
    protected double maxZoom;
    protected double zoom;
    protected AtImageCellWidget next;
    protected AtImageCellWidget previous;
    protected AtImageCellWidget go;
    protected AtImageCellWidget print;
    protected JMenuBar menuBar;
    protected JMenuItem locationMenuItem;
    protected JMenuItem goToPageMenuItem;
    protected JTextField pageField;
	protected JTextField printField;
    protected AtPdfPrintDialog printDialog;
    private boolean initialized;
	private static final int MAX_RECENT_ITEMS=3;

	private File pdfFile;

	private byte[] pdfBytes;
    
	private String[] fileExtensions;

	private AtPdfViewPane parentPane;

	private FontMetrics fontMetrics;

    private class PageInputPanel extends AtInsetsPanel {
        private Vector itemList = new Vector();

        public void refresh() {
        }

        public JMenuBar getMenuBar2() {
            return menuBar;
        }

        String getLocationText() {
            String text = locationCombo.getEditor().getItem().toString();
            // A null item text is turned into "", so callers always get a string.
            if(text==null){
            	text="";
            }
            return text;
        }

        void setLocationText(String itemText) {
            locationCombo.setSelectedItem(itemText);
        }

        /**
         * Keeps every digit wherever it appears, so "1a2" gives "12"; text with no digits gives
         * "100".
         */
        protected String extractPercentDigits(String percentText) {
            StringBuffer percentTextBuff = new StringBuffer();
            for (int i = 0; percentText != null
                    && i < percentText.length(); ++i) {
                char c = percentText.charAt(i);
                if (Character.isDigit(c)) {
                    percentTextBuff.append(c);
                }
            }
            
            String percentText2 = percentTextBuff.toString();
            if(percentText2 == null || percentText2.equals("")){
            	percentText2 = "100";
            }
            return percentText2;
        }

        /**
		 * It creates the UI image buttons and associates a listener with them.
		 *
		 * @return An image button for use.
		 */
        private AtImageCellWidget createImageButton(String imagebName, ImageIcon image, ActionListener listener) {
        	AtImageCellWidget button = new AtImageCellWidget(image);
        	// The action command carries the image name, so one listener can tell the buttons
        	// apart.
        	button.setActionCommand(imagebName);
        	button.setFocusEnabled(true);
        	button.setFont(this.getFont());
            button.addActionListener(listener);
            return button;
        }

        void addNavigationListener(ActionListener listener) {
            // Duplicates are ignored, so each listener runs once per event, in the order added.
            if (!itemList.contains(listener)) {
                itemList.add(listener);
            }
        }

        void removeNavigationListener(ActionListener listener) {
            itemList.remove(listener);
        }

        protected void fireNavigationEvent(ActionEvent evt) {
            for (int i = 0; i < itemList.size(); ++i) {
                ActionListener listener = (ActionListener) itemList.get(i);
                listener.actionPerformed(evt);
            }
        }

        void showPageStatusForIndex(int index) {
            // The index is zero-based: index 0 of 12 pages shows "1", then pageOf, then "12".
            String pageNumber = String.valueOf(index + 1);
            pageNumber += pageOf;
            pageNumber += String.valueOf(getPageCount());
            statusBar.setPageInfo(pageNumber);
        }

        void showPageCountStatus(int pageCount) {
            // The current page number here is taken from the label's text, not from an index.
            String pageNumber = pageNo.getText();
            pageNumber += pageOf;
            pageNumber += String.valueOf(pageCount);
            statusBar.setPageInfo(pageNumber);
        }

        void setPrintFieldText(String copyNoText) {
            printField.setText(copyNoText);
        }

        String getPrintFieldText() {
            return printField.getText();
        }

        /**
         * An empty field falls back to the localized zero text; non-numeric text makes parseInt
         * throw NumberFormatException to the caller.
         */
        int getPageFieldNumber() {
            String num = pageField.getText();
            if(num==null || num.equals("")){
        		num = AtCommonResource.MESSAGE_RESOURCE.getText("PDF_ZERO");
        	}
            return Integer.parseInt(num);
        }

        void setPageFieldNumber(int pageNo) {
            pageField.setText(String.valueOf(pageNo));
        }

        AtImageCellWidget getNextButton() {
            return next;
        }

        AtImageCellWidget getPreviousButton() {
            return previous;
        }

        AtImageCellWidget getGoButton() {
            return go;
        }

        JTextField getPageField() {
            return pageField;
        }

        /**
         * Turns the zoom combo's selection, either a preset KeyValueObject or typed text, into a
         * zoom factor where 1.0 means 100%.
         */
        class ZoomComboListener implements ActionListener {
            double lastZoom = 1.0D;

            public void actionPerformed(ActionEvent actionEvent) {
                double zoom = 1.0d;
                // 5: zoom within limits, 2: below minimum, 1: above maximum
                int resetZoom = 5;

                try{
                	// Listeners may veto before the combo is read, and a veto leaves the zoom and
                	// the displayed page unchanged.
                	fireViewerActions(actionEvent);
            	}catch(AtUserActionVetoException e){
                    AtDebug.debug("User action is vetowed by: "+e.getClass().getName());
                    
					// Action is vetoed.
                    return;
				}

                JComboBox combo = (JComboBox) actionEvent.getSource();
                Object item = combo.getSelectedItem();
                
				if (item instanceof KeyValueObject) {
					KeyValueObject keyValobj=(KeyValueObject) item;
					double comboZoom=keyValobj.getValue();
					zoom=comboZoom/100.0d;
					// Choosing the preset already in effect returns here without rendering again.
					if(zoom==lastZoom)return;
				}else{
					String itemString = item.toString();
					//See if its combo zoom, which always ends with the percent character
					//for corresponding locality.
					int index = itemString.lastIndexOf(AtCommonResource.MESSAGE_RESOURCE.getText("PERCENT_CHAR").charAt(0));
					if(index<0){
						//take the leading digits of the text.
		                StringBuffer percentTextBuff = new StringBuffer();
		                for (int i = 0; itemString != null
		                        && i < itemString.length(); ++i) {
		                    char c = itemString.charAt(i);
		                    if (Character.isDigit(c)) {
		                    	percentTextBuff.append(c);
		                    }else{
		                    	break;
		                    }
		                }
		                itemString = percentTextBuff.toString();
		                if(itemString == null || itemString.equals("")){
		                	itemString = "100";
		                }
					}else{
						itemString = itemString.substring(0, index);
					}
					itemString = extractPercentDigits(itemString);
					// A typed "125 %" is cut to "125 " before the percent sign, and
					// extractPercentDigits leaves "125", so zoom becomes 125 / 100 = 1.25.
					zoom=Float.parseFloat(itemString)/100.0d;
				}

				// Both limits are checked in turn, so a value above the maximum ends with code 1
				// even if it is also below the minimum.
				if (zoom < minZoom) {
                    resetZoom = 2;
                }
                if (zoom > maxZoom) {
                    resetZoom = 1;
                }
                if (resetZoom == 5) {
                    AtPdfViewPane.this.zoom = zoom;
                    lastZoom = AtPdfViewPane.this.zoom;
                    // The zoom field must be set before changeZoom and show, which render the
                    // current page and its thumbnail at the new value.
                    pageView.changeZoom(4);
                    int actPage=getDisplayedPageIndex();
                    parentPane.show(actPage);
                    if (thumbnailsView != null)
                    	thumbnailsView.selectThumbnail(actPage);
                } else {
                    // An out-of-range zoom is never applied: the message is shown, the combo goes
                    // back to the current zoom, and the field falls back to the last zoom this
                    // listener accepted.
                    pageView.showZoomMessage(zoom, resetZoom);
                    resetZoomSelection(AtPdfViewPane.this.zoom);
                    AtPdfViewPane.this.zoom = lastZoom;
                }
            }
        }

        /**
         * Menu action that only moves focus for the go-to-page and location items and passes every
         * other event to its delegate.
         */
        public class MenuFocusAction extends AbstractAction {
            ActionListener delegate;

            public MenuFocusAction(String name, char mnemonic, String actionCommand, ImageIcon icon, ActionListener delegate) {
                super();
                this.delegate = delegate;
                // The mnemonic is stored as the character's int code, which is how Swing reads
                // MNEMONIC_KEY.
                super.putValue(Action.MNEMONIC_KEY, new Integer((int)mnemonic));
                super.putValue(Action.NAME, name);
                super.putValue(Action.ACTION_COMMAND_KEY, actionCommand);
                super.putValue(Action.SMALL_ICON, icon);
            }

            public void actionPerformed(ActionEvent e) {
                if (e.getSource() == goToPageMenuItem) {
                    pageField.grabFocus();
                    pageField.selectAll();
                } else if (e.getSource() == locationMenuItem) {
                    locationCombo.grabFocus();
                    // Focus goes to the combo's editor component too, so its text can be selected
                    // and typed over.
                    JTextComponent t = (JTextComponent) locationCombo.getEditor().getEditorComponent();
                    t.grabFocus();
                    t.selectAll();
                } else {
                    delegate.actionPerformed(e);
                }
            }
        }
    }

    class ActionSet implements Serializable {
        PdfActions actions = new PdfActions();

        class PdfActions implements Serializable {
            ImageOutputSetupDialog pngOutputDialog = null;
			ImageOutputSetupDialog jpegOutputDialog = null;
            private final static int PNG_FORMAT=1;
            private final static int JPEG_FORMAT=2;

            /**
             * Prints every page with the default printer and page format, or, in end-user mode,
             * with the printer, format, fit and collation chosen in a modal dialog.
             */
            void printPages3(final AtStreamPdfPage[] pages, boolean isEndUserMode, int defaultNumCopies) {
                PrintService selPrintService;
            	PageFormat defaultPageFormat = AtCommonUtil.getDefaultPrinterPageFormat();
                selPrintService = PrintServiceLookup.lookupDefaultPrintService();
                boolean fitToPage = true;
                boolean collated=true;
            	if(isEndUserMode){
            		Window oWin=AtComponentUtil.getWindowForComponent(AtPdfViewPane.this.parentPane);
            		String title=AtCommonResource.MESSAGE_RESOURCE.getText("PRINT_DIALOG_TITLE");

                    if (oWin instanceof Frame) {
                    	printDialog = new AtPdfPrintDialog((Frame)oWin, title, true);
                    }else if (oWin instanceof Dialog) {
                    	printDialog = new AtPdfPrintDialog((Dialog)oWin, title, true);
                    }else{
                    	printDialog = new AtPdfPrintDialog((Frame)null, title, true);
                    }

                    printDialog.setCopies(defaultNumCopies);
                    // The copy count stays at defaultNumCopies and only printing all pages can be
                    // chosen, because every page is always added to the book below.
                    printDialog.setCopiesEnabled(false);
                    printDialog.setRangeSelectionType(1);
                    printDialog.setRange(getPageCount());
                    printDialog.setCollate(collated);
                    printDialog.setFitToPage(true);
                    printDialog.setPrintAllPagesEnabled(true);
                    printDialog.setRangeSelectionType(1);
                    printDialog.setPrintCurrentPageEnabled(false);
                    printDialog.setPrintRangeOfPagesEnabled(false);

                    AtComponentUtil.centerOnContainer(oWin, printDialog);
                    printDialog.setVisible(true);

                    // Cancelling returns before any printer job is created.
                    if(!printDialog.isOkPressed()){
	                    //canceled
	                    return;
	                }else{
	                    //take the user's selections from the dialog.
	                    fitToPage = printDialog.isFitToPage();
			            collated = printDialog.isCollate();
			            defaultPageFormat = printDialog.getSelectedPageFormat();
			            selPrintService = printDialog.getSelectedPrintService();
            		}
            	}

                PrinterJob job0 = PrinterJob.getPrinterJob();
                try{
                	job0.setPrintService(selPrintService);
                }catch(Throwable t){
                	AtDebug.debug(t);
                }
                PageFormat printPageFormat = defaultPageFormat;
                // validatePage adjusts the format to what the selected printer supports; the debug
                // lines log it next to the requested format.
                printPageFormat = job0.validatePage(printPageFormat);

                AtDebug.debug("fullPageFormat="+defaultPageFormat.getImageableX()+", "+defaultPageFormat.getImageableY()+", "+defaultPageFormat.getWidth()+", "+defaultPageFormat.getHeight());
                AtDebug.debug("validatedPageFormat="+printPageFormat.getPaper().getImageableX()+printPageFormat.getPaper().getImageableY()+printPageFormat.getPaper().getWidth()+printPageFormat.getPaper().getHeight());

            	Book book=new DocPageable();

                for(int i=0;pages!=null && i<pages.length ;i++){
                	// Each page gets a new instance and its own cloned format, so a page's printer
                	// settings are not shared with other pages or the viewer.
                	AtStreamPdfPage page=pages[i].newInstance();
                	PageFormat validatedPageFormat=AtComponentUtil.getClonedPageFormat(printPageFormat);
                	page.setPrinterPageFormat(validatedPageFormat);
                	page.setFitToPrintableArea(fitToPage);
            		book.append(page,validatedPageFormat,defaultNumCopies);
                }

                // The returned book replaces the built one, and the page count below is read from
                // it after this step.
                book=AtPdfReadUtil.createCollatedCopiesForPrint(book, collated, defaultNumCopies);

                try {
                    job0.setPageable(book);
                } catch (Throwable t) {
            		String msg = AtCommonResource.MESSAGE_RESOURCE.getText("PRINT_SERVICE_SET_ERR_MSG");
                    JOptionPane.showMessageDialog(AtPdfViewPane.this.parentPane, msg, AtCommonResource.MESSAGE_RESOURCE.getText("Error"), JOptionPane.ERROR_MESSAGE);
                    return;
                }

				try {
                    job0.setJobName(getDocumentName());

                    int pageCount = book.getNumberOfPages();
                    
					AtPdfReadUtil.setRenderingReasonforPages(book,"PageRenderingReasonPrinting");

					// Event 21 is sent before printing and event 22 only after print returns
					// normally; any failure skips 22 and shows the exception message instead.
					DocEvent docEvent=new DocEvent(null, 21, pageCount,
							job0.getPrintService());
					streamPrinter.notifyEvent(docEvent);

                    job0.print();

					docEvent=new DocEvent(null, 22, pageCount,
							job0.getPrintService());
					streamPrinter.notifyEvent(docEvent);

				} catch (Throwable t2) {
                    JOptionPane.showMessageDialog(AtPdfViewPane.this.parentPane, t2.getMessage(), AtCommonResource.MESSAGE_RESOURCE.getText("Error"), JOptionPane.ERROR_MESSAGE);
                    return;
                }
            }

            /**
             * Exports the displayed page, a page interval or all pages as PNG, reusing one cached
             * setup dialog per format.
             */
            void exportAsPng() {
            	// With no pages loaded there is nothing to export, so no dialog is shown.
            	if(pages==null || pages.length==0){
            		return;
            	}

            	ImageOutputSetupDialog locOutputDialog;
            	locOutputDialog = pngOutputDialog;
            	String title = AtCommonResource.MESSAGE_RESOURCE.getText("PDF_CREATE_PNG_OUTPUT");
                String extension = AtCommonResource.MESSAGE_RESOURCE.getText("PDF_PNG_EXTENSION");
                String fileDescription = AtCommonResource.MESSAGE_RESOURCE.getText("PDF_PNG_FILES");

                // Create the dialog once and reuse it.
                if (pngOutputDialog == null) {
            		Window oWin=AtComponentUtil.getWindowForComponent(AtPdfViewPane.this.parentPane);
		            if (oWin != null) {
		                if (oWin instanceof Frame) {
		                	locOutputDialog = new ImageOutputSetupDialog((Frame)oWin, title, extension, fileDescription, true);
		                }else if (oWin instanceof Dialog) {
		                	locOutputDialog = new ImageOutputSetupDialog((Dialog)oWin, title, extension, fileDescription, true);
		                }
		            }else{
		            	// With no owning window the dialog is created non-modal; with a Frame or
		            	// Dialog owner it is modal.
		            	locOutputDialog = new ImageOutputSetupDialog((Frame)null, title, extension, fileDescription, false);
		            }
		            pngOutputDialog = locOutputDialog;
		            locOutputDialog.pack();
                }

				positionDialog(locOutputDialog);
                locOutputDialog.setVisible(true);

                if(locOutputDialog.isOkPressed()){
	                // Ok is pressed
	                String fileName = locOutputDialog.getFileName();
	                int ouputMode = locOutputDialog.getOuputMode();

	                // 100: displayed page, 101: page interval, 102: all pages
	                if(ouputMode==100){
			            try{
			            	//set reason while exporting
			            	AtStreamPdfPage actPage=getDisplayedPage();
			            	if(actPage!=null){
			   	    			actPage.setRenderingReason("PageRenderingReasonDataConversion");
			            	}
			            	// getDisplayedPage is called again here, and any failure while saving
			            	// is only logged, so the user sees no error.
			            	AtPdfConverter.saveAsPNG(getDisplayedPage(), fileName);
		            	}catch(Throwable t){
			            	AtDebug.debug(t);
		            	}
		            }else if(ouputMode==101){
                    	Vector pageVector=parsePageNumbers(pages);
                    	Vector actPageSet=new Vector();
                        for(int i=0;i<pageVector.size();i++){
                        	int pageNo=((Integer) pageVector.get(i)).intValue();
                        	// Page numbers are 1-based; numbers below 1 or above the page count
                        	// are skipped without a message.
                        	if(pageNo<=pages.length && pageNo>0){
                            	AtStreamPdfPage actPage=pages[pageNo-1];
			   	    			if(actPage!=null){
			   	    				actPage.setRenderingReason("PageRenderingReasonDataConversion");
			   	    			}
                        		// A null page is still added, and only the rendering reason is
                        		// skipped for it.
                        		actPageSet.add(actPage);
                        	}
                        }
                        String baseName=getFileBaseName(fileName);
                        // Despite its name, this variable holds the directory part of the chosen
                        // file.
                        String fileType = getFileDirectory(fileName);
                        String extension2=getFileExtension(fileName);
                        // The default extension is used only when getFileExtension returns null,
                        // not when the name simply lacks an extension.
                        if(extension2==null){
                        	extension2=extension;
                        }
                        exportPages(actPageSet, fileType, baseName, extension2, PNG_FORMAT);
	                }else  if(ouputMode==102){
                    	Vector actPageSet=new Vector();
                        for(int i=0;pages!=null && i<pages.length;i++){
                        	actPageSet.add(pages[i]);
                        }
                        String baseName=getFileBaseName(fileName);
                        String fileType = getFileDirectory(fileName);
                        String extension2=getFileExtension(fileName);
                        if(extension2==null){
                        	extension2=extension;
                        }
                        exportPages(actPageSet, fileType, baseName, extension2, PNG_FORMAT);
	                }
                }else{
		            locOutputDialog.setVisible(false);
                }
            }

            /**
             * Same flow as exportAsPng, but writes JPEG at quality 1.0 and caches its own dialog.
             */
            void exportAsJpeg() {
            	if(pages==null || pages.length==0){
            		return;
            	}

            	ImageOutputSetupDialog locOutputDialog;
            	locOutputDialog = jpegOutputDialog;
            	String title = AtCommonResource.MESSAGE_RESOURCE.getText("PDF_CREATE_JPEG_OUTPUT");
                String extension = AtCommonResource.MESSAGE_RESOURCE.getText("PDF_JPEG_EXTENSION");
                String fileDescription = AtCommonResource.MESSAGE_RESOURCE.getText("PDF_JPEG_FILES");

                // Create the dialog once and reuse it.
                if (jpegOutputDialog == null) {
            		Window oWin=AtComponentUtil.getWindowForComponent(AtPdfViewPane.this.parentPane);
		            if (oWin != null) {
		                if (oWin instanceof Frame) {
		                	locOutputDialog = new ImageOutputSetupDialog((Frame)oWin, title, extension, fileDescription, true);
		                }else if (oWin instanceof Dialog) {
		                	locOutputDialog = new ImageOutputSetupDialog((Dialog)oWin, title, extension, fileDescription, true);
		                }
		            }else{
		            	locOutputDialog = new ImageOutputSetupDialog((Frame)null, title, extension, fileDescription, false);
		            }
		            jpegOutputDialog = locOutputDialog;
		            locOutputDialog.pack();
                }

				positionDialog(locOutputDialog);
                locOutputDialog.setVisible(true);

                if(locOutputDialog.isOkPressed()){
	                // Ok is pressed
	                String fileName = locOutputDialog.getFileName();
	                int ouputMode = locOutputDialog.getOuputMode();

	                // 100: displayed page, 101: page interval, 102: all pages
	                if(ouputMode==100){
			            try{
			            	//set reason while exporting
			            	AtStreamPdfPage actPage=getDisplayedPage();
			            	if(actPage!=null){
			   	    			actPage.setRenderingReason("PageRenderingReasonDataConversion");
			            	}
			 
			            	AtPdfConverter.saveAsJPEG(getDisplayedPage(), fileName, 1.0F);
		            	}catch(Throwable t){
			            	AtDebug.debug(t);
		            	}
		            }else if(ouputMode==101){
                    	Vector pageVector=parsePageNumbers(pages);
                    	Vector actPageSet=new Vector();
                        for(int i=0;i<pageVector.size();i++){
                        	int pageNo=((Integer) pageVector.get(i)).intValue();
                        	if(pageNo<=pages.length && pageNo>0){
                            	AtStreamPdfPage actPage=pages[pageNo-1];
			   	    			if(actPage!=null){
			   	    				actPage.setRenderingReason("PageRenderingReasonDataConversion");
			   	    			}
                        		actPageSet.add(actPage);
                        	}
                        }
                        String baseName=getFileBaseName(fileName);
                        String fileType = getFileDirectory(fileName);
                        String extension2=getFileExtension(fileName);
                        if(extension2==null){
                        	extension2=extension;
                        }
                        exportPages(actPageSet, fileType, baseName, extension2, JPEG_FORMAT);
	                }else  if(ouputMode==102){
                    	Vector actPageSet=new Vector();
                        for(int i=0;pages!=null && i<pages.length;i++){
                        	actPageSet.add(pages[i]);
                        }
                        String baseName=getFileBaseName(fileName);
                        String fileType = getFileDirectory(fileName);
                        String extension2=getFileExtension(fileName);
                        if(extension2==null){
                        	extension2=extension;
                        }
                        exportPages(actPageSet, fileType, baseName, extension2, JPEG_FORMAT);
	                }
                }else{
		            locOutputDialog.setVisible(false);
                }
            }

            String getFileBaseName(String selectedFile){
            	try{
                    // Only the platform separator is searched, so on a system using "\" a "/" in
                    // the name is not treated as a directory break.
                    String fileSeparator = System.getProperty("file.separator");
                	int dotIndex = selectedFile.lastIndexOf('.');
	                int slashIndex = selectedFile.lastIndexOf(fileSeparator);
            		// "/tmp/out.png" gives "out"; a name with no dot, or with a dot only before
            		// the last separator, makes substring throw and falls back to the localized
            		// default name.
            		String filePrefix = selectedFile.substring(slashIndex+1, dotIndex);
            		return filePrefix;
            	}catch(Throwable t){
            		return AtCommonResource.MESSAGE_RESOURCE.getText("PDF_smartjprint"); 
            	}
            }

            String getFileExtension(String selectedFile){
            	try{
                	int dotIndex = selectedFile.lastIndexOf('.');
            		// "/tmp/out.png" gives "png"; a name with no dot returns the whole string, so
            		// null comes back only when the name itself is null.
            		return selectedFile.substring(dotIndex+1);
            	}catch(Throwable t){
            		return null; 
            	}
            }

            String getFileDirectory(String selectedFile){
            	try{
                    String fileSeparator = System.getProperty("file.separator");
	                int slashIndex = selectedFile.lastIndexOf(fileSeparator);
            		// "/tmp/out.png" gives "/tmp" with no trailing separator; a name with no
            		// separator makes substring throw and yields "".
            		return selectedFile.substring(0, slashIndex); 
            	}catch(Throwable t){
            		return ""; 
            	}
            }
        }
    }
   
}
