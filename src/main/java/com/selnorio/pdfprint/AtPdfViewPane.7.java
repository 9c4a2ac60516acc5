package com.selnorio.pdfprint;
import com.selnorio.pdfprint.objects.AtPdfReadUtil;
import com.selnorio.swing.AtInsetsPanel;
import com.selnorio.swing.AtStatusCell;
import com.selnorio.swing.HelpDialog;
import com.selnorio.swing.StatusBarControl;
import com.selnorio.utils.AtCommonResource;
import com.selnorio.utils.AtDebug;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.Vector;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class AtPdfViewPane extends JPanel {
	
	private static final String PREFERENCES_FILE_NAME = ".smartjprint_properties";
	private AtPdfStreamPrinter streamPrinter;
	private PageInputPanel insetsPanel;	
	private Container container;
	
	private int currentPage = -1;
	
	protected Dimension size = new Dimension(780,500);
	protected StatusBarControl statusBar;	
	protected double minZoom;
	protected double maxZoom;
	protected double zoom;

	
	class PdfHelpDialog extends HelpDialog {		
		
		public PdfHelpDialog(Frame frame, String title){
			super(frame,title);
		}
		
		public PdfHelpDialog(Dialog dialog, String title){
			super(dialog,title);
		}
		
		public String getHelpText(){
			
			helpText=AtCommonResource.MESSAGE_RESOURCE.getText("PDF_PREVIEW_HELP_HEADER");
			
			helpText += AtCommonResource.MESSAGE_RESOURCE.getText("PDF_PREVIEW_HELP_TITLE");

			helpText += AtCommonResource.MESSAGE_RESOURCE.getText("PDF_OPEN_FILE_PDF");
			
			helpText += AtCommonResource.MESSAGE_RESOURCE.getText("PDF_OPEN_WEB_PDF");
			
			helpText += AtCommonResource.MESSAGE_RESOURCE.getText("PDF_OPEN_FROM_HISTORY");
			
			helpText += AtCommonResource.MESSAGE_RESOURCE.getText("PDF_STATUS_HELP");
			
			helpText += AtCommonResource.MESSAGE_RESOURCE.getText("THUMBNAILS_HELP");
			
			helpText += AtCommonResource.MESSAGE_RESOURCE.getText("BROWSE_HELP");
			
			helpText += AtCommonResource.MESSAGE_RESOURCE.getText("GOTO_PAGE_HELP");
			
			helpText += AtCommonResource.MESSAGE_RESOURCE.getText("PRINT_HELP");
			
			helpText += AtCommonResource.MESSAGE_RESOURCE.getText("PDF_PDF_HELP");
			
			helpText += AtCommonResource.MESSAGE_RESOURCE.getText("PDF_ZOOM_HELP");
			
			helpText += AtCommonResource.MESSAGE_RESOURCE.getText("PDF_PREVIEW_HELP_TAILER");
			
			return helpText;	
		}
	}

	
	private class PageInputPanel extends AtInsetsPanel {
		private Vector itemList = new Vector();
	}
	
	
	private class PagePreviewPanel extends JPanel {
		
		public static final int MARGIN = 20;
		
		protected AtStreamPdfPage page;
		protected BufferedImage image;
		protected Dimension pageSize = new Dimension();
		protected double scale = 1.0;
		
		protected boolean renderingEnabled = true;
		
		 protected int rotation = 0;

		
		public PagePreviewPanel() {
		}
		
		
		public void setRotation(int rotation){
			this.rotation=rotation;
		}
		
		private void applyPageSize(Rectangle2D.Float pageSize){
			double width = pageSize.width;
			double height = pageSize.height;
			
			width *= zoom;
			height *= zoom;
			
			// Java's % keeps the sign of the dividend, so negative turns stay negative: 450 gives
			// 90 and -450 gives -90, hence the four checks.
			int normalizedRotation=rotation%360;
			// a quarter turn swaps width and height
		    	if(normalizedRotation == 90 || normalizedRotation == 270 || normalizedRotation == -90 || normalizedRotation == -270){
		    		double tmpW = width;
		    		width = height;
		    		height = tmpW;
		    	}
			// Casting truncates before MARGIN is added. A 612 x 792 box at zoom 1.5 becomes 918 x
			// 1188, then 938 x 1208; a quarter turn gives 1208 x 938.
			this.pageSize.width = (int) width + MARGIN;
			this.pageSize.height = (int) height + MARGIN;		
			
			setSize(this.pageSize);
			setPreferredSize(this.pageSize);
		}
		
		public Dimension getPreferredSize(){
			return pageSize;
		}
		
		public AtStreamPdfPage getPage(){
			return page;
		}
		
		public BufferedImage getImage(){
			return image;
		}

		
		public void setPage(AtStreamPdfPage page) {
			try{
				setVisible(false);
				this.page=page;    
				if(page != null){
					page.setRenderingReason("PageRenderingReasonViewing");
				}
				Rectangle2D.Float mediaBox = AtPdfReadUtil.getPrintableArea(page.getMediaBoxInfo());			
				// Passing -1 makes renderPageImage fall back to the current zoom.
				image = renderPageImage(page,mediaBox,-1f);
				applyPageSize(mediaBox);			
				validate();       
				setVisible(true);
			}catch(Throwable e){
				// Throwables without a message get a resource text, with a separate one for
				// OutOfMemoryError.
				String message = e.getMessage();
				if(message == null){
					if (e instanceof OutOfMemoryError) {
						message=AtCommonResource.MESSAGE_RESOURCE.getText("PDF_OUT_OF_MEMORY_ERROR");
					}else{
						message=AtCommonResource.MESSAGE_RESOURCE.getText("PDF_GENERAL_ERROR");
					}
				}
				JOptionPane.showMessageDialog(parentPane,message,
						AtCommonResource.MESSAGE_RESOURCE.getText("Error"),JOptionPane.ERROR_MESSAGE);
				// Runs after every failure, including OutOfMemoryError, once the dialog has been
				// closed.
				System.gc();
			}
		}
		
		
		public void setImage(BufferedImage image){
			try{
				setVisible(false);
				Rectangle2D.Float mediaBox = new Rectangle2D.Float(0f,0f,image.getWidth(),image.getHeight());		
				this.image = image;				
				applyPageSize(mediaBox);				
				validate();      
				setVisible(true);
			}catch(Throwable e){
				AtDebug.debug(e);
			}
		}
		
		
		private BufferedImage renderPageImage(AtStreamPdfPage page,Rectangle2D.Float mediaBox,float zoomValue){			
			double scale=getZoom();
			// Only a positive zoomValue overrides the shared zoom; zero or negative keeps
			// getZoom().
			if(zoomValue > 0){
				scale = zoomValue;
			}
			
			double imageWidth = mediaBox.getWidth();
			double imageHeight = mediaBox.getHeight();
			imageWidth *= scale;
			imageHeight *= scale;
			// Sizes are truncated, so a 612 x 792 box at zoom 0.5 gives a 306 x 396 image.
			BufferedImage image = new BufferedImage((int) imageWidth, (int) imageHeight,BufferedImage.TYPE_INT_RGB);
			Graphics g = image.getGraphics();
			// TYPE_INT_RGB has no alpha, so this fill sets the paper colour before the page is
			// drawn on top.
			g.setColor(SystemColor.white);
			g.fillRect(0,0,image.getWidth(),image.getHeight());
			page.draw(g);
			return image;
		}
		

		public void setRenderingEnabled(boolean enable){
			this.renderingEnabled = enable;
		}
		
		public boolean isRenderingEnabled(){
			return renderingEnabled;
		}
		
		public void rotatePage(int scale,int pageRotation,boolean updateBuffers){
			if(page == null){
				return;
			}
			setVisible(false);		
			// With updateBuffers the turn is relative: scale 1 adds 90 degrees and anything else
			// subtracts 90. Otherwise pageRotation is taken as an absolute angle. The sum is never
			// wrapped; applyPageSize and rotateGraphics take any multiple of 90.
			if(updateBuffers == true){
				if(scale == 1){
						rotation = rotation + 90 ;
				}else{
					rotation = rotation - 90;
				}
			}else{
				rotation = pageRotation;
			}
			Rectangle2D.Float mediaBox = AtPdfReadUtil.getPrintableArea(page.getMediaBoxInfo());
			// Only the panel size follows the turn; the cached image is not re-rendered, and the
			// turn is applied when painting.
			applyPageSize(mediaBox);				
			repaint();
			setVisible(true);
		}
		
		public double getZoom() {
			return zoom;
		}


		public void changeZoom(int zoomValue) {
			// zoomLimit keeps the overshooting value for the status message before zoom is
			// clamped. zoomMessage stays 5 unless a limit is crossed, and 5 clears the message.
			double zoomLimit = 1.0;			
			int zoomMessage = 5;
			if(zoomValue == 1){
				zoom = zoom + getZoomPercentChange();
				if(zoom > maxZoom){
					zoomLimit = zoom;
					zoomMessage = 1;
					zoom = maxZoom;
				}
			}else if(zoomValue == 2){
				zoom = zoom - getZoomPercentChange();
				if(zoom < minZoom){	
					zoomLimit = zoom;
					zoomMessage = 2;
					zoom = minZoom;
				}
			}else if(zoomValue == 3){			
				// Reset goes to 1 without checking minZoom or maxZoom.
				zoom = 1;
			}
			showZoomMessage(zoomLimit,zoomMessage);
			resetZoomSelection(zoom);
		}
		
		
		public void showZoomMessage(double zoomLimit,int zoomMessage){
			
			// Status cell 0 may be absent; only the label colour depends on it, and the message is
			// still set.
			AtStatusCell statusCell = statusBar.statusPane.getStatusCellAt(0);

			
			if(zoomMessage == 1){
				String currentZoom = getPercentStringFromZoom(zoomLimit);
				currentZoom = currentZoom + AtCommonResource.MESSAGE_RESOURCE.getText("PERCENT_CHAR");
				
				String maxLimitZoom = getPercentStringFromZoom(maxZoom);
				maxLimitZoom=maxLimitZoom + AtCommonResource.MESSAGE_RESOURCE.getText("PERCENT_CHAR");
				
				if(statusCell != null){
					statusCell.setNormalLabelColor(SystemColor.RED);
				}
				
				statusBar.setMessage(AtCommonResource.MESSAGE_RESOURCE.getText("Zoom_in")+" "+currentZoom+" "+AtCommonResource.MESSAGE_RESOURCE.getText("crossed_maximum_limit")+" "+maxLimitZoom);
		
			}else if(zoomMessage == 2){
				String currentZoom = getPercentStringFromZoom(zoomLimit);			
				currentZoom = currentZoom + AtCommonResource.MESSAGE_RESOURCE.getText("PERCENT_CHAR");
				
				String minLimitZoom = getPercentStringFromZoom(minZoom);			
				minLimitZoom=minLimitZoom + AtCommonResource.MESSAGE_RESOURCE.getText("PERCENT_CHAR");
				if(statusCell != null){
					statusCell.setNormalLabelColor(SystemColor.RED);
				}
				statusBar.setMessage(AtCommonResource.MESSAGE_RESOURCE.getText("Zoom_out")+" "+currentZoom+" "+AtCommonResource.MESSAGE_RESOURCE.getText("crossed_minimum_limit")+" "+minLimitZoom);
					
			}else{
				if(statusCell != null){
					statusCell.setNormalLabelColor(SystemColor.BLACK);
				}
				statusBar.setMessage("");
			}
			
		}
		

		public void paintComponent(Graphics graphics){
			
			super.paintComponent(graphics);
			
			Graphics2D graphics2D = (Graphics2D)graphics;
			
			// The rotation is about the panel centre, so the centred page turns in place. It must
			// come before any drawing.
			rotateGraphics(graphics2D);
			
			Dimension size = getSize();
			
			Color oldColor = graphics2D.getColor();
			
			int width = size.width;
			int height = size.height;
			
			if(page == null){
				return;
			}
			
			// Integer division centres the image. An odd pixel is dropped, so the offset can be
			// one pixel left or up.
			double minX=width/2-image.getWidth()/2;
			double minY=height/2-image.getHeight()/2;
			Rectangle rectangle = new Rectangle((int) minX, (int) minY, image.getWidth(), image.getHeight());
		
			// drop shadow behind the page
			graphics2D.setColor(SystemColor.black);
			// The shadow sits 3 pixels right and down, under the white page drawn next.
			graphics2D.fillRect(rectangle.x+3,rectangle.y+3, rectangle.width,rectangle.height);
			graphics2D.setColor(SystemColor.white);
			
			
			graphics2D.fillRect(rectangle.x, rectangle.y, rectangle.width, rectangle.height);

			graphics2D.setColor(SystemColor.black);
			graphics2D.drawRect(rectangle.x, rectangle.y, rectangle.width, rectangle.height);
			// The clip is one pixel inside the border so the image cannot paint over the outline.
			graphics2D.clipRect(rectangle.x+1, rectangle.y+1, rectangle.width-2,rectangle.height-2);
			
			if(image != null){					
				graphics2D.drawImage(image,(int)minX,(int)minY,this);					
			}				
			graphics2D.setColor(oldColor);	
		}
		
		  private void rotateGraphics(Graphics2D graphics) {
			     Dimension size = getSize();
			     int centerX = size.width / 2;
			     int centerY = size.height / 2;	
			        graphics.rotate(Math.toRadians(rotation), centerX, centerY);
			  }		

		
	}
	
	
	private static final int MAX_RECENT_ITEMS = 3;
		

	private AtPdfViewPane parentPane;
		
	
}
