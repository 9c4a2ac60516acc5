package com.selnorio.pdfprint;

import com.selnorio.common.AtUserActionVetoException;
import com.selnorio.common.AtViewerActionListener;
import com.selnorio.resource.AtImageList;
import com.selnorio.swing.HelpDialog;
import com.selnorio.utils.AtCommonResource;
import com.selnorio.utils.AtComponentUtil;
import com.selnorio.utils.AtDebug;
import java.awt.Cursor;
import java.awt.event.MouseMotionAdapter;
import java.awt.print.Pageable;
import java.io.File;
import java.util.Enumeration;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * An UI component that displays a PDF file. This component can be embedded in
 * the application or as a swing container. The Swing container methods can be
 * used along with this component.
 * <div>
 * This component can be used to display directly both PDF files and URL.
 * </div> <div>
 *
 * <PRE>
 *  public static void main(String[] argv) {
 *      JFrame frame= new JFrame(&quot;PDF file tester&quot;);
 *      final AtPdfViewPane viewPane = new AtPdfViewPane();
 *      frame.getContentPane().add(viewPane, &quot;Center&quot;);
 *      viewPane.showPdf(new File(&quot;test.pdf&quot;));
 *      frame.pack();
 *      frame.setVisible(true);
 *  }
 * </PRE>
 *
 * </div> <div>
 * Then the above statement call will give You a view of PDF file in a
 * container.
 * </div> <div> </div> <div> to show a document from the web You can pass the
 * URL object.
 * </div>
 */
public class AtPdfViewPane extends javax.swing.JPanel {

	// Contains all pane commands.
	public static final String THUMBNAILS_CMD = AtCommonResource.MESSAGE_RESOURCE
			.getText("THUMBNAILS_CMD");
	public static final String NEXT_CMD = AtCommonResource.MESSAGE_RESOURCE
			.getText("Next");
	public static final String PREVIOUS_CMD = AtCommonResource.MESSAGE_RESOURCE
			.getText("Previous");

	public static final String GO_CMD = AtCommonResource.MESSAGE_RESOURCE
			.getText("Go");
	public static final String ZOOMIN_CMD = AtCommonResource.MESSAGE_RESOURCE
			.getText("Zoomin");
	public static final String ZOOMOUT_CMD = AtCommonResource.MESSAGE_RESOURCE
			.getText("Zoomout");
	public static final String FULL_SCREEN_CMD = AtCommonResource.MESSAGE_RESOURCE
			.getText("FULL_SCREEN");

	public static final String PRINT_CMD = AtCommonResource.MESSAGE_RESOURCE
			.getText("Print");

	public static final String PDF_CMD = AtCommonResource.MESSAGE_RESOURCE
			.getText("PDF");
	public static final String PNG_CMD = AtCommonResource.MESSAGE_RESOURCE
			.getText("PDF_PNG");
	public static final String JPEG_CMD = AtCommonResource.MESSAGE_RESOURCE
			.getText("PDF_JPEG");
	public static final String HELP_CMD = AtCommonResource.MESSAGE_RESOURCE
			.getText("HELP");

	public static final String CLOSE_CMD = AtCommonResource.MESSAGE_RESOURCE
			.getText("CLOSE");

	// Reads PDF document from bytes, File or URL
	private com.selnorio.pdfprint.AtPdfStreamPrinter streamPrinter;

	private com.selnorio.pdfprint.AtStreamPdfPage[] pages;

	private NavigationPanel insetsPanel;

	//The object that will handle actionPerformed events.
	private ActionSet navigator = new ActionSet();

	private java.awt.Container container;

	//The variable that defines the visibility of the left tab pane.
	private boolean leftTabVisible = true;

	//The variable used for saving the current position of the divider location when the left tab pane is not visible.
	private int currentPage = -1;

	//UI components
	protected PagePreviewPanel pageView;

	protected ThumbnailsPanel thumbnailsView;

	protected javax.swing.JSplitPane splitPane;

	protected int splitLocation = 110;

	protected java.awt.Dimension size = new java.awt.Dimension(780, 500);

	protected LocationComboBox locationCombo;

	protected com.selnorio.swing.StatusBarControl statusBar;

