package com.selnorio.pdfprint;
import com.selnorio.common.KeyValueObject;
import com.selnorio.common.OnLoadProperty;
import com.selnorio.doc.DocListener;
import com.selnorio.pdfprint.tree.TocTreeCellRenderer;
import com.selnorio.resource.AtImageList;
import com.selnorio.swing.AtFileChooser;
import com.selnorio.swing.AtMouseWheelScrollListener;
import com.selnorio.swing.StatusBarControl;
import com.selnorio.utils.AtCommonResource;
import com.selnorio.utils.AtDebug;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.io.File;
import java.util.Hashtable;
import java.util.Vector;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.ToolTipManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.SplitPaneUI;
import javax.swing.plaf.basic.BasicSplitPaneDivider;
import javax.swing.plaf.basic.BasicSplitPaneUI;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public class AtPdfViewPane extends JPanel {

	private AtPdfStreamPrinter streamPrinter;
	private AtStreamPdfPage[] pages;
	protected PagePreviewPanel pageView;
	protected JScrollPane pageScroller;
	protected ThumbnailsPanel thumbnailsView;
	protected JSplitPane splitPane;
	protected JScrollPane thumbnailsScroller;
	/**
	 * Initial divider position, in pixels, of the split between the left tab and the page view.
	 */
	protected int splitLocation = 110;
	protected LocationComboBox locationCombo;
	protected StatusBarControl statusBar;
	/**
	 * Tabs are placed along the top.
	 */
	protected JTabbedPane leftTab = new JTabbedPane(1);
	protected JSplitPane bookmarkSplitPane;
	protected JScrollPane bookmarkScroller;
	protected JTree bookmarkTree;
	protected JScrollPane customTreeScroller;
	protected JTree customTree;
	private ComponentListener componentListener;

	private static final String PREFERENCES_FILE_NAME = ".smartjprint_properties";
	private static final String LAST_OPENED_DIRECTORY_KEY = "LastOpenedDirectory";
	protected boolean restoreUserPreferences = true;

	/**
	 * Zoom is a scale factor: 0.2 to 5.0 means 20% to 500%, changed in steps of 0.1.
	 */
	protected double minZoom = 0.2;
	protected double maxZoom = 5.00;
	protected double zoom = 1;
	protected double zoomPercentChange = 0.1;
	private Vector history = new Vector();
	protected KeyValueObject[] percentValues;
	protected JComboBox percentCombo;
	public static final OnLoadProperty PROPERTY_ON_LOAD_FIT_TO_WIDTH = new OnLoadProperty("OnLoad_FitToWidth", new Boolean(true));
	public static final OnLoadProperty PROPERTY_ON_LOAD_FIT_TO_HEIGHT = new OnLoadProperty("OnLoad_FitToHeight", new Boolean(true));
	public static final OnLoadProperty PROPERTY_ON_LOAD_FIT_TO_WINDOW = new OnLoadProperty("OnLoad_FitToWindow", new Boolean(true));
	protected final Vector onLoadProperties = new Vector();
	private Hashtable actionMap = new Hashtable();
	private Hashtable menuItemsByCommand = new Hashtable();
	protected boolean fitPageToWidthOnViewResize = false;
	protected boolean fitPageToHeightOnViewResize = false;
	protected boolean fitPageToWindowOnViewResize = false;
	private boolean onLoad = false;
	protected AtPdfPrintDialog printDialog;
	private static AtPdfPrintDialog gotoDialog;
	protected boolean enableThumbnailsLoading = false;
	private boolean pdfLoaded = false;
	private JPanel contentPanel;

	boolean pageViewCreated=false;
	private Cursor defaultCursor = new Cursor(Cursor.DEFAULT_CURSOR);
	private Cursor closedHandCursor =createCursor(AtImageList.IMAGE_LIST.HAND_CLOSED_ICON);
	private Cursor openHandCursor =createCursor(AtImageList.IMAGE_LIST.HAND_OPEN_ICON);

	private boolean initialized;
	private boolean pendingLayout;
	private DefaultComboBoxModel comboModel = new DefaultComboBoxModel();
	private Rectangle bounds = null;
	private Boolean fitFlag = null;
	boolean isActionListenerAdded=false;
	protected Vector pdfActionListeners = new Vector();

	private static final int MAX_RECENT_ITEMS = 3;
	private File pdfFile;
	private PdfFileChooser fileChooser;
	private int fitMode = 1;
	private String[] fileExtensions = new String[] {AtCommonResource.MESSAGE_RESOURCE.getText("PDF_PDF_FILTER")};
	private String lastDirectory = null;
	private AtPdfViewPane parentPane = this;

	private Container container;
	protected JLabel pageNo = new JLabel("0", SwingConstants.LEADING);

	protected int				thumbnailX = 10;
	protected int				thumbnailY = 10;
	protected int				thumbnailMargin = 5;

	/**
	 * 85 * 0.65 = 55.25, truncated to 55 pixels wide; the height is 90 * 0.78 = 70.2, truncated to
	 * 70.
	 */
	protected int				thumbnailWidth = (int)(85*0.65);
	protected int				thumbnailHeight = (int)(90*0.78);

	protected Font				thumbnailPageNoFont = new Font("Helvetica", Font.PLAIN, 10);
	protected Color				thumbnailSelectionBackground = new Color(153,153,255);

	/**
	 * Runs during field initialisation, before any constructor body, using the thumbnail
	 * page-number font.
	 */
	private FontMetrics		fontMetrics = getFontMetrics(thumbnailPageNoFont);

	private PageInputPanel insetsPanel;
	private boolean leftTabVisible=true;

	protected JToolBar zoomBar;
	protected JToolBar pageBar;
	protected JToolBar printBar;
	protected JToolBar rotateBar;

	private class PdfFileChooser extends AtFileChooser {
		public PdfFileChooser(File file) {
			super(file, AtCommonResource.MESSAGE_RESOURCE.getText("PDF_PDF_DOCUMENTS"),
					AtCommonResource.MESSAGE_RESOURCE.getText("PDF_SELECT"),
					AtCommonResource.MESSAGE_RESOURCE.getMnemonic("PDF_SELECT"),
					AtCommonResource.MESSAGE_RESOURCE.getText("PDF_SELECT_PDF_FILE"), AtPdfViewPane.this.fileExtensions,
					AtCommonResource.MESSAGE_RESOURCE.getText("PDF_PDF_DOCUMENTS"), false);
		}

		public JFileChooser getFileChooser() {
			return fileChooser;
		}
	}

	public void setZoomToolBarVisible(boolean value) {
		zoomBar.setVisible(value);
		zoomBar.revalidate();
	}

	public void setPageToolbarVisible(boolean value) {
		pageBar.setVisible(value);
		pageBar.invalidate();
	}

	public void setPrintToolbarVisible(boolean value) {
		printBar.setVisible(value);
		printBar.revalidate();
	}

	public void setRotateToolbarVisible(boolean value) {
		rotateBar.setVisible(value);
		rotateBar.revalidate();
	}

	public void setPercentComboVisible(boolean value) {
		percentCombo.setVisible(value);
		percentCombo.revalidate();
	}

	/**
	 * Vector.contains compares with equals, so an equal property is never stored twice.
	 */
	public void addOnLoadProperty(OnLoadProperty property) {
		if (onLoadProperties.contains(property)) {
			return;
		}

		onLoadProperties.add(property);
	}

	public boolean hasOnLoadProperty(OnLoadProperty property) {
		return onLoadProperties.contains(property);
	}

	public void removeOnLoadProperty(OnLoadProperty property) {
		onLoadProperties.remove(property);
	}

	public void removeAllOnLoadProperties() {
		onLoadProperties.clear();
	}

	public boolean isFitPageToWidthOnViewResize() {
		return fitPageToWidthOnViewResize;
	}

	public void setFitPageToWidthOnViewResize(boolean fitPageToWidthOnViewResize) {
		this.fitPageToWidthOnViewResize = fitPageToWidthOnViewResize;
	}

	public boolean isFitPageToHeightOnViewResize() {
		return fitPageToHeightOnViewResize;
	}

	public void setFitPageToHeightOnViewResize(boolean fitPageToHeightOnViewResize) {
		this.fitPageToHeightOnViewResize = fitPageToHeightOnViewResize;
	}

	public boolean isFitPageToWindowOnViewResize() {
		return fitPageToWindowOnViewResize;
	}

	public void setFitPageToWindowOnViewResize(boolean fitPageToWindowOnViewResize) {
		this.fitPageToWindowOnViewResize = fitPageToWindowOnViewResize;
	}

	public boolean isOnLoad() {
		return onLoad;
	}

	public void setOnLoad(boolean onLoad) {
		this.onLoad = onLoad;
	}

	public void setThumbnailsLoadingEnabled(boolean enableThumbnailsLoading) {
		this.enableThumbnailsLoading = enableThumbnailsLoading;
	}

	public boolean isThumbnailsLoadingEnabled() {
		return this.enableThumbnailsLoading;
	}

	public AtPdfViewPane(boolean restoreUserPreferences) {
		super();
		streamPrinter = new AtPdfStreamPrinter();
		this.restoreUserPreferences = restoreUserPreferences;
		enableThumbnailsLoading = false;
		this.percentValues = createZoomComboValueList();

		if (restoreUserPreferences) {
			loadUserPreferences2();
		}

		// The resize listener is attached only after setPages2, because attaching it reads
		// pageView and splitPane, which setPages2 creates.
		componentListener = createComponentResizeListener();
		setPages2((AtStreamPdfPage[])null);
		setResizeListenerEnabled(true);

		// builds the shared print dialog in the background
		Runnable runnable = new Runnable() {
			public void run() {
				if (gotoDialog == null) {
					gotoDialog = new AtPdfPrintDialog((Frame) null, "", false);
				}
			}
		};
		Thread buildThread = new Thread(runnable);
		buildThread.start();
	}

	public AtPdfViewPane(boolean restoreUserPreferences, boolean enableThumbnailsLoading) {
		super();
		streamPrinter = new AtPdfStreamPrinter();
		this.restoreUserPreferences = restoreUserPreferences;
		this.enableThumbnailsLoading = enableThumbnailsLoading;
		this.percentValues = createZoomComboValueList();
		if (restoreUserPreferences) {
			loadUserPreferences2();
		}

		componentListener = createComponentResizeListener();
		setPages2((AtStreamPdfPage[])null);
		setResizeListenerEnabled(true);

		Runnable runnable = new Runnable() {
			public void run() {
				if (gotoDialog == null) {
					printDialog = new AtPdfPrintDialog((Frame) null, "", false);
				}
			}
		};
		Thread buildThread = new Thread(runnable);
		buildThread.start();
	}


	public void addDocListener(DocListener docListener) {
		streamPrinter.addDocListener(docListener);
	}

	public void removeDocListener(DocListener docListener) {
		streamPrinter.removeDocListener(docListener);
	}

	public void removeAllDocListeners() {
		streamPrinter.removeAllDocListeners();
	}

	public int getDocListenerCount() {
		return streamPrinter.getDocListenerCount();
	}

	public DocListener[] getDocListeners() {
		return streamPrinter.getDocListeners();
	}

	/**
	 * Only the first enabled mode applies: width beats height, and height beats window. While
	 * onLoad is true, a mode whose on-load property is registered is skipped, so that property
	 * alone decides the first fit.
	 */
	protected ComponentListener createComponentResizeListener() {
		return new ComponentAdapter() {
			public void componentResized(ComponentEvent evt) {
				if (isFitPageToWidthOnViewResize()) {
					if (isOnLoad()) {
						if (!hasOnLoadProperty(AtPdfViewPane.PROPERTY_ON_LOAD_FIT_TO_WIDTH)) {
							fitPageToViewWidth();
						}
					}
					else {
						fitPageToViewWidth();
					}
				}
				else if (isFitPageToHeightOnViewResize()) {
					if (isOnLoad()) {
						if (!hasOnLoadProperty(AtPdfViewPane.PROPERTY_ON_LOAD_FIT_TO_HEIGHT)) {
							fitPageToViewHeight();
						}
					}
					else {
						fitPageToViewHeight();
					}
				}
				else if (isFitPageToWindowOnViewResize()) {
					if (isOnLoad()) {
						if (!hasOnLoadProperty(AtPdfViewPane.PROPERTY_ON_LOAD_FIT_TO_WINDOW)) {
							fitToPage();
						}
					}
					else {
						fitToPage();
					}
				}
			}
		};
	}

	/**
	 * Checks current registration first so the same listener is never added twice.
	 */
	public void setResizeListenerEnabled(boolean resizeListenerEnabled) {
		if (resizeListenerEnabled) {
			if (!isResizeListenerEnabled()) {
				addComponentListener(componentListener);
				addDividerListener(componentListener);
			}
		}
		else {
			if (isResizeListenerEnabled()) {
				removeComponentListener(componentListener);
				removeDividerListener(componentListener);
			}
		}
	}

	private void addDividerListener(final ComponentListener posListener) {
		SplitPaneUI ui = splitPane.getUI();

		// Only the basic split-pane UI exposes its divider; under other UIs, dropping the divider
		// triggers no refit.
		if (ui instanceof BasicSplitPaneUI) {
			final BasicSplitPaneDivider divider = ((BasicSplitPaneUI)ui).getDivider();

			// re-runs the resize handling when the divider is dropped
			divider.addMouseListener(new MouseAdapter() {
				public void mouseReleased(MouseEvent e) {
					// The handler never reads the event's id or source. Only the call matters, so
					// a divider drop refits the page like a resize.
					AtPdfViewPane.this.componentListener.componentResized(new ComponentEvent(divider, 1001));
				}
			});
		}
	}

	private void removeDividerListener(ComponentListener posListener) {
		SplitPaneUI ui = splitPane.getUI();
		if (ui instanceof BasicSplitPaneUI) {
			BasicSplitPaneDivider divider = ((BasicSplitPaneUI)ui).getDivider();

			divider.removeComponentListener(posListener);
		}
	}


	/**
	 * Matches by identity against the one stored listener instance, so an equal but different
	 * listener does not count.
	 */
	public boolean isResizeListenerEnabled() {
		ComponentListener[] listeners = pageView.getComponentListeners();

		for (int i = 0; listeners != null && i < listeners.length; i++) {
			if (listeners[i] == componentListener) {
				return true;
			}
		}

		return false;
	}

	protected StatusBarControl createStatusPane() {
		return new StatusBarControl();
	}

	/**
	 * Runs createPageView first, because the later steps use pageView, splitPane and the
	 * scrollers. A null pages array counts as 0 pages.
	 */
	private void setPages2(AtStreamPdfPage[] pages) {
		this.pages = pages;
		int pageCount=0;
		if (this.pages != null) {
			pageCount = this.pages.length;
		}

		createPageView();
		updatePageCountLabel(pageCount);
		layoutPane();
		markInitialized();
		registerCommandListener();
		setUpView();
		// A hidden left tab is collapsed by moving the divider to 0 rather than by removing it
		// from the split pane.
		if(!leftTabVisible) {
			splitPane.setDividerLocation(0);
		}
		validate();
		locationCombo.validate();
		if(pageView!=null) {
			pageView.changeZoom(3);
		}
		show(getOnLoadPageToDisplay(pages));
		if(thumbnailsView!=null) {
			thumbnailsView.refreshThumbnails();
		}
	}

	/**
	 * The input panel and its content panel are built only on the first call; later calls just
	 * rewrite its text. For 12 pages the text is the PDF_ONE_DASH prefix followed by 12; for 0 or
	 * fewer, the PDF_ZERO_DASH prefix is used instead.
	 */
	private void updatePageCountLabel(int pageCount) {
		if(!pdfLoaded) {
			insetsPanel = new PageInputPanel(pageCount);
			contentPanel = new JPanel(new BorderLayout());
			contentPanel.add(insetsPanel, BorderLayout.NORTH);
			pdfLoaded=true;
		}

		if(pageCount<=0){
		insetsPanel.setPrintFieldText(AtCommonResource.MESSAGE_RESOURCE.getText("PDF_ZERO_DASH") + pageCount );
		}
		else {
			insetsPanel.setPrintFieldText(AtCommonResource.MESSAGE_RESOURCE.getText("PDF_ONE_DASH") + pageCount);
		}
	}
	/**
	 * Builds the components once, guarded by pageViewCreated. Later calls with new pages reuse the
	 * existing trees, scrollers and split pane.
	 */
	private void createPageView() {
		if(!this.pageViewCreated) {
			if (statusBar == null) {
				statusBar = createStatusPane();
			}
			pageView = new PagePreviewPanel();
			pageView.setFocusable(true);
			pageView.addMouseListener(new MouseAdapter() {
				public void mouseClicked(MouseEvent e) {
					pageView.grabFocus();
				}

				// The open hand shows while over the page and the closed hand while the button is
				// held; leaving restores the default cursor.
				public void mousePressed(MouseEvent e) {
					pageView.setCursor(closedHandCursor);
				}
				public void mouseReleased(MouseEvent e) {
					pageView.setCursor(openHandCursor);
				}
				public void mouseExited(MouseEvent e) {
					pageView.setCursor(defaultCursor);
				}
				public void mouseEntered(MouseEvent e) {
					pageView.setCursor(openHandCursor);
				}
			});

			// drag-to-scroll: moves the scroll bars by the mouse offset since the last event
			pageView.addMouseMotionListener(new MouseMotionListener() {
			    Point anchor = new Point();

			    public void mouseDragged(MouseEvent e) {
			        if (anchor == null)
			            return;
			        JScrollBar vScrollbar = pageScroller.getVerticalScrollBar();
			        JScrollBar hScrollbar = pageScroller.getHorizontalScrollBar();
			        // e.getPoint() is in pageView coordinates, which shift as the view scrolls, so
			        // the scroll offset is subtracted to get a viewport-relative point. Otherwise
			        // each drag step would also count the scroll it just caused. Example: scroll
			        // 50, pointer moves left from viewport x 200 to 180, so the new value is 50 -
			        // (180 - 200) = 70 and the content follows the pointer.
			        Point p = new Point((int) e.getPoint().getX() - hScrollbar.getValue(), (int) e.getPoint().getY() - vScrollbar.getValue());
			        int xPos = (int) (hScrollbar.getValue() - (p.getX() - anchor.getX()));
			        int yPos = (int) (vScrollbar.getValue() - (p.getY() - anchor.getY()));
			        hScrollbar.setValue(xPos);
			        vScrollbar.setValue(yPos);
			        anchor.setLocation(p);
			    }

			    // Re-anchors on every plain move, so a drag measures its first step from where the
			    // button went down and does not jump.
			    public void mouseMoved(MouseEvent e) {
			        JScrollBar vScrollbar = pageScroller.getVerticalScrollBar();
			        JScrollBar hScrollbar = pageScroller.getHorizontalScrollBar();
			        anchor.setLocation(e.getPoint().getX() - hScrollbar.getValue(), e.getPoint().getY() - vScrollbar.getValue());
			    }
			});


			//create a left list of pages
			if (isThumbnailsLoadingEnabled()) {
				thumbnailsView = new ThumbnailsPanel();
				thumbnailsScroller = new JScrollPane(thumbnailsView);
			} else {
				thumbnailsScroller = new JScrollPane();
			}

			new AtMouseWheelScrollListener(thumbnailsScroller,25);

			//create structure tree
			AtPdfTOCNodeData nodeData = new AtPdfTOCNodeData("", null, null, null, null);
			DefaultMutableTreeNode top = new DefaultMutableTreeNode(nodeData);
			bookmarkTree = new JTree(top);
			bookmarkTree.addTreeSelectionListener(new BookmarkSelectionListener());
			bookmarkTree.setCellRenderer(new TocTreeCellRenderer());
			ToolTipManager.sharedInstance().registerComponent(bookmarkTree);

			bookmarkScroller = new JScrollPane(bookmarkTree);
			new AtMouseWheelScrollListener(bookmarkScroller,25);

			//create customized structure tree
			nodeData = new AtPdfTOCNodeData("", null, null, null, null);
			top = new DefaultMutableTreeNode(nodeData);
			customTree = new JTree(top);
			customTree.addTreeSelectionListener(new BookmarkSelectionListener());
			customTree.setCellRenderer(new TocTreeCellRenderer());
			ToolTipManager.sharedInstance().registerComponent(customTree);

			customTreeScroller = new JScrollPane(customTree);
			new AtMouseWheelScrollListener(customTreeScroller,25);

			bookmarkSplitPane=new JSplitPane(JSplitPane.VERTICAL_SPLIT,true,bookmarkScroller,customTreeScroller);
			// The lower half of the bookmark split starts hidden, leaving the full height to the
			// bookmark tree.
			customTreeScroller.setVisible(false);

			//create a right pane of pages
			pageScroller = new JScrollPane(pageView);
			pageView.setAutoscrolls(true);

			pageScroller.setWheelScrollingEnabled(true);
			new AtMouseWheelScrollListener(pageScroller,25);
			leftTab.addTab(AtCommonResource.MESSAGE_RESOURCE.getText("PDF_PAGES"), thumbnailsScroller);
			leftTab.addTab(AtCommonResource.MESSAGE_RESOURCE.getText("PDF_BOOKMARKS"), bookmarkSplitPane);

			splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, true,
					 leftTab, pageScroller);
			// The thin divider starts at splitLocation.
			splitPane.setDividerSize(3);
			splitPane.setDividerLocation(splitLocation);
			// keeps the bookmark selection in step with the displayed page when the bookmarks tab is shown
			leftTab.addChangeListener(new ChangeListener() {
				public void stateChanged(ChangeEvent event) {
					if (leftTab.getSelectedComponent() == bookmarkSplitPane){
						TreePath bkSel = bookmarkTree.getSelectionPath();
						if (bkSel != null){
		                    DefaultMutableTreeNode node2=((DefaultMutableTreeNode)bkSel.getLastPathComponent());
		                    if(node2!=null) {
		                    	String pn=((AtPdfTOCNodeData)node2.getUserObject()).getPageNo();
		                    	try {
		                    			// A page number that is not an integer throws
		                    			// NumberFormatException. It is logged and the bookmark
		                    			// selection stays as it was.
		                    			if(pn!=null && Integer.parseInt(pn)!=getDisplayedPageIndex())
		                    				selectBookmark(getDisplayedPageIndex());
		                    	}
		                    	catch(Throwable th) {
		                    		AtDebug.debug(th);
		                    	}
		                    }
		                    else {
		                    	selectBookmark(getDisplayedPageIndex());
		                    }
	                    }
						else {
							selectBookmark(getDisplayedPageIndex());
						}
					}
				}
			});
			pageViewCreated=true;
		}

	}

}
