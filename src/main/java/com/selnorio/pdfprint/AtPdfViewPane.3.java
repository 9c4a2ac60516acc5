package com.selnorio.pdfprint;

import com.selnorio.common.OnLoadProperty;
import com.selnorio.swing.StatusBarControl;
import com.selnorio.utils.AtCommonResource;
import com.selnorio.utils.AtComponentUtil;
import com.selnorio.utils.AtDebug;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * View panel that shows the pages of a PDF document.
 */
public class AtPdfViewPane extends JPanel {

	private static final String PREFERENCES_FILE_NAME = ".smartjprint_properties";

	private AtPdfStreamPrinter streamPrinter;
	/**
	 * List of AtPdf Pages which have been created for this pane
	 */
	private AtStreamPdfPage[] pages;

	private int currentPageIndex = 0;
	/**
	 * Navigation controls: page field, previous/next buttons and menu bar
	 */
	private PageInputPanel insetsPanel;

	private Container container;

	private boolean leftTabVisible = true;

	private int currentPage = -1;

	protected PagePreviewPanel pageView;

	/** Displays thumbnails for pages. */
	protected ThumbnailsPanel thumbnailsView;

	protected JSplitPane splitPane;

	/**
	 * Size of the component; updated whenever it is resized.
	 */
	protected Dimension size = new Dimension(780, 500);

	/** Location combo box. */
	protected LocationComboBox locationCombo;

	/** Status bar control. */
	protected StatusBarControl statusBar;

	/**
	 * JTree for bookmarks.
	 */
	protected JTree bookmarkTree;

	/**
	 * indicates if the user preferences should be persisted upon destroy.
	 * Default is true
	 */
	protected boolean restoreUserPreferences = true;

	/**
	 * Menu items for next and previous. This is used to toggle the next
	 * previous menu items when the current page displayed changes
	 */
	protected JMenuItem nextMenuItem;
	protected JMenuItem previousMenuItem;

	/**
	 * This is a list of properties to be applied on loading a new document
	 */
	public static final OnLoadProperty PROPERTY_ON_LOAD_SHOW_FIRST_PAGE = new OnLoadProperty(
			"OnLoad_ShowFirstPage", new Boolean(true));
	public static final OnLoadProperty PROPERTY_ON_LOAD_SHOW_LAST_PAGE = new OnLoadProperty(
			"OnLoad_ShowLastPage", new Boolean(true));
	public static final OnLoadProperty PROPERTY_ON_LOAD_SHOW_PAGE_INDEX = new OnLoadProperty(
			"OnLoad_ShowPageIndex", new Boolean(true));
	public static final OnLoadProperty PROPERTY_ON_LOAD_FIT_TO_WIDTH = new OnLoadProperty(
			"OnLoad_FitToWidth", new Boolean(true));
	public static final OnLoadProperty PROPERTY_ON_LOAD_FIT_TO_HEIGHT = new OnLoadProperty(
			"OnLoad_FitToHeight", new Boolean(true));
	public static final OnLoadProperty PROPERTY_ON_LOAD_FIT_TO_WINDOW = new OnLoadProperty(
			"OnLoad_FitToWindow", new Boolean(true));
	public static final OnLoadProperty PROPERTY_ON_LOAD_ROTATION_CLOCKWISE = new OnLoadProperty(
			"OnLoad_RotationClockwise", new Integer(90));
	public static final OnLoadProperty PROPERTY_ON_LOAD_ROTATION_ANTI_CLOCKWISE = new OnLoadProperty(
			"OnLoad_RotationAntiClockwise", new Integer(-90));

	protected final Vector onLoadProperties;