	protected javax.swing.JTabbedPane leftTab = new javax.swing.JTabbedPane(
			javax.swing.JTabbedPane.TOP);

	protected javax.swing.JTree bookmarkTree;

	//The variable that represents the current zoom factor.
	protected double zoom;

	//Display part
	private java.util.Vector history;

	private java.awt.event.ComponentListener componentListener;

	private java.awt.Rectangle bounds;

	private String documentName;

	boolean isActionListenerAdded;

	protected java.util.Vector pdfActionListeners;

	//Input source: File, URL, or Bytes array
	private java.io.File pdfFile;

	private java.net.URL pdfUrl;

	private byte[] pdfBytes;

	private int fitMode;

	private PdfFileChooser fileChooser;

	private static final String LAST_OPENED_DIRECTORY_KEY = "LastOpenedDirectory";

	private java.lang.String lastDirectory;

	private AtPdfViewPane parentPane;

	private java.awt.FontMetrics fontMetrics;

	private class PdfFileChooser extends com.selnorio.swing.AtFileChooser {

		/**
		 * Creates a chooser for PDF documents.
		 * 
		 * @param currentDirectory
		 *            java.io.File
		 */
		public PdfFileChooser(java.io.File currentDirectory) {
			super(
					currentDirectory, //String currentDirectory,
					AtCommonResource.MESSAGE_RESOURCE
							.getText("PDF_PDF_DOCUMENTS"), //String filterDescription,
					AtCommonResource.MESSAGE_RESOURCE.getText("PDF_SELECT"),
					AtCommonResource.MESSAGE_RESOURCE.getMnemonic("PDF_SELECT"),
					AtCommonResource.MESSAGE_RESOURCE
							.getText("PDF_SELECT_PDF_FILE"), //String dialogTitle,
					AtPdfViewPane.this.fileExtensions, //String[] fileExtensions,
					AtCommonResource.MESSAGE_RESOURCE
							.getText("PDF_PDF_DOCUMENTS"), //String fileDescription,
					false // boolean allowMultiSelect
			);
		}

		/**
		 * Returns the underlying Swing file chooser.
		 * 
		 * @return javax.swing.JFileChooser
		 */
		public javax.swing.JFileChooser getFileChooser() {
			return fileChooser;
		}
	}

	/**
	 * Inner class for showing bookmark tooltips
	 */
	class TreeTooltipListener extends MouseMotionAdapter {

		public void mouseMoved(java.awt.event.MouseEvent e) {
			javax.swing.JTree tree = (javax.swing.JTree) e.getSource();
			// getPathForLocation returns null away from any row; the method then returns and the
			// previous tooltip stays.
			javax.swing.tree.TreePath path = tree.getPathForLocation(e.getX(), e.getY());
			if (path == null)
				return;

			javax.swing.tree.DefaultMutableTreeNode dmNode = (javax.swing.tree.DefaultMutableTreeNode) path
					.getLastPathComponent();
			if (dmNode == null)
				return;
			// Every node's user object is cast to AtPdfTOCNodeData; any other type throws
			// ClassCastException.
			AtPdfTOCNodeData nodeData = (AtPdfTOCNodeData) dmNode
					.getUserObject();
			if (nodeData != null)
				tree.setToolTipText(nodeData.getTitle());
		}
	}

