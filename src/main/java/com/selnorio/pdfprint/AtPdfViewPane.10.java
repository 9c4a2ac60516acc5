package com.selnorio.pdfprint;

import com.selnorio.common.AtUserActionVetoException;
import com.selnorio.doc.DocEvent;
import com.selnorio.doc.DocPageable;
import com.selnorio.pdfprint.objects.AtPdfReadUtil;
import com.selnorio.swing.AtFileChooser;
import com.selnorio.swing.AtImageCellWidget;
import com.selnorio.swing.ImageOutputSetupDialog;
import com.selnorio.utils.AtCommonResource;
import com.selnorio.utils.AtComponentUtil;
import com.selnorio.utils.AtDebug;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.Serializable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.print.PrintService;
import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class AtPdfViewPane extends javax.swing.JPanel {	

 		private AtPdfStreamPrinter streamPrinter;
   		private AtStreamPdfPage[] pages;
   		private  PageInputPanel insetsPanel;
   		private  Container container;
   		protected javax.swing.JLabel pageNo;
   		protected ThumbnailsPanel thumbnailsView;
   		protected java.awt.Dimension size = new java.awt.Dimension(780,500);
   		protected AtImageCellWidget print;
   		protected AtImageCellWidget close; 
   		private ComponentListener componentListener;
   		protected AtPdfPrintDialog printDialog;
   		private boolean initialized;
   		private java.awt.Rectangle bounds;
   		private String documentName;
   		private java.io.File pdfFile;
   		private java.net.URL pdfUrl;
   		private byte[] pdfBytes;
   		private String[] fileExtensions;
   		private AtPdfViewPane parentPane;
   		private java.awt.FontMetrics fontMetrics ; 
       

   class ActionSet implements Serializable{

   	PdfActions actions = new PdfActions();
		class PdfActions implements Serializable{
   	 
   
      ImageOutputSetupDialog jpegOutputDialog = null;
    
     
     /**
      * The format code passed to exportPages that selects JPEG output. Code 1 selects PNG.
      */
     private static final int JPEG_FORMAT = 2;

	  
     
     void exportPages(Vector pageList,String folder,String fileName,String fileFormat,int format){
     
                
                AtStreamPdfPage[] pages = new AtStreamPdfPage[pageList.size()];
   		        for(int i=0;pageList!=null && i<pageList.size();i++){
     				pages[i] = (AtStreamPdfPage)pageList.get(i);
     			}
     
     
     			String separator = System.getProperty("file.separator");
     			try{
     				for (int i=0;pages!=null && i<pages.length;i++){
           				// File names are numbered from 1. Folder "out", name "page" and format
           				// "png" give "out/page1.png", then "out/page2.png".
           				String fileNameofPage_i = folder + separator +
           				fileName + (i+1)+ "."+fileFormat;
           				// Format 2 writes JPEG at full quality and 1 writes PNG. Any other value
           				// writes nothing.
           				if(format == JPEG_FORMAT){
           				   float quality = 1.0f;
             			   AtPdfConverter.saveAsJPEG(pages[i], fileNameofPage_i,quality);
           				}else if (format == 1){
           				   AtPdfConverter.saveAsPNG(pages[i],fileNameofPage_i);   
           				}
        			}
     			}catch(Throwable e){
       				AtDebug.debug(e);
                }
         		
     }


      void saveDocument(ActionEvent event,Component parent){
		   
		    
		    // With no pages loaded, nothing is saved and no file dialog is shown.
		    if(pages == null || pages.length==0)
		          return;
		    
			OutputStream out = openOutputFile(parent,AtCommonResource.MESSAGE_RESOURCE.getText("PDF_PDF_FILTER"),AtCommonResource.MESSAGE_RESOURCE.getText("PDF_PDF_DOCUMENTS"));
		    if (out ==null)
				return;
       		
         
    		// grab the file bytes and write using the above stream
    		byte[] dataSet = null;
       			// Input type 2 reads from the URL, 1 from the file and 3 from the bytes held in
       			// memory. Any other type throws.
       			if(getInputType()== 2){
       			   	
       				//read bytes from url
        			try{
        				java.io.InputStream in = pdfUrl.openStream();
        			 	java.io.ByteArrayOutputStream bout = new java.io.ByteArrayOutputStream();
        				// Input is read in 40 KB chunks until read returns -1.
        				byte[] data = new byte[40*1024];
        				int length = 0;
        				while((length = in.read(data))!=-1){
            				bout.write(data,0,length);
               			}
        			in.close();
        			
        			bout.close();
       			
       				dataSet = bout.toByteArray();
        			
        			
        			}
        			catch(Throwable e){
           				AtDebug.debug(e);
          
        			}
       			}
       			else if (getInputType()== 1){
       			  
        			try{
            			
            			
        				java.io.FileInputStream in = new java.io.FileInputStream(pdfFile);
        				java.io.ByteArrayOutputStream bout = new java.io.ByteArrayOutputStream();
        				byte[] data = new byte[40*1024];
        				int length = 0;
        				while((length = in.read(data))!=-1){
             			
            				bout.write(data,0,length);
        				}
        				in.close();
            			bout.close();
        				dataSet = bout.toByteArray();
        			}
        			catch(Throwable e){
            			AtDebug.debug(e);
        			}
       			}

       			else if (getInputType()==3){
       				dataSet = pdfBytes;
       			}
       			else{
         			throw new RuntimeException("Unknown PDF input type " + getInputType());
       			}

              
    

       			//write the data bytes into the outputstream
       			try{
           			out.write(dataSet,0,dataSet.length);
           			out.close();
       			}catch(Throwable e){
         			throw new RuntimeException(e);
       			}
       		
       		
       		
       		AtDebug.debug("PDF document is produced for viewing.");
       	


		}

       
  		void gotoInputPage(ActionEvent event){
  			if(pages == null || pages.length==0)
  				return;
  			// The field holds a 1-based page number and is clamped to a valid index. With 10
  			// pages, an entry of 15 shows index 9, and 0 or a negative entry shows index 0.
  			int pageToShowIndex = insetsPanel.getPageFieldNumber() -1;
  			AtDebug.debug("page index to show: " +pageToShowIndex + ", pages.length=" + pages.length);
			if(pageToShowIndex>=pages.length){
			   	pageToShowIndex = pages.length -1;
			   	insetsPanel.setPageFieldNumber(pageToShowIndex);
			}else if(pageToShowIndex<0){
				pageToShowIndex = 0;
			}
 			showPageIndex(pageToShowIndex);
			// The thumbnail follows the page actually displayed, not the typed value.
			if(thumbnailsView!=null)
				thumbnailsView.selectThumbnail(getDisplayedPageIndex());
                           
 		}


       Vector parsePageNumbers(AtStreamPdfPage[] pages){
            String pgNums =insetsPanel.getPrintFieldText();
           	// The letter check runs on the raw field text, and parsing uses the text with spaces
           	// removed.
           	if(containsLetter(pgNums)){
    			JOptionPane.showMessageDialog(parentPane,AtCommonResource.MESSAGE_RESOURCE.getText("STRING_HAS_ILLEGAL_CHARS"),AtCommonResource.MESSAGE_RESOURCE.getText("Error"),JOptionPane.ERROR_MESSAGE);
      			return null;
   			}
           


           	String loc = getLocationTextNoSpaces();

		    java.util.Vector pageToPrint = new java.util.Vector();

            // Commas separate the entries. Each entry is either a range or a single number, and
            // the order and any duplicates are kept.
            StringTokenizer tokens = new StringTokenizer(loc,",");
            while(tokens.hasMoreTokens()){
               		String attribute = tokens.nextToken();
               		if(isPageRange(attribute)){
                  		pageToPrint.addAll(parsePageRange(attribute));
               		}
               		else{
                  		int pageNumber = Integer.parseInt(attribute);
                  		pageToPrint.add(new Integer(pageNumber));
               		}
            }

             java.util.Vector pageNumbers = pageToPrint;

			int rangeStart = 1;
            int rangeEnd = pages.length;

			Vector rangeNumbers = new Vector();

    		// Numbers outside 1..pages.length are dropped without a message. With 10 pages, the
    		// entries 0 and 40 are simply left out.
    		for(int i=0;i<pageNumbers.size();i++){
    			Integer num = (Integer)pageNumbers.get(i);
    			if(num.intValue()>=rangeStart && num.intValue()<=rangeEnd){
        			rangeNumbers.add(num);
    			}
    		}

            return rangeNumbers;

       }
        
  		void printPages2(AtStreamPdfPage[] pages){

	   		//check that pages are loaded
	   		if (AtPdfViewPane.this.pages == null){
	   			AtDebug.debug("null pages can not be printed.");
			   	return ;

       		}

       		//create a print job's details and print the document
       		
	   		if(!showPrintDialog())
	     		return;  //user cancels print
	   
        
            // The current page is passed 1-based, matching the numbers the dialog returns.
            int[] pageNumbs = printDialog.getRange(getPageCount(),getDisplayedPageIndex()+1);


			if(pageNumbs == null){
          		AtDebug.debug("No pages to print....return.");
          		return;
          	}
            
            for(int i=0;pageNumbs!=null && i<pageNumbs.length;i++){
                AtDebug.debug("print page: " + pageNumbs[i]);
         	}

			boolean fitToPage = printDialog.isFitToPage();
			PageFormat fullPageFormat= printDialog.getSelectedPageFormat();
			PrintService printDrv = printDialog.getSelectedPrintService();
			java.awt.print.PrinterJob pjob = java.awt.print.PrinterJob.getPrinterJob();
	  		//this sets up the appropriate native print service for java printing
			try{
          		// If this fails, the error is only logged and the job goes to the default print
          		// service.
          		pjob.setPrintService(printDrv);
       		}catch(Throwable e){
       		
       		    AtDebug.debug(e);
       		
       		}
       	
       		// Validation runs after the print service is set, so the format is checked against the
       		// selected printer.
       		PageFormat validatedPageFormat=pjob.validatePage(fullPageFormat);
       	
       
       		AtDebug.debug("fullPageFormat=" + fullPageFormat.getImageableX() +", " + fullPageFormat.getImageableY() +", "+  fullPageFormat.getWidth() +", " +  fullPageFormat.getHeight());
       		AtDebug.debug("validatedPageFormat=" + validatedPageFormat.getPaper().getImageableX() +
       		validatedPageFormat.getPaper().getImageableY() +
       		validatedPageFormat.getPaper().getWidth() + 
       		validatedPageFormat.getPaper().getHeight());
	  		java.awt.print.Book book = new DocPageable();
       		for(int i=0;i<pageNumbs.length;i++){
          		// Each printed page is a fresh copy at zoom 1.0, so the viewer's zoom has no
          		// effect on the output and the displayed pages are left unchanged. Dialog page
          		// numbers are 1-based, so page 3 is pages[2].
          		AtStreamPdfPage page_i = pages[pageNumbs[i]-1].newInstance();
          		page_i.getMediaBoxInfo().setZoom(1.0);
          		// Each page gets its own clone of the validated format, so a change to one page's
          		// format cannot affect the others.
          		PageFormat fullAvailablePageFormat_i = AtComponentUtil.getClonedPageFormat(validatedPageFormat);
          		page_i.setPrinterPageFormat(fullAvailablePageFormat_i);
          		page_i.setFitToPrintableArea(fitToPage);
          		page_i.setRenderingReason("PageRenderingReasonPrinting");
          		book.append(page_i,fullAvailablePageFormat_i);
       		}
       
       
       		boolean collate  = printDialog.isCollate();
       		int numberOfCopies = printDialog.getCopies();

       		// Copies and collation are built into the book itself, so the job prints collatedDocs
       		// rather than book.
       		Book collatedDocs =
       		 AtPdfReadUtil.createCollatedCopiesForPrint(
        			 				 book,  collate, numberOfCopies);
       	
       
       //send document to printer
       		try{
		  		pjob.setPageable(collatedDocs);
       		}catch(Throwable e){
            		JOptionPane.showMessageDialog(parentPane,AtCommonResource.MESSAGE_RESOURCE.getText("PRINT_SERVICE_SET_ERR_MSG"),
							 AtCommonResource.MESSAGE_RESOURCE.getText("Error"),
							 JOptionPane.ERROR_MESSAGE);
                     return;
       		}

	   

       		try{
		  		pjob.setJobName(printDialog.getPrintJobName());
		  		AtPdfReadUtil.setRenderingReasonforPages(collatedDocs,"PageRenderingReasonPrinting");

		  		int jobCount = collatedDocs.getNumberOfPages();
		  		// Event 21 is sent before printing and event 22 after it. Both carry the page
		  		// count including copies, so 3 pages times 2 copies gives 6. If print() throws,
		  		// only the error dialog appears and event 22 is not sent.
		  		DocEvent event = new DocEvent(null,21,jobCount,pjob.getPrintService());
                    		
                   streamPrinter.notifyEvent(event);
		    	    	 
		  		pjob.print();
                    		
                     event = new DocEvent(null,22,jobCount,pjob.getPrintService());
                     streamPrinter.notifyEvent(event);
		  	}catch(Throwable e){
		    							JOptionPane.showMessageDialog(parentPane,
							       e.getMessage(),
							       AtCommonResource.MESSAGE_RESOURCE.getText("Error"),
							       JOptionPane.ERROR_MESSAGE);
                      return;
	      	}

  }

        
        OutputStream openOutputFile(Component parent,String filterDescription,String filterText){
		  

    		File outFile = chooseFile();
       		if(outFile == null)
           		return  null;
           
           
           
		    String path = outFile.toString();
       		// The extension is appended only if "." plus the first extension appears nowhere in
       		// the path. With extension "ext", "report" becomes "report.ext".
       		if (path!=null && path.lastIndexOf(("."+fileExtensions[0]))<0){
       	   		path = path + "."+fileExtensions[0];
       		}
       
		     outFile = new File(path);
       
       		String filename = AtCommonResource.MESSAGE_RESOURCE.getText("A_FILE_NAME");
       		String isAlreadyExisting = AtCommonResource.MESSAGE_RESOURCE.getText("IS_ALREADY_EXISTING");
       		String doYouWantToOverwriteIt = AtCommonResource.MESSAGE_RESOURCE.getText("DO_YOU_WANT_TO_OVERWRITE_IT");
       		String confirm = AtCommonResource.MESSAGE_RESOURCE.getText("CONFIRM");
       			
		    // For an existing file, any answer other than Yes returns null and nothing is written.
		    if (outFile.exists() && JOptionPane.showConfirmDialog(parent,filename + " \"" +
									       outFile.getAbsolutePath()
									     + "\" " + isAlreadyExisting+"\n\n" +
									     doYouWantToOverwriteIt,

						      confirm,
						      JOptionPane.YES_NO_OPTION,
						      JOptionPane.INFORMATION_MESSAGE) !=
									     JOptionPane.YES_OPTION)
      				return  null;

				        
			String couldNotSave = AtCommonResource.MESSAGE_RESOURCE.getText("COULD_NOT_SAVE_INTO");
       		String enterValidName = AtCommonResource.MESSAGE_RESOURCE.getText("ENTER_A_VALID_FILENAME");
       		String fileCreationError = AtCommonResource.MESSAGE_RESOURCE.getText("FILE_CREATION_ERROR");
              
		   	FileOutputStream out = null;
		   	try{
              
              out = new FileOutputStream(outFile);
              
                
            }catch(Throwable e){
               String msg =e.getMessage();
               JOptionPane.showMessageDialog(parent,
				   couldNotSave +
				   " \"" + outFile.getAbsoluteFile() +"\".\n\n" + msg + "\n\n" +
							enterValidName+"\n\n",

							  fileCreationError,
							  JOptionPane.ERROR_MESSAGE);
              
                return null;
            }

		  
		  
		  // The caller owns the returned stream and must close it. A null return means the user
		  // cancelled or the file could not be opened.
		  return new PrintStream(out);
		  
		  
	
    
       	}
        
        
  }  
 
}




private class PdfFileChooser extends AtFileChooser{

   public PdfFileChooser(File selectedFile){
       // The filter uses the viewer's fileExtensions, the same list used to append a missing
       // extension when saving.
       super(selectedFile,
			 AtCommonResource.MESSAGE_RESOURCE.getText("PDF_PDF_DOCUMENTS"),
			 AtCommonResource.MESSAGE_RESOURCE.getText("PDF_SELECT"),
			 AtCommonResource.MESSAGE_RESOURCE.getMnemonic("PDF_SELECT"),
			 AtCommonResource.MESSAGE_RESOURCE.getText("PDF_SELECT_PDF_FILE"),
			 fileExtensions,
			 AtCommonResource.MESSAGE_RESOURCE.getText("PDF_PDF_DOCUMENTS"),
			false
			 );
    }
   
    /**
     * This exposes the inherited chooser so callers can configure it directly.
     */
    public javax.swing.JFileChooser getFileChooser(){
    	return fileChooser;
    }
   


}
 
    
   	class TreeTooltipListener extends MouseMotionAdapter {
       
   		/**
   		 * The tooltip shows the title of the bookmark under the mouse. Over empty space it keeps
   		 * the previous text.
   		 */
   		public void mouseMoved(MouseEvent e){
       		JTree tree = (JTree)e.getSource();

           	javax.swing.tree.TreePath path = tree.getPathForLocation(e.getX(),
                                                                          	 e.getY());
           	if(path ==null)
             	return;

		   	DefaultMutableTreeNode node =
              			(DefaultMutableTreeNode)path.getLastPathComponent();
           		if(node==null)
             		return;
           	  AtPdfTOCNodeData data = (AtPdfTOCNodeData)node.getUserObject();
          	if(data!=null)
              		tree.setToolTipText(data.getTitle());
       		}
       
    
    }	


    class BookmarkSelectionListener implements TreeSelectionListener{

    		DefaultMutableTreeNode previousNode;
    		public void valueChanged(TreeSelectionEvent e){
        		//take out the selected item
        		JTree tree = (JTree)e.getSource();
        		
        		DefaultMutableTreeNode node =
                  (DefaultMutableTreeNode)tree.getLastSelectedPathComponent();
        		//check the root node object -- tree page
        		TreeNode root = (TreeNode)tree.getModel().getRoot();
        		// The root is not a bookmark. Selecting it moves the selection back to the last
        		// real bookmark, or to nothing if there is none yet.
        		if(root == node){
                	if(previousNode!=null){
                  		TreePath path = new TreePath(previousNode.getPath());
                  		int row = tree.getRowForPath(path);
                  		if(row>=0){
                    		tree.setSelectionInterval(row,row);
                   		
                  		}
               		}
               		return;
            	}

           		AtPdfTOCNodeData data = null;
           		if(node!=null)
             		data = (AtPdfTOCNodeData)node.getUserObject();

          		if(data!=null){
           			// Listeners hear about the bookmark before the page changes. A veto cancels
           			// the navigation and the cursor is left as it was.
           			ActionEvent eve = new ActionEvent(data,
									  ActionEvent.ACTION_PERFORMED,
			    							  "bookmarkSelection");
           			try{

           				fireViewerActions(eve);
           			}catch(AtUserActionVetoException it){
            			AtDebug.debug("User action is vetowed by: " + it.getClass().getName());
            			return ;
           			}
        		}


      			setCursor(java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.WAIT_CURSOR));
       			if(node!=null && node!=root){
           			// This is recorded before navigation, so a bookmark without a page still
           			// becomes the node the root selection returns to.
           			previousNode= node;
      
           			String pg = data.getPageNo();
           			if(pg !=null && pg.length()>0){
            			// Bookmark page numbers are 1-based. Navigation is skipped when the target
            			// is already displayed or the number is below 1.
            			int pageNumber = Integer.parseInt(pg);
            			pageNumber = pageNumber-1;
            			if(getDisplayedPageIndex()!=pageNumber && pageNumber>=0){
               			showPageIndex(pageNumber);
               				if(thumbnailsView!=null){
                				//change thumbnail selection
               					thumbnailsView.selectThumbnail(pageNumber);
 
               				}
            			}
          			}
          			else{
          				AtDebug.debug("This bookmark do not have pageNumber to display");
       				}
           			// The wait cursor is reset on both branches after navigation.
           			setCursor(java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.DEFAULT_CURSOR));
       			}
       			else{
       				setCursor(java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.DEFAULT_CURSOR));

       			}

    		}
    }


}