	class TreeTooltipListener extends MouseMotionAdapter {
		public void mouseMoved(MouseEvent ev) {
			JTree tree = (JTree) ev.getSource();
			TreePath path = tree.getPathForLocation(ev.getX(), ev.getY());
			// When the pointer is not over a row, the last tooltip stays as it was.
			if (path == null) {
				return;
			}
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) path
					.getLastPathComponent();
			if (node == null) {
				return;
			}
			AtPdfTOCNodeData tocNode = (AtPdfTOCNodeData) node.getUserObject();
			if (tocNode != null) {
				tree.setToolTipText(tocNode.getTitle());
			}
		}
	}

	/**
	 * this is used to select a node in the bookmark tree
	 * 
	 * @param pageIndex
	 *            - index of page for which bookmark has to be selected
	 */
	public void selectBookmark(int pageIndex) {
		try {
			DefaultMutableTreeNode root = (DefaultMutableTreeNode) bookmarkTree
					.getModel().getRoot();
			DefaultMutableTreeNode node = findBookmarkByPageIndex(root,
					pageIndex);
			if (node != null) {
				TreePath path = new TreePath(node.getPath());
				bookmarkTree.expandPath(path);
				bookmarkTree.makeVisible(path);
				bookmarkTree.scrollPathToVisible(path);
				// getRowForPath gives -1 when the row cannot be shown, so nothing is selected in
				// that case.
				int selRow = bookmarkTree.getRowForPath(path);
				if (selRow >= 0) {
					bookmarkTree.setSelectionInterval(selRow, selRow);
				}
			}
		} catch (Throwable t) {
			AtDebug.debug(t);
		}
	}

	public DefaultMutableTreeNode findBookmarkByPageIndex(
			DefaultMutableTreeNode node, int pageIndex) {
		DefaultMutableTreeNode result = null;
		if (node == null) {
			return result;
		}

		AtPdfTOCNodeData tocNode = (AtPdfTOCNodeData) node.getUserObject();
		if (tocNode == null) {
			return result;
		}

		// Bookmark page numbers are stored as 1-based strings and turned into 0-based indexes
		// here, so "3" matches pageIndex 2. A value that is not a number throws
		// NumberFormatException out of this method.
		String destinationStr = tocNode.getPageNo();
		int destinationPageNo = -1;
		if (destinationStr != null && !destinationStr.equals("")) {
			destinationPageNo = Integer.parseInt(tocNode.getPageNo());
			destinationPageNo -= 1;
			if (destinationPageNo == pageIndex) {
				result = node;
				return result;
			}
		}

		// The search is depth-first in child order and returns the first match, so when several
		// bookmarks point at one page the earliest in the tree wins. A node whose user object is
		// null ends the search of its branch, so its children are never visited.
		Enumeration enumeration = node.children();
		while (enumeration != null && enumeration.hasMoreElements()) {
			DefaultMutableTreeNode childNode = (DefaultMutableTreeNode) enumeration
					.nextElement();
			result = findBookmarkByPageIndex(childNode, pageIndex);
			if (result != null) {
				break;
			}
		}

		return result;
	}

	public JMenuBar getMenuBar() {
		return insetsPanel.getMenuBar2();
	}

	public Component getToolbar() {
		return contentPanel;
	}

	public void removeToolbar() {
		container.remove(contentPanel);
		container.validate();
	}

	public void resetToolbar() {
		// This puts the toolbar back at NORTH after removeToolbar. Removing it first keeps it from
		// being added twice.
		container.remove(contentPanel);
		container.add(contentPanel, BorderLayout.NORTH);
		container.validate();
	}

	private void layoutPane() {

		// The first call builds the BorderLayout with toolbar, status bar and split pane. Later
		// calls only re-add the split pane to CENTER.
		if (container == null) {
			// Setup the layout.
			container = this;
			container.removeAll();

			container.setLayout(new BorderLayout(0, 0));

			container.add(contentPanel, BorderLayout.NORTH);
			container.add(statusBar.statusPane, BorderLayout.SOUTH);
			container.add(splitPane, BorderLayout.CENTER);
		}
		// The split pane is removed before it is re-added so it ends up once in CENTER, and
		// validate then lays the container out again.
		container.remove(splitPane);
		container.add(splitPane, BorderLayout.CENTER);
		container.validate();
	}

	private Cursor createCursor(ImageIcon icon) {
		Toolkit toolkit = Toolkit.getDefaultToolkit();
		// The click point lies 10 pixels right and down from the image's top-left corner.
		Point hotspot = new Point(10, 10);
		return toolkit.createCustomCursor(icon.getImage(), hotspot, "");
	}

	private JPanel contentPanel;

	private boolean initialized;

	private boolean pendingLayout;

	private DefaultComboBoxModel comboModel;

	private Rectangle bounds;

	private Boolean fitFlag;

	private String documentName;

	private static final int MAX_RECENT_ITEMS = 3;

	private File pdfFile;

	private void markInitialized() {
		if (!initialized) {
			initialized = true;
		}
	}

	private void setUpView() {

		// pendingLayout makes this body run only once, so repeated calls do not add a second
		// resize listener.
		if (pendingLayout) {

			return;
		}
		this.setFocusable(true);

		if (fitFlag != null) { // restore thumbnails visibility from the user
								// preferences
			leftTabVisible = fitFlag.booleanValue();
		}

		addComponentListener(new ComponentAdapter() {

			public void componentResized(ComponentEvent e) {
				// This keeps size current; getDefaultViewSize returns 780x500 until the first
				// resize.
				size = e.getComponent().getSize();
			}
		});

		locationCombo.setSelectedItem(AtCommonResource.MESSAGE_RESOURCE
				.getText("PDF_NONE"));

		pendingLayout = true;
	}

	public void destroy() {
		if (restoreUserPreferences) {
			saveUserPreferences();
		}
		stopCurrentLoading();
	}

	public AtStreamPdfPage[] getPages() {
		return pages;
	}

	public void setPages(AtStreamPdfPage[] pages) {
		this.pages = pages;
	}

	/**
	 * Show the page at the given index
	 */
	protected void show(int indexOfPage) {
		// Negative indexes are ignored. An index at or past pages.length throws, so callers must
		// stay inside the document.
		if (indexOfPage < 0) {
			return;
		}
		AtStreamPdfPage atPDFPage = null;
		// A null or empty page array resets the page field, count and print range to zero instead
		// of showing a page.
		if (pages == null || pages.length == 0) {
			pageView.page = null;
			insetsPanel.showPageStatusForIndex(-1);
			insetsPanel.setPrintFieldText(String.valueOf(0) + "-"
					+ String.valueOf(0));
			insetsPanel.showPageCountStatus(0);
			insetsPanel.setPageFieldNumber(0);
			pageView.validate();
			pageView.repaint();
			return;
		} else {
			atPDFPage = pages[indexOfPage];
		}
		// The zoom is copied onto the page before setPage so the page uses the view's current
		// zoom.
		atPDFPage.getMediaBoxInfo().setZoom(pageView.getZoom());
		pageView.setPage(atPDFPage);

		// Previous is disabled on the first page and Next on the last, so a one-page document
		// disables both.
		if (indexOfPage == 0) {
			insetsPanel.getPreviousButton().setEnabled(false);
			previousMenuItem.setEnabled(false);
		} else {
			insetsPanel.getPreviousButton().setEnabled(true);
			previousMenuItem.setEnabled(true);
		}

		if (indexOfPage == (pages.length - 1)) {
			insetsPanel.getNextButton().setEnabled(false);
			nextMenuItem.setEnabled(false);
		} else {
			insetsPanel.getNextButton().setEnabled(true);
			nextMenuItem.setEnabled(true);
		}

		this.currentPageIndex = indexOfPage;
		insetsPanel.showPageStatusForIndex(indexOfPage);
		insetsPanel.getPageField().setText(String.valueOf(indexOfPage + 1));

		// On-load fit and rotation settings run after the page is set, because they work on the
		// page now shown.
		if (isOnLoad()) {
			applyOnLoadProperties();
		}

	}

	protected void applyOnLoadProperties() {
		for (int index = 0; onLoadProperties != null
				&& index < onLoadProperties.size(); index++) {
			OnLoadProperty onLoadProperty = (OnLoadProperty) onLoadProperties
					.get(index);
			if (onLoadProperty.getProperty().equals(
					PROPERTY_ON_LOAD_FIT_TO_WIDTH.getProperty())) {
				onLoadFitToWidth(onLoadProperty);
			} else if (onLoadProperty.getProperty().equals(
					PROPERTY_ON_LOAD_FIT_TO_HEIGHT.getProperty())) {
				onLoadFitToHeight(onLoadProperty);
			} else if (onLoadProperty.getProperty().equals(
					PROPERTY_ON_LOAD_FIT_TO_WINDOW.getProperty())) {
				onLoadFitToWindow(onLoadProperty);
			} else if (onLoadProperty.getProperty().equals(
					PROPERTY_ON_LOAD_ROTATION_CLOCKWISE.getProperty())) {
				onLoadRotateClockwise(onLoadProperty);
			} else if (onLoadProperty.getProperty().equals(
					PROPERTY_ON_LOAD_ROTATION_ANTI_CLOCKWISE.getProperty())) {
				onLoadRotateAntiClockwise(onLoadProperty);
			}
		}
	}

	protected int getOnLoadPageToDisplay(AtStreamPdfPage[] atPDFPages) {
		int result = 0;
		// The first matching entry in list order decides the page and ends the loop. When several
		// navigation calls were queued before the pages existed, the earliest one wins.
		for (int index = 0; onLoadProperties != null
				&& index < onLoadProperties.size(); index++) {
			OnLoadProperty onLoadProperty = (OnLoadProperty) onLoadProperties
					.get(index);
			if (onLoadProperty.getProperty().equals(
					PROPERTY_ON_LOAD_SHOW_FIRST_PAGE.getProperty())) {
				result = 0;
				break;
			} else if (onLoadProperty.getProperty().equals(
					PROPERTY_ON_LOAD_SHOW_LAST_PAGE.getProperty())) {
				// With a null array this entry does not break, so later entries in the list are
				// still checked. An empty array gives -1, which is clamped to page 0.
				if (atPDFPages != null) {
					result = atPDFPages.length - 1;
					if (result < 0) {
						result = 0;
					}
					break;
				}
			} else if (onLoadProperty.getProperty().equals(
					PROPERTY_ON_LOAD_SHOW_PAGE_INDEX.getProperty())) {
				Integer integer = (Integer) onLoadProperty.getPropertyValue();
				int pageIndex = integer.intValue();
				// Requested indexes are clamped into the document, e.g. index 7 with 5 pages shows
				// index 4, and -2 shows index 0.
				if (pageIndex < 0) {
					pageIndex = 0;
				} else if (pageIndex > atPDFPages.length - 1) {
					pageIndex = atPDFPages.length - 1;
				}
				result = pageIndex;
				break;
			}
		}

		return result;
	}

	protected void onLoadFitToWidth(OnLoadProperty onLoadProperty) {
		if (onLoadProperty != null) {
			Boolean fitToWidth = (Boolean) onLoadProperty.getPropertyValue();
			if (fitToWidth != null && fitToWidth.booleanValue()) {
				fitPageToViewWidth();
			}
		}
	}

	protected void onLoadFitToHeight(OnLoadProperty onLoadProperty) {
		if (onLoadProperty != null) {
			Boolean fitToHeight = (Boolean) onLoadProperty.getPropertyValue();
			if (fitToHeight != null && fitToHeight.booleanValue()) {
				fitPageToViewHeight();
			}
		}
	}

	protected void onLoadFitToWindow(OnLoadProperty onLoadProperty) {
		if (onLoadProperty != null) {
			Boolean fitToWindow = (Boolean) onLoadProperty.getPropertyValue();
			if (fitToWindow != null && fitToWindow.booleanValue()) {
				fitToPage();
			}
		}
	}

	protected void onLoadRotateClockwise(OnLoadProperty onLoadProperty) {
		if (onLoadProperty != null) {
			Integer rotateDegrees = (Integer) onLoadProperty.getPropertyValue();
			// Negative values and a missing document skip the rotation. The two rotation handlers
			// differ only in the first argument passed to rotatePage.
			if (rotateDegrees == null || rotateDegrees.intValue() < 0) {
				return;
			}
			if (pages == null || pages.length == 0) {
				return;
			}
			int rotation = rotateDegrees.intValue();
			pageView.rotatePage(1, rotation, false);
		}
	}

	protected void onLoadRotateAntiClockwise(OnLoadProperty onLoadProperty) {
		if (onLoadProperty != null) {
			Integer rotateDegrees = (Integer) onLoadProperty.getPropertyValue();
			if (rotateDegrees == null || rotateDegrees.intValue() < 0) {
				return;
			}
			if (pages == null || pages.length == 0) {
				return;
			}
			int rotation = rotateDegrees.intValue();
			pageView.rotatePage(2, rotation, false);
		}
	}

	public BufferedImage getPageAsImage() {
		return pageView.getImage();
	}

	public void showNext() {
		// Before pages exist the request is queued as an on-load page index rather than shown.
		// This value is not clamped here; getOnLoadPageToDisplay clamps it when the document
		// loads.
		if (pages == null) {
			int nextOnLoad = currentPageIndex + 1;
			OnLoadProperty onLoadProperty = new OnLoadProperty(
					PROPERTY_ON_LOAD_SHOW_PAGE_INDEX.getProperty(),
					new Integer(nextOnLoad));
			onLoadProperties.add(onLoadProperty);
			return;
		}

		if (pages.length - 1 >= currentPageIndex + 1) {
			show(currentPageIndex + 1);
			if (thumbnailsView != null) {
				thumbnailsView.selectThumbnail(getDisplayedPageIndex());
			}
		}
	}

	public void showPrevious() {
		if (pages == null) {
			// Unlike showNext, the queued index is clamped to 0 before it is stored.
			int previousOnLoad = currentPageIndex - 1;
			if (previousOnLoad < 0) {
				previousOnLoad = 0;
			}
			OnLoadProperty onLoadProperty = new OnLoadProperty(
					PROPERTY_ON_LOAD_SHOW_PAGE_INDEX.getProperty(),
					new Integer(previousOnLoad));
			onLoadProperties.add(onLoadProperty);
			return;
		}

		if (currentPageIndex - 1 >= 0) {
			show(currentPageIndex - 1);
			if (thumbnailsView != null) {
				thumbnailsView.selectThumbnail(getDisplayedPageIndex());
			}
		}
	}

	public void showLast() {
		if (pages == null) {
			addOnLoadProperty(PROPERTY_ON_LOAD_SHOW_LAST_PAGE);
			return;
		}

		// An empty page array shows nothing here. showFirst, however, calls show(0), which resets
		// the view to zero pages.
		if (pages.length - 1 >= 0) {
			show(pages.length - 1);
			if (thumbnailsView != null) {
				thumbnailsView.selectThumbnail(getDisplayedPageIndex());
			}
		}
	}

	public void showFirst() {
		if (pages == null) {
			addOnLoadProperty(PROPERTY_ON_LOAD_SHOW_FIRST_PAGE);
			return;
		}

		show(0);
		if (thumbnailsView != null) {
			thumbnailsView.selectThumbnail(getDisplayedPageIndex());
		}
	}

	public void showPageIndex(int pageIndex) {
		if (pages == null) {
			OnLoadProperty onLoadProperty = new OnLoadProperty(
					PROPERTY_ON_LOAD_SHOW_PAGE_INDEX.getProperty(),
					new Integer(pageIndex));
			onLoadProperties.add(onLoadProperty);
			return;
		}

		// Only the upper bound is checked here. A negative index reaches show, which ignores it.
		if (pageIndex <= pages.length - 1) {
			show(pageIndex);
			if (thumbnailsView != null) {
				thumbnailsView.selectThumbnail(getDisplayedPageIndex());
			}
		}
	}

	public int getDisplayedPageIndex() {
		return this.currentPageIndex;
	}

	public AtStreamPdfPage getDisplayedPage() {
		// This throws when no pages are set, unlike getPageCount, which returns 0.
		return this.pages[currentPageIndex];
	}

	public AtStreamPdfPage getPageAt(int pageIndex) {
		return pages[pageIndex];
	}

	public int getPageCount() {
		if (pages == null) {
			return 0;
		}
		return this.pages.length;
	}

	public void saveUserPreferences() {
		LinkedHashMap preferences = new LinkedHashMap();
		DefaultComboBoxModel model = (DefaultComboBoxModel) locationCombo
				.getModel();
		for (int index = 0; index < model.getSize(); index++) {
			// URLs are saved as PdfUrl0, PdfUrl1 and so on, in combo box order.
			String pdfKey = "PdfUrl" + index;
			Object pdfUrl = model.getElementAt(index);
			preferences.put(pdfKey, pdfUrl);
		}

		// When the pane sits in a window, the window's bounds are saved instead of the pane's. The
		// value is stored as "x y width height", e.g. "10 20 780 500".
		Rectangle bounds = getBounds();
		Window window = AtComponentUtil.getWindowForComponent(AtPdfViewPane.this);
		if (window != null) {
			bounds = window.getBounds();
		}
		String boundsStr = bounds.x + " " + bounds.y + " " + bounds.width + " "
				+ bounds.height;
		preferences.put("WindowBounds", boundsStr);
		AtDebug.debug("saveUserPreferences()...saved windowBounds="
				+ boundsStr);

		String showThumbnails = "true";
		if (!leftTabVisible) { // user has hidden the thumbnails
			showThumbnails = "false";
		}

		preferences.put("ThumbnailsVisible", showThumbnails);

		// "." is stored when no document name is known.
		String documentStr = ".";
		if (documentName != null) {
			documentStr = documentName;
		}
		preferences.put("LastOpenedDirectory", documentStr);

		FileOutputStream outs = null;
		try {
			// Without a user.home property nothing is written, and the preferences are lost
			// silently.
			String homeDir = System.getProperty("user.home");
			if (homeDir != null) {
				String preferencesFile = homeDir + System.getProperty("file.separator") + PREFERENCES_FILE_NAME; //$NON-NLS-1$
				outs = new FileOutputStream(preferencesFile);
			}
		} catch (Throwable t) {
			AtDebug.debug(t);
		}

		if (outs != null) {
			try {
				Properties properties = new Properties();
				properties.putAll(preferences);
				properties.store(outs, "Smart JPrint - User preferences");
			} catch (Throwable t) {
				AtDebug.debug(t);
			}
		}
	}

	private void loadUserPreferences2() {
		AtDebug.debug("loadUserPreferences()");
		FileInputStream ins = null;
		try {
			String homeDir = System.getProperty("user.home");
			if (homeDir != null) {
				String preferencesFile = homeDir + System.getProperty("file.separator") + PREFERENCES_FILE_NAME; //$NON-NLS-1$
				ins = new FileInputStream(preferencesFile);
			}
		} catch (Throwable t) {
			// no stored preferences
		}

		if (ins != null) {
			try {
				ArrayList pdfUrls = new ArrayList();
				ArrayList urlKeys = new ArrayList();
				Properties properties = new Properties();
				properties.load(ins);
				Enumeration propertyNames = properties.keys();
				while (propertyNames != null && propertyNames.hasMoreElements()) {
					String key = (String) propertyNames.nextElement();
					String value = properties.getProperty(key);
					if (key == null) {
						continue;
					}
					// Keys are matched by substring, so any key that contains "PdfUrl" is read as
					// a recent URL.
					if (key.indexOf("PdfUrl") >= 0) { //$NON-NLS-1$
						urlKeys.add(key);
						pdfUrls.add(value);
					} else if (key.indexOf("WindowBounds") >= 0) { //$NON-NLS-1$
						StringTokenizer tokenizer = new StringTokenizer(value,
								" ");
						try {
							String xStr = tokenizer.nextToken();
							String yStr = tokenizer.nextToken();
							String wStr = tokenizer.nextToken();
							String hStr = tokenizer.nextToken();
							// All four tokens are read before the rectangle is created, so a
							// missing token leaves the earlier bounds. A parse failure after this
							// line leaves the fields that were not yet parsed at zero.
							bounds = new Rectangle();
							bounds.x = Integer.parseInt(xStr);
							bounds.y = Integer.parseInt(yStr);
							bounds.width = Integer.parseInt(wStr);
							bounds.height = Integer.parseInt(hStr);
						} catch (Throwable t) {

						}
					} else if (key.indexOf("ThumbnailsVisible") >= 0) {
						boolean fitToWideth = true;
						// Only the exact text "false" hides the thumbnails; any other value shows
						// them. setUpView copies the result into leftTabVisible.
						if (value.equals("false")) {
							fitToWideth = false;
						}
						fitFlag = new Boolean(fitToWideth);
					} else if (key.indexOf("LastOpenedDirectory") >= 0) {
						documentName = value;
					}
				}

				for (int index = pdfUrls.size() - 1; index >= 0; index--) {
					String url = (String) pdfUrls.get(index);
					comboModel.addElement(url);
				}
			} catch (Throwable t) {
				// ignore unreadable preferences
			}
		}
		AtDebug.debug("found windowBounds=" + bounds);
	}

	/**
	 * Returns the window bounds restored from the user preferences, or null
	 * if none were found.
	 */
	public Rectangle getUserPreferredViewSize() {

		return bounds;

	}

	/**
	 * Returns the current view size.
	 * 
	 * @return the view size
	 */
	public Dimension getDefaultViewSize() {
		return size;
	}
}