	/**
	 * The navigation listener is added only once; later calls return at once.
	 */
	private void registerCommandListener() {
		if (isActionListenerAdded)
			return;

		//Detects event from responder
		insetsPanel
				.addNavigationListener(new java.awt.event.ActionListener() {
					public void actionPerformed(java.awt.event.ActionEvent evt) {

						// Listeners are asked before anything changes; a veto returns before the
						// wait cursor is set, so the cursor and the view stay as they were.
						try {
							fireViewerActions(evt);
						} catch (AtUserActionVetoException e) {

							AtDebug.debug("User action is vetowed by: "
									+ e.getClass().getName());
							return;
						}

						setCursor(java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.WAIT_CURSOR));
						String command = evt.getActionCommand();

						// The first commands are matched against the localized texts above, the
						// later ones against literal names, so a sender must emit exactly these
						// strings. An unmatched command only sets and resets the cursor.
						if (command.equals(NEXT_CMD)) {
							nextActionPerformed(evt);

						} else if (command.equals(THUMBNAILS_CMD)) {
							thumbnailsActionPerformed(evt);

						} else if (command.equals(PREVIOUS_CMD)) {
							previousActionPerformed(evt);

						} else if (command.equals(GO_CMD)) {
							goActionPerformed(evt);

						} else if (command.equals(FULL_SCREEN_CMD)) {
							fullScreenActionPerformed(evt);

						} else if (command.equals(ZOOMIN_CMD)) {
							zoominActionPerformed(evt);

						} else if (command.equals(ZOOMOUT_CMD)) {
							zoomoutActionPerformed(evt);

						} else if (command.equals(PRINT_CMD)) {
							printActionPerformed(evt);

						} else if (command.equals(PDF_CMD)) {
							pdfSaveActionPerformed(evt);

						} else if (command.equals(PNG_CMD)) {
							savePagesAsPNGActionPerformed(evt);

						} else if (command.equals(JPEG_CMD)) {
							savePagesAsJPEGActionPerformed(evt);

						} else if (command.equals(HELP_CMD)) {
							helpActionPerformed(evt);

						} else if (command.equals("AboutSmartJPrint")) {
							showAboutDialog();

						} else if (command.equals(CLOSE_CMD)) {
							// Preferences are saved before the loaded document is closed.
							saveUserPreferences();
							stopCurrentLoading();

						} else if (command.equals("PDF_OEPN")) {
							openPdfFileActionPerformed(evt);

						} else if (command.equals("EDIT_URL_LIST")) {
							editUrlList(evt);

						} else if (command.equals("PDF_URL_CMD")) {
							urlOpenActionPerformed(evt);

						} else if (command.equals("RotateClockwise")) {
							clockwiseRotationActionPerformed(evt);

						} else if (command.equals("RotateAnticlockwise")) {
							anticlockwiseRotationActionPerformed(evt);

						} else if (command.equals("FitToWidth")) {
							fitPageToViewWidth(evt);

						} else if (command.equals("FitToHeight")) {
							fitPageToViewHeight(evt);

						} else if (command.equals("fitToPage")) {
							fitToPage(evt);

						}
						setCursor(Cursor
								.getPredefinedCursor(java.awt.Cursor.DEFAULT_CURSOR));
					}
				});
		isActionListenerAdded = true;
	}

	/**
	 * A listener already in the list is not added a second time.
	 */
	public boolean addPdfActionListener(AtViewerActionListener listener) {
		if (pdfActionListeners.contains(listener) == false)
			pdfActionListeners.add(listener);
		return false;
	}

	public boolean removePdfActionListener(AtViewerActionListener listener) {
		return pdfActionListeners.remove(listener);
	}

	public void removeAllPdfActionListeners() {
		pdfActionListeners.removeAllElements();
	}

	/**
	 * Passes the action event to every registered viewer action listener.
	 * 
	 * @param evt
	 *            the action event
	 */
	private void fireViewerActions(java.awt.event.ActionEvent evt)
			throws AtUserActionVetoException {

		// A null listener list skips notification. Listeners run in registration order, and the
		// first veto exception stops the later listeners as well as the command.
		for (int i = 0; pdfActionListeners != null
				&& i < pdfActionListeners.size(); i++) {
			AtViewerActionListener l = (AtViewerActionListener) pdfActionListeners
					.get(i);
			// Let exception propagate forward
			l.viewerActionPerformed(evt);
		}
	}

	/**
	 * A file wins over a URL, and a URL over bytes, when more than one source field is set.
	 */
	private Object getPdfSource() {
		if (pdfFile != null)
			return pdfFile;
		if (pdfUrl != null)
			return pdfUrl;
		if (pdfBytes != null)
			return pdfBytes;
		return null;
	}

	/**
	 * Gets the pdf input type. Depending on input type for document load,
	 * return value will be different.
	 */
	public int getInputType() {
		return fitMode;
	}

	/**
	 * Gets the current document's URL. Returns NULL for non URL documents.
	 */
	public java.net.URL getPdfUrl() {
		return pdfUrl;
	}

	/**
	 * Gets the current document's bytes array. Returns NULL for non bytes array
	 * documents.
	 */
	public byte[] getPdfData() {
		return pdfBytes;
	}

	/**
	 * Gets the current document's local file name if document was loaded from
	 * disk. Returns null for other types of document.
	 */
	public String getPdfFileName() {
		if (pdfFile == null)
			return null;
		return pdfFile.getAbsolutePath();

	}

	/**
	 * Gets the name of the current document for display, depending on the
	 * input type.
	 */
	public String getDocumentName() {

		String separator = java.lang.System
				.getProperty("file.separator");

		try {
			// fitMode 1, 2 and 3 are set by the File, URL and byte array overloads of showPdf. Any
			// other value, a URL branch with no URL, or any exception gives the default title.
			if (fitMode == 1) {
				String name = getPdfFileName();

				if (name == null)
					return AtCommonResource.MESSAGE_RESOURCE
							.getText("PDF_SMARTJPRINT");

				// Keeps the text after the last separator, so a path ending in docs/a.pdf gives
				// a.pdf. With no separator, lastIndexOf gives -1 and the whole name is kept.
				return name.substring(name.lastIndexOf(separator) + 1);

			} else if (fitMode == 2) {
				java.net.URL url = getPdfUrl();
				if (url != null) {
					String name = url.toString();
					// Keeps the last path segment of the URL text, so a URL ending in /docs/a.pdf
					// gives a.pdf.
					name = name
							.substring(name.lastIndexOf("/".charAt(0)) + 1);
					return name;
				}
			} else if (fitMode == 3) {
				return AtCommonResource.MESSAGE_RESOURCE
						.getText("PDF_PDF_DATA_BYTES");
			}
		} catch (Throwable th) {
		}
		return AtCommonResource.MESSAGE_RESOURCE.getText("PDF_SMARTJPRINT");
	}

	public void finalize() {
		pdfBytes = null;
		pages = null;
		pdfUrl = null;
		pdfFile = null;
		if (history != null)
			history.clear();
	}

	/**
	 * Show PDF document as user input a new PDF file to view as
	 * java.io.File.Shows the document if it is valid pdf file. If document
	 * cant be loaded it shows error message.
	 * <div>
	 *
	 * <PRE>
	 * viewPane.showPdf(new java.io.File(&quot;D:\\data\\test.pdf&quot;));
	 * </PRE>
	 *
	 * </div> <div> </div>
	 * 
	 * @param file
	 *            java.io.File
	 */
	public void showPdf(java.io.File file) {
		// The URL overload called below sets pdfUrl and sets fitMode to 2, so after this call both
		// pdfFile and pdfUrl are set.
		pdfFile = file;
		fitMode = 1;
		java.net.URL inputFileUrl = null;
		try {
			inputFileUrl = file.toURL();
			String url = com.selnorio.utils.AtCommonUtil
					.getWhiteSpaceEnabledURL(inputFileUrl.toString());
			inputFileUrl = new java.net.URL(url);

		} catch (Throwable th) {
			AtDebug.debug(th);
		}
		showPdf(inputFileUrl);
	}

	/**
	 * Shows the document given URL. Shows the document if the URL is pointed to
	 * a valid pdf file. If document cant be loaded it shows error message.
	 * 
	 * @param url
	 *            java.net.URL
	 */
	public void showPdf(final java.net.URL url) {
		// The previous document is closed and zoom and rotation reset before the new source is
		// recorded.
		stopCurrentLoading();
		pdfUrl = url;
		fitMode = 2;
		// Loading runs on its own maximum priority thread, so showPdf returns before the document
		// is read. The combo and the bookmark tree are updated from that thread.
		Runnable runnable = new Runnable() {
			public void run() {
				if (loadDocument(url, streamPrinter)) {

					Object newURLString = locationCombo.getEditor().getItem();
					DefaultComboBoxModel model = (DefaultComboBoxModel) locationCombo
							.getModel();
					((JTextField) locationCombo.getEditor()
							.getEditorComponent()).setText(newURLString
							.toString());

					locationCombo.addToHistory(newURLString.toString(), model);

					// The tree root is replaced even when the document has no bookmarks; only
					// expansion needs a non-null root.
					DefaultMutableTreeNode bookmarkRoot = streamPrinter
							.getBookmark();
					((DefaultTreeModel) bookmarkTree.getModel())
							.setRoot(bookmarkRoot);
					if (bookmarkRoot != null) {
						com.selnorio.utils.AtComponentUtil.expand(
								bookmarkTree, bookmarkRoot, false);
					}
					bookmarkTree.updateUI();
				} else {
					// Reset location combo
					((JTextField) locationCombo.getEditor()
							.getEditorComponent()).setText(lastDirectory);
				}
			}
		};
		Thread t = new Thread(runnable);
		t.setPriority(Thread.MAX_PRIORITY);
		t.start();
	}

	/**
	 * Shows the document given an array of bytes. This array is bytes read from
	 * file by an application. If bytes array is corrupted, it shows error
	 * message.
	 * 
	 * @param byteArray
	 *            byte[]
	 */
	public void showPdf(final byte[] byteArray) {
		stopCurrentLoading();
		pdfBytes = byteArray;
		fitMode = 3;
		Runnable runnable = new Runnable() {
			public void run() {
				// The status text is set whether or not loading succeeded. fitMode is checked
				// again because another showPdf call may have changed it while this thread was
				// loading.
				loadDocument(byteArray, streamPrinter);
				if (fitMode == 3) {
					String title = AtCommonResource.MESSAGE_RESOURCE
							.getText("PDF_FROM_BYTES");
					((JTextField) locationCombo.getEditor()
							.getEditorComponent())
							.setText(AtCommonResource.MESSAGE_RESOURCE
									.getText("PDF_NONE"));
					setStatusBarMessage(title);
				}
				streamPrinter.getBookmark();
			}
		};
		Thread t = new Thread(runnable);
		t.setPriority(Thread.MAX_PRIORITY);
		t.start();
	}

	private void dumpBookmarks(DefaultMutableTreeNode node) {

		if (node == null)
			return;
		AtPdfTOCNodeData nodeData = (AtPdfTOCNodeData) node.getUserObject();
		System.out.println(nodeData);
		Enumeration children = node.children();
		while (children.hasMoreElements()) {
			DefaultMutableTreeNode child = (DefaultMutableTreeNode) children
					.nextElement();

		}
	}

	/**
	 * Loads this document. If loading is successful, return true, false if not.
	 */
	private boolean loadDocument(Object documentSource,
			AtPdfStreamPrinter printer) {
		// Every path below ends in stopLoadingAnimation, so the animation started here is always
		// stopped.
		startLoadingAnimation(documentSource);

		Pageable pb = null;
		// Any Throwable from getPageable leaves pb null, and the load is then reported with the
		// printer's error message.
		try {
			pb = printer.getPageable(documentSource);
		} catch (Throwable th) {
		}

		// Success needs a pageable with at least one page and no error recorded by the printer.
		if (pb != null && pb.getNumberOfPages() != 0
				&& printer.hasError() == false) {
			statusBar
					.setMessage(AtCommonResource.MESSAGE_RESOURCE
							.getText("PDF_RECEIVED_DOCUMENT_INFORMATION"));//Received document information..
			AtStreamPdfPage[] p = new AtStreamPdfPage[pb.getNumberOfPages()];
			for (int i = 0; i < p.length; i++) {
				// Each printable is assumed to be an AtStreamPdfPage; any other type throws
				// ClassCastException.
				p[i] = (AtStreamPdfPage) pb.getPrintable(i);
			}
			// The pages field is replaced only after the whole array is filled.
			pages = p;

			statusBar
					.setMessage(AtCommonResource.MESSAGE_RESOURCE
							.getText("PDF_FINISHED_READING_DOCUMENT"));//Finished reading document.
			setOnLoad(true);
			setPages2(pages);
			setOnLoad(false);
			// Byte array sources have no location, so the combo gets an empty string.
			String location = "";
			if (documentSource instanceof java.net.URL) {
				location = documentSource.toString();
			} else if (documentSource instanceof java.io.File) {
				location = ((java.io.File) documentSource).getAbsolutePath();
			}

			locationCombo.setSelectedItem(location);
			stopLoadingAnimation(printer);
		} else {
			JOptionPane.showMessageDialog(this, printer.getErrorMessage(),
					AtCommonResource.MESSAGE_RESOURCE.getText("Error"),
					JOptionPane.ERROR_MESSAGE);
			stopLoadingAnimation(printer);
			return false;
		}
		return true;
	}

	/**
	 * Set predefined message to the status bar.
	 * 
	 */
	public void setStatusBarMessage(String message_) {
		// A local variable must be final before the anonymous Runnable can capture it.
		final String message = message_; // we don't want to use message_
		//in the Runnable
		Runnable runnable = new Runnable() {
			public void run() {
				statusBar.setMessage(message);
			}
		};
		// Each message uses a new thread, so two quick messages may reach the status bar in either
		// order.
		Thread t = new Thread(runnable);
		t.start();
	}

	/**
	 * Set predefined icon to the status bar.
	 * 
	 */
	public void setStatusBarIcon(final javax.swing.ImageIcon icon) {
		Runnable runnable = new Runnable() {
			public void run() {
				statusBar.setStatusIcon(icon);
			}
		};
		Thread t = new Thread(runnable);
		t.start();
	}

	/**
	 * Stop any data loading threads.
	 */
	public void stopCurrentLoading() {
		zoom = 1.0f;
		// Run in the current thread
		pageView.changeZoom(4);
		pageView.rotation = 0;
		if (thumbnailsView != null)
			thumbnailsView.cancelRendering();
		try {
			// A failure to close is only logged, so a following load still goes ahead.
			streamPrinter.closePdfFile();
		} catch (Throwable th) {
			AtDebug.debug(th);
		}
	}

	private void startLoadingAnimation(Object documentSource) {
		javax.swing.ImageIcon icon = null;
		String message = null;
		// File and URL sources share the same icon. Any other source type leaves both icon and
		// message null.
		if (documentSource instanceof java.io.File) {
			icon = AtImageList.IMAGE_LIST.WEB_LOADING;
			message = AtCommonResource.MESSAGE_RESOURCE
					.getText("PDF_FILE_LOADING");
		} else if (documentSource instanceof java.net.URL) {
			icon = AtImageList.IMAGE_LIST.WEB_LOADING;
			message = AtCommonResource.MESSAGE_RESOURCE
					.getText("PDF_WEB_LOADING");
		} else if (documentSource instanceof byte[]) {
			icon = AtImageList.IMAGE_LIST.BYTE_LOADING;
			message = AtCommonResource.MESSAGE_RESOURCE
					.getText("PDF_BYTE_LOADING");
		}

		statusBar.startAnimation(icon, message);
	}

	/**
	 * Loading animation is finished. Update statusbar with new icon and loading
	 * finished message.
	 * 
	 */
	private void stopLoadingAnimation(AtPdfStreamPrinter printer) {
		javax.swing.ImageIcon icon = null;
		String message = null;
		if (printer.hasError()) {
			icon = AtImageList.IMAGE_LIST.BALL_RED;
			message = printer.getErrorMessage();
		} else {
			icon = AtImageList.IMAGE_LIST.BALL_GREEN;
			message = AtCommonResource.MESSAGE_RESOURCE.getText("PDF_DONE");
		}

		statusBar.stopAnimation(icon, message);
	}

	//Show file chooser and remember the directory of the chosen file
	private File chooseFile() {

		// The chooser is built once and reused. It starts in the last chosen directory, or in "."
		// before any file was chosen.
		if (fileChooser == null) {
			File f = new File(".");
			if (documentName != null) {
				f = new File(documentName);
			}

			fileChooser = new PdfFileChooser(f);
		}

		File file = fileChooser.showDialog(1,
				this);
		// The chooser itself is passed here, so the animation starts with a null icon and a null
		// message.
		startLoadingAnimation(fileChooser.getFileChooser());
		if (file == null)
			return null;

		String name = file.getAbsolutePath();
		if (name == null)
			return null;
		// documentName keeps the directory part of the chosen path. If the path has no separator,
		// the previous value stays.
		int ind = name.lastIndexOf(java.lang.System
				.getProperty("file.separator"));
		if (ind >= 0)
			documentName = name.substring(0, ind);
		return new File(name);
	}
	/**
	 * Set this splitter pane location.
	 */
	public void setSplitLocation(int location) {
		splitLocation = location;
	}
	
	/**
	 * Get the document split divider's location.
	 */
	public int getSplitLocation() {
		return splitLocation;
	}

	/**
	 * Perform the Thumbnails command.
	 */
	protected void thumbnailsActionPerformed(java.awt.event.ActionEvent evt) {
		if (leftTabVisible) {
			// The divider position is saved before the left pane is removed and restored when the
			// pane comes back. leftTabVisible must stay in step with whether leftTab is in the
			// split pane.
			currentPage = splitPane.getDividerLocation();
			splitPane.setLeftComponent(null);
			leftTabVisible = false;
		} else {
			splitPane.setLeftComponent(leftTab);
			splitPane.setDividerLocation(currentPage);
			leftTabVisible = true;
		}
		splitPane.revalidate();
	}

	/**
	 * Perform the Next Page command.
	 */
	protected void nextActionPerformed(java.awt.event.ActionEvent event) {
		// Does nothing while no document is loaded.
		if (pages == null || pages.length == 0)
			return;
		showNext();

	}

	/**
	 * Perform the Previous Page command.
	 */
	protected void previousActionPerformed(java.awt.event.ActionEvent event) {
		if (pages == null || pages.length == 0)
			return;
		showPrevious();

		if (thumbnailsView != null)
			thumbnailsView.selectThumbnail(getDisplayedPageIndex());

	}

	/**
	 * Perform the Go Page command.
	 */
	protected void goActionPerformed(java.awt.event.ActionEvent event) {
		if (pages == null || pages.length == 0)
			return;
		navigator.actions.gotoInputPage(event);
	}

	/**
	 * Perform the Full Screen command.
	 */
	protected void fullScreenActionPerformed(java.awt.event.ActionEvent event) {
		if (pages != null && pages.length == 0)
			;

		pageView.changeZoom(3);
		int pageIndex = getDisplayedPageIndex();
		if (thumbnailsView != null)
			thumbnailsView.selectThumbnail(pageIndex);
	}

	/**
	 * Perform the Zoom In command.
	 */
	protected void zoominActionPerformed(java.awt.event.ActionEvent event) {
		if (pages != null && pages.length == 0)
			;

		pageView.changeZoom(1);

		int pageIndex = getDisplayedPageIndex();
		if (thumbnailsView != null)
			thumbnailsView.selectThumbnail(pageIndex);
	}

	/**
	 * Perform the Zoom Out command.
	 */
	protected void zoomoutActionPerformed(java.awt.event.ActionEvent event) {
		if (pages != null && pages.length == 0)
			;
		pageView.changeZoom(2);
		int pageIndex = getDisplayedPageIndex();
		if (thumbnailsView != null)
			thumbnailsView.selectThumbnail(pageIndex);
	}

	/**
	 * Perform the Help Topics command.
	 */
	protected void helpActionPerformed(java.awt.event.ActionEvent event) {

		java.awt.Window parentWindow = AtComponentUtil
				.getWindowForComponent(this);
		HelpDialog dialog = null;
		// The owner is the enclosing Frame or Dialog; with no enclosing window the dialog has no
		// owner.
		if (parentWindow != null) {
			if (parentWindow instanceof java.awt.Frame) {
				dialog = new PdfHelpDialog((java.awt.Frame) parentWindow,
						AtCommonResource.MESSAGE_RESOURCE
								.getText("PDF_PREVIEW_HELP_WINDOW_TITLE"));
			} else if (parentWindow instanceof java.awt.Dialog) {
				dialog = new PdfHelpDialog((java.awt.Dialog) parentWindow,
						AtCommonResource.MESSAGE_RESOURCE
								.getText("PDF_PREVIEW_HELP_WINDOW_TITLE"));
			}
		} else {
			dialog = new PdfHelpDialog((java.awt.Frame) null,
					AtCommonResource.MESSAGE_RESOURCE
							.getText("PDF_PREVIEW_HELP_WINDOW_TITLE"));

		}
		positionDialog(dialog);
		dialog.setVisible(true);

	}
}
