/*
 * Builds a Swing PDF viewer panel: toolbars and menus on top, a status bar at the bottom, and a
 * split pane in the middle. The split pane holds a tabbed column of thumbnails and bookmarks
 * beside a scrollable page preview. Each showPdf call starts a thread that hands the File, URL or
 * byte array to the stream printer, copies the pageable it returns into the pages array and
 * rebuilds the view through showPages. Toolbar buttons and most menu items send their command
 * string to one listener, which lets registered viewer action listeners veto the command before it
 * is dispatched. Navigation, zoom, rotation, fitting, printing and export all share the pages,
 * currentPageIndex and zoom fields. Requests made before a document exists are stored as on-load
 * properties, and the next load applies them.
 */
package com.selnorio.pdfprint;

import com.selnorio.common.AtUserActionVetoException;
import com.selnorio.common.AtViewerActionListener;
import com.selnorio.common.KeyValueObject;
import com.selnorio.common.OnLoadProperty;
import com.selnorio.common.ThumbnailData;
import com.selnorio.doc.DocEvent;
import com.selnorio.doc.DocListener;
import com.selnorio.doc.DocPageable;
import com.selnorio.pdfprint.objects.AtPdfReadUtil;
import com.selnorio.pdfprint.tree.TocTreeCellRenderer;
import com.selnorio.resource.AtImageList;
import com.selnorio.swing.AboutDialog;
import com.selnorio.swing.AtFileChooser;
import com.selnorio.swing.AtImageCellWidget;
import com.selnorio.swing.AtInsetsPanel;
import com.selnorio.swing.AtIntegerTypeDocument;
import com.selnorio.swing.AtMouseWheelScrollListener;
import com.selnorio.swing.AtStatusCell;
import com.selnorio.swing.AtURLEditDialog;
import com.selnorio.swing.HelpDialog;
import com.selnorio.swing.ImageOutputSetupDialog;
import com.selnorio.swing.StatusBarControl;
import com.selnorio.utils.AtCommonResource;
import com.selnorio.utils.AtCommonUtil;
import com.selnorio.utils.AtComponentUtil;
import com.selnorio.utils.AtDebug;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Paper;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.URL;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.ToolTipManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.plaf.SplitPaneUI;
import javax.swing.plaf.basic.BasicSplitPaneDivider;
import javax.swing.plaf.basic.BasicSplitPaneUI;
import javax.swing.text.JTextComponent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * Swing panel that holds the PDF page view, a left tab pane for page thumbnails and bookmarks,
 * toolbars and menus. Most public setters below only show or hide one of these widgets.
 * <p>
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
 *      final AtPdfViewPane viewPane = new AtPdfViewPane(true);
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
public class AtPdfViewPane extends JPanel {


    /**
     * Holds the same file name as PREFERENCES_FILE_NAME further down. loadUserPreferences and
     * saveUserPreferences build their path from that other constant, and each places the file in
     * the user.home directory.
     */
    private static final String PROPERTIES_FILE_NAME = ".smartjprint_properties";
    /**
     * These preference keys are spelled again as inline literals in loadUserPreferences and
     * saveUserPreferences. Renaming a key means changing the literal there too, or stored
     * preferences stop being found.
     */
    private static final String PDF_URL_KEY = "PdfUrl";
    private static final String WINDOW_BOUNDS_KEY = "WindowBounds";
    private static final String THUMBNAILS_VISIBLE_KEY = "ThumbnailsVisible";
    private static final String LAST_OPENED_DIRECTORY_KEY = "LastOpenedDirectory";
    /**
     * The *_CMD values are the action commands carried by the toolbar buttons and menu items. The
     * dispatcher in registerCommandListener compares each incoming command with equals against
     * these values to pick the handler.
     */
    public static final String FIT_TO_WIDTH_CMD = "FitToWidth";
    public static final String FIT_TO_HEIGHT_CMD = "FitToHeight";
    public static final String FIT_TO_PAGE_CMD = "fitToPage";
    public static final String ZOOM_CHANGE_CMD = "zoomChangeCmd";
    public static final String ROTATE_PAGE_CLOCKWISE_CMD = "RotateClockwise";
    public static final String ROTATE_PAGE_ANTICLOCKWISE_CMD = "RotateAnticlockwise";
    public static final String PDF_URL_GO_CMD = "PDF_URL_CMD";
    public static final String OPEN_PDF_CMD = "PDF_OEPN";
    public static final String EDIT_URL_LIST_CMD = "EDIT_URL_LIST";
    /**
     * From here on, most commands take their text from the message bundle, so their values depend
     * on the loaded locale. The dispatcher tests them one after another with equals, so if two
     * bundle texts were equal, the first branch that tests that text would handle both commands.
     */
    public static final String THUMBNAILS_CMD = AtCommonResource.MESSAGE_RESOURCE.getText("THUMBNAILS_CMD");
    public static final String NEXT_CMD = AtCommonResource.MESSAGE_RESOURCE.getText("Next");
    public static final String PREVIOUS_CMD = AtCommonResource.MESSAGE_RESOURCE.getText("Previous");
    public static final String GO_CMD = AtCommonResource.MESSAGE_RESOURCE.getText("Go");
    public static final String ZOOMIN_CMD = AtCommonResource.MESSAGE_RESOURCE.getText("Zoomin");
    public static final String ZOOMOUT_CMD = AtCommonResource.MESSAGE_RESOURCE.getText("Zoomout");
    public static final String FULL_SCREEN_CMD = AtCommonResource.MESSAGE_RESOURCE.getText("FULL_SCREEN");
    public static final String PRINT_CMD = AtCommonResource.MESSAGE_RESOURCE.getText("Print");
    public static final String PDF_CMD = AtCommonResource.MESSAGE_RESOURCE.getText("PDF");
    public static final String PNG_CMD = AtCommonResource.MESSAGE_RESOURCE.getText("PDF_PNG");
    public static final String JPEG_CMD = AtCommonResource.MESSAGE_RESOURCE.getText("PDF_JPEG");
    public static final String HELP_CMD = AtCommonResource.MESSAGE_RESOURCE.getText("HELP");
    /**
     * The about command is a fixed literal rather than a bundle text. It has a menu item and an
     * entry in menuItemsByCommand but no toolbar button, so setPreviewButtonVisible reaches only
     * its menu item.
     */
    public static final String ABOUT_CMD = "AboutSmartJPrint";
    public static final String CLOSE_CMD = AtCommonResource.MESSAGE_RESOURCE.getText("CLOSE");
    public static final String BOOKMARK_SELECTION_CMD = "bookmarkSelection";
    public static final String THUMBNAIL_SELECTION_CMD = "thumbnailSelection";
    /**
     * The *_BUTTON, *_MENU and *_SELECTION names repeat the command strings. Callers pass them to
     * setPreviewButtonVisible and its siblings, which use them as keys into actionMap and
     * menuItemsByCommand. The two selection names are the commands of the events fired for
     * bookmark and thumbnail clicks.
     */
    public static final String FIT_TO_WIDTH_BUTTON = "FitToWidth";
    public static final String FIT_TO_HEIGHT = "FitToHeight";
    public static final String FIT_TO_PAGE = "fitToPage";
    public static final String OTATE_PAGE_CLOCKWISE_BUTTON = "RotateClockwise";
    public static final String ROTATE_PAGE_ANTICLOCKWISE_BUTTON = "RotateAnticlockwise";
    public static final String URL_ACTION_BUTTON = "PDF_URL_CMD";
    public static final String EDIT_URL_LIST_BUTTON = "EDIT_URL_LIST";
    public static final String OPEN_PDF_BUTTON = "PDF_OEPN";
    public static final String THUMBNAILS_BUTTON = AtPdfViewPane.THUMBNAILS_CMD;
    public static final String NEXT_BUTTON = AtPdfViewPane.NEXT_CMD;
    public static final String PREVIOUS_BUTTON = AtPdfViewPane.PREVIOUS_CMD;
    public static final String GO_BUTTON = AtPdfViewPane.GO_CMD;
    public static final String PRINT_BUTTON = AtPdfViewPane.PRINT_CMD;
    public static final String PDF_BUTTON = AtPdfViewPane.PDF_CMD;
    public static final String PNG_BUTTON = AtPdfViewPane.PNG_CMD;
    public static final String JPEG_BUTTON = AtPdfViewPane.JPEG_CMD;
    public static final String ZOOMIN_BUTTON = AtPdfViewPane.ZOOMIN_CMD;
    public static final String ZOOMOUT_BUTTON = AtPdfViewPane.ZOOMOUT_CMD;
    public static final String ZOOM_NORMAL_BUTTON = AtPdfViewPane.FULL_SCREEN_CMD;
    public static final String HELP_BUTTON = AtPdfViewPane.HELP_CMD;
    public static final String ABOUT_MENU = "AboutSmartJPrint";
    public static final String BOOKMARK_SELECTION = "bookmarkSelection";
    public static final String THUMBNAIL_SELECTION = "thumbnailSelection";
    /**
     * Direction codes for PagePreviewPanel.rotatePage. In relative mode CLOCKWISE adds 90 degrees
     * and any other value subtracts 90.
     */
    public static final int CLOCKWISE = 1;
    public static final int ANTICLOCKWISE = 2;
    /**
     * zoomAction codes for PagePreviewPanel.changeZoom. ZOOMIN and ZOOMOUT step zoom by
     * zoomPercentChange and ZOOM_TO_NORMAL sets it to 1.0. ZOOM_FROM_COMBO and ZOOM_EXTERNAL leave
     * zoom as already set and only refresh the combo text and the status message. The literal 4
     * passed by the fit methods and stopCurrentLoading equals ZOOM_FROM_COMBO.
     */
    public static final int ZOOMIN = 1;
    public static final int ZOOMOUT = 2;
    public static final int ZOOM_TO_NORMAL = 3;
    public static final int ZOOM_FROM_COMBO = 4;
    public static final int ZOOM_EXTERNAL = 5;
    /**
     * Message codes for showZoomMessage. LIMIT_MAXIMUM and LIMIT_MINIMUM paint the first status
     * cell red and report the overshooting percent against the limit. LIMIT_NORMAL turns the cell
     * black and clears the message.
     */
    public static final int LIMIT_MAXIMUM = 1;
    public static final int LIMIT_MINIMUM = 2;
    public static final int LIMIT_NORMAL = 5;
    /**
     * The loader that every showPdf overload uses. Doc listeners added through this pane are
     * registered on it, and print start and end events are sent through its notifyEvent. The
     * thumbnail renderer copies its listeners onto a second printer of its own.
     */
    private AtPdfStreamPrinter streamPrinter;
    /**
     * Zero-based index of the page on screen. Only show assigns it, and only after the page has
     * been set into the preview. Navigation, thumbnail selection and printing of the current page
     * all read it.
     */
    private int currentPageIndex = 0;
    /**
     * Panel that creates every button, menu item, text field and toolbar. updatePageCountLabel
     * builds it once, during the first showPages call that the constructors make, so it exists
     * before any public method can run.
     */
    private PageInputPanel insetsPanel;
    /**
     * Holds the PdfActions instance that carries out print, save, export and go-to-page requests
     * for the dispatcher.
     */
    private ActionSet navigator = new ActionSet();
    private Container parentContainer;
    /**
     * True while the left column is part of the split pane. thumbnailsActionPerformed flips it,
     * setUpView seeds it from the saved preferences, and saveUserPreferences writes it back as
     * ThumbnailsVisible.
     */
    private boolean leftTabVisible = true;
    // divider location remembered while the left pane is hidden
    private int savedDividerLocation = -1;
    protected JScrollPane pageScroller;
    protected ThumbnailsPanel thumbnailsView;
    protected JSplitPane splitPane;
    protected JScrollPane thumbnailsScroller;
    /**
     * Last size reported by the resize listener that setUpView installs. It starts at 780 by 500
     * and is what getDefaultViewSize returns.
     */
    protected Dimension size = new Dimension(780, 500);
    protected LocationComboBox locationCombo;
    protected StatusBarControl statusBar;
    /**
     * Left column of the split pane. It holds the pages tab first and the bookmarks tab second
     * until setPagesPaneVisible or setBookmarkPaneVisible removes a tab and appends it again.
     */
    protected JTabbedPane leftTab = new JTabbedPane(JTabbedPane.TOP);
    protected JSplitPane bookmarkSplitPane;
    protected JScrollPane bookmarkScroller;
    protected JTree bookmarkTree;
    protected JScrollPane customTreeScroller;
    protected JTree customTree;
    /**
     * Text placed between page number and page count in the status bar, so the third page of ten
     * reads 3, then this text, then 10. It is the bundle's PAGE_OF text with one space added on
     * each side.
     */
    protected String pageOf = new StringBuffer().append(" ")
            .append(AtCommonResource.MESSAGE_RESOURCE.getText("PAGE_OF")).append(" ").toString();
    private Vector urlList;
    /**
     * The widget fields from here to percentCombo are assigned by the PageInputPanel constructor,
     * which the pane's constructors reach through showPages. The visibility setters therefore work
     * once construction has returned.
     */
    protected AtImageCellWidget locationButton;
    protected AtImageCellWidget editUrlListButton;
    protected AtImageCellWidget pdfOpen;
    protected AtImageCellWidget thumbnails;
    protected AtImageCellWidget next;
    protected AtImageCellWidget previous;
    protected AtImageCellWidget zoomin;
    protected AtImageCellWidget zoomout;
    protected AtImageCellWidget go;
    protected AtImageCellWidget fullScreen;
    protected AtImageCellWidget print;
    protected AtImageCellWidget pdf;
    protected AtImageCellWidget png;
    protected AtImageCellWidget jpeg;
    protected AtImageCellWidget help;
    protected AtImageCellWidget close;
    protected AtImageCellWidget rotateClockwiseButton;
    protected AtImageCellWidget rotateAntiClockwiseButton;
    protected AtImageCellWidget fitToWidthButton;
    protected AtImageCellWidget fitToHeightButton;
    protected AtImageCellWidget fitToPageButton;
    protected JMenuBar menuBar;
    protected JMenu fileMenu;
    protected JMenu viewMenu;
    protected JMenu helpMenu;
    protected JMenuItem fitToWidthMenu;
    protected JMenuItem fitToHeightMenu;
    protected JMenuItem fitToPageMenu;
    protected JMenuItem rotateClockwiseMenu;
    protected JMenuItem rotateAnticlockwiseMenu;
    protected JMenuItem locationMenuItem;
    protected JMenuItem pdfOpenMenuItem;
    protected JMenuItem thumbnailsMenuItem;
    protected JMenuItem nextMenuItem;
    protected JMenuItem previousMenuItem;
    protected JMenuItem zoominMenuItem;
    protected JMenuItem zoomoutMenuItem;
    protected JMenuItem goToPageMenuItem;
    protected JMenuItem fullScreenMenuItem;
    protected JMenuItem printMenuItem;
    protected JMenuItem pdfMenuItem;
    protected JMenuItem pngMenuItem;
    protected JMenuItem jpegMenuItem;
    protected JMenuItem helpMenuItem;
    protected JMenuItem aboutMenuItem;
    protected JMenuItem closeMenuItem;
    protected JMenuItem editUrlListMenuItem;
    protected JTextField pageField;
    protected JTextField printField;
    protected JToolBar locationBar;
    protected JToolBar fileToolBar;
    protected JToolBar thumbnailsBar;
    protected JToolBar browseBar;
    protected JToolBar zoomBar;
    protected JToolBar pageBar;
    protected JToolBar printBar;
    protected JToolBar rotateBar;
    protected JComboBox percentCombo;
    /**
     * On-load properties act as keys. applyOnLoadProperties and getOnLoadPageToDisplay match
     * entries only by getProperty() name. A new OnLoadProperty with the same name and a different
     * value, such as the ones showPageIndex builds, therefore takes the same branch.
     */
    public static final OnLoadProperty PROPERTY_ON_LOAD_SHOW_FIRST_PAGE = new OnLoadProperty("OnLoad_ShowFirstPage",
            new Boolean(true));
    public static final OnLoadProperty PROPERTY_ON_LOAD_SHOW_LAST_PAGE = new OnLoadProperty("OnLoad_ShowLastPage",
            new Boolean(true));
    public static final OnLoadProperty PROPERTY_ON_LOAD_SHOW_PAGE_INDEX = new OnLoadProperty("OnLoad_ShowPageIndex",
            new Boolean(true));
    public static final OnLoadProperty PROPERTY_ON_LOAD_FIT_TO_WIDTH = new OnLoadProperty("OnLoad_FitToWidth",
            new Boolean(true));
    public static final OnLoadProperty PROPERTY_ON_LOAD_FIT_TO_HEIGHT = new OnLoadProperty("OnLoad_FitToHeight",
            new Boolean(true));
    public static final OnLoadProperty PROPERTY_ON_LOAD_FIT_TO_WINDOW = new OnLoadProperty("OnLoad_FitToWindow",
            new Boolean(true));
    /**
     * Default values for the rotation entries. The clockwise handler accepts only zero or positive
     * degrees and the anticlockwise handler only zero or negative ones. These defaults, 90 and
     * -90, each pass their own handler.
     */
    public static final OnLoadProperty PROPERTY_ON_LOAD_ROTATION_CLOCKWISE = new OnLoadProperty("OnLoad_RotationClockwise",
            new Integer(90));
    public static final OnLoadProperty PROPERTY_ON_LOAD_ROTATION_ANTI_CLOCKWISE = new OnLoadProperty("OnLoad_RotationAntiClockwise",
            new Integer(-90));
    /**
     * Zoom choices for the percent combo. Both constructors build the array before calling
     * showPages, because the PageInputPanel constructor passes it straight to the JComboBox it
     * creates.
     */
    protected KeyValueObject[] percentValues;
    private Hashtable propertyMap;
    private Hashtable lookupMap;
    private ComponentListener viewResizeListener;
    private boolean documentOpen;
    /**
     * Replaced by a new dialog each time showPrintDialog runs or printAllPages runs in end-user
     * mode. getSelectedPagesForPrint reads its range and returns null until the first dialog
     * exists.
     */
    protected AtPdfPrintDialog printDialog;
    private static AtPdfPrintDialog sharedPrintDialog;
    private boolean thumbnailsLoaded;
    private JPanel mainPanel;
    private Cursor waitCursor;
    private Cursor handCursor;
    private boolean isBusy;
    private boolean isClosing;
    private Rectangle windowBounds;
    private Boolean thumbnailsVisible;
    private String urlText;
    private static final int SOURCE_FILE = 1;
    private static final int SOURCE_URL = 2;
    private static final int SOURCE_BYTES = 3;
    /**
     * Each showPdf overload sets only its own source field and none of them clears the others.
     * getPdfSource returns the first non-null field in the order file, URL, bytes.
     */
    private File pdfFile;
    private URL pdfUrl;
    private byte[] pdfBytes;
    private int sourceType;
    /**
     * Created on the first chooseFile call, rooted at lastOpenedDirectory or the working directory
     * at that moment. The same chooser is reused afterwards, so later changes to
     * lastOpenedDirectory do not move it.
     */
    private PdfFileChooser fileChooser;
    /**
     * Directory of the last chosen file. It is restored from the preferences, updated by
     * chooseFile and saved as LastOpenedDirectory.
     */
    private String lastOpenedDirectory;
    private AtPdfViewPane ownerPane;

    public void setThumbnailSelectionIndex(int selectIndex) {
        // Does nothing when the pane was built without thumbnail loading, since thumbnailsView is
        // then null. Otherwise the index must be a valid page index, because selectThumbnail
        // indexes the thumbnails array directly.
        if (this.thumbnailsView != null) {
            this.thumbnailsView.selectThumbnail(selectIndex);
        }
    }

    public void setLocationComboVisible(boolean value) {
        // invalidate only marks the layout stale; the change appears on the next validate of an
        // enclosing container.
        this.locationCombo.setVisible(value);
        this.locationCombo.invalidate();
    }

    public void setBookmark(DefaultMutableTreeNode root) {
        // Installs a new model rooted at root, so any previous selection and expansion state is
        // discarded. expandRow(0) opens only the root row. Nodes should carry AtPdfTOCNodeData
        // user objects, because findBookmarkByPageIndex, the tooltip listener and
        // BookmarkSelectionListener all cast to that type.
        DefaultTreeModel defaultTreeModel = new DefaultTreeModel(root);
        this.bookmarkTree.setModel(defaultTreeModel);
        this.bookmarkTree.expandRow(0);
        this.bookmarkTree.updateUI();
    }

    public JTree getBookmarkTree() {
        // Returns the live tree, so changes a caller makes to it show in the bookmarks tab at
        // once.
        return this.bookmarkTree;
    }

    /**
     * Hiding sets the divider width to 0, so no drag handle is left, and saves the divider
     * position in savedDividerLocation. Showing puts that position back. If the pane is shown
     * before it was ever hidden, savedDividerLocation is still -1. JSplitPane treats a negative
     * location as a reset to the left component's preferred size.
     */
    public void setLeftUtilityPaneVisible(boolean isVisible) {
        this.leftTab.setVisible(isVisible);
        this.leftTab.revalidate();
        if (isVisible) {
            this.splitPane.setDividerSize(3);
            this.splitPane.setDividerLocation(this.savedDividerLocation);
            this.splitPane.invalidate();
            return;
        }
        this.splitPane.setDividerSize(0);
        this.savedDividerLocation = this.splitPane.getDividerLocation();
    }

    /**
     * Hiding removes the pages tab wherever it stands. Showing appends it at the end, so after a
     * hide and show the pages tab is last.
     */
    public void setPagesPaneVisible(boolean isVisible) {
        if (!isVisible) {
            this.leftTab.remove(this.thumbnailsScroller);
            this.leftTab.revalidate();
            return;
        }
        this.leftTab.addTab(AtCommonResource.MESSAGE_RESOURCE.getText("PDF_PAGES"), this.thumbnailsScroller);
        this.leftTab.revalidate();
    }

    /**
     * Hiding removes the bookmarks tab wherever it stands; showing appends it at the end.
     */
    public void setBookmarkPaneVisible(boolean isVisible) {
        if (!isVisible) {
            this.leftTab.remove(this.bookmarkSplitPane);
            this.leftTab.revalidate();
            return;
        }
        this.leftTab.addTab(AtCommonResource.MESSAGE_RESOURCE.getText("PDF_BOOKMARKS"), this.bookmarkSplitPane);
        this.leftTab.revalidate();
    }

    public void setLocationBarGoButtonVisible(boolean isVisible) {
        // Each setter in this run shows or hides one widget built by PageInputPanel and then
        // revalidates it so the enclosing toolbar reflows. The visible flag is stored on the
        // widget itself, so nothing here has to be kept in step.
        this.locationButton.setVisible(isVisible);
        this.locationButton.revalidate();
    }

    public void setEditUrlListButtonVisbile(boolean isVisible) {
        this.editUrlListButton.setVisible(isVisible);
        this.editUrlListButton.revalidate();
    }

    public void setPDFOpenButtonVisible(boolean isVisible) {
        this.pdfOpen.setVisible(isVisible);
        this.pdfOpen.revalidate();
    }

    public void setThumbnailsButtonVisible(boolean isVisible) {
        this.thumbnails.setVisible(isVisible);
        this.thumbnails.revalidate();
    }

    public void setNextButtonVisible(boolean isVisible) {
        this.next.setVisible(isVisible);
        this.next.revalidate();
    }

    public void setPreviousButtonVisible(boolean isVisible) {
        this.previous.setVisible(isVisible);
        this.previous.revalidate();
    }

    public void setZoominButtonVisible(boolean isVisible) {
        this.zoomin.setVisible(isVisible);
        this.zoomin.revalidate();
    }

    public void setZoomoutButtonVisible(boolean isVisible) {
        this.zoomout.setVisible(isVisible);
        this.zoomout.revalidate();
    }

    public void setGotoPageButtonVisible(boolean isVisible) {
        this.go.setVisible(isVisible);
        this.go.revalidate();
    }

    public void setFullPageViewButtonVisible(boolean isVisible) {
        this.fullScreen.setVisible(isVisible);
        this.fullScreen.revalidate();
    }

    public void setPrintButtonVisivle(boolean isVisible) {
        this.print.setVisible(isVisible);
        this.print.revalidate();
    }

    public void setPDFButtonVisible(boolean isVisible) {
        this.pdf.setVisible(isVisible);
        this.pdf.revalidate();
    }

    public void setPNGButtonVisible(boolean isVisible) {
        this.png.setVisible(isVisible);
        this.png.revalidate();
    }

    public void setJPEGButtonVisible(boolean isVisible) {
        this.jpeg.setVisible(isVisible);
        this.jpeg.revalidate();
    }

    public void setHelpButtonVisible(boolean isVisible) {
        this.help.setVisible(isVisible);
        this.help.revalidate();
    }

    public void setCloseButtonVisible(boolean isVisible) {
        this.close.setVisible(isVisible);
        this.close.revalidate();
    }

    public void setRotateClockwiseButtonVisible(boolean isVisible) {
        this.rotateClockwiseButton.setVisible(isVisible);
        this.rotateClockwiseButton.revalidate();
    }

    public void setRotateAntiClockwiseButtonVisible(boolean isVisible) {
        this.rotateAntiClockwiseButton.setVisible(isVisible);
        this.rotateAntiClockwiseButton.revalidate();
    }

    public void setFitToWidthButtonVisible(boolean isVisible) {
        this.fitToWidthButton.setVisible(isVisible);
        this.fitToWidthButton.revalidate();
    }

    public void setFitToHeightButtonVisible(boolean isVisible) {
        this.fitToHeightButton.setVisible(isVisible);
        this.fitToHeightButton.revalidate();
    }

    public void setFitToPageButtonVisbile(boolean isVisible) {
        this.fitToPageButton.setVisible(isVisible);
        this.fitToPageButton.revalidate();
    }

    public void setMenuBarVisible(boolean isVisible) {
        // menuBar is built by PageInputPanel but never added to this panel. A host that installs
        // it, for example through getMenuBar on a frame, sees the change. Without a host the call
        // only flips the flag.
        this.menuBar.setVisible(isVisible);
        this.menuBar.revalidate();
    }

    public void setFileMenuVisible(boolean isVisible) {
        this.fileMenu.setVisible(isVisible);
        this.fileMenu.revalidate();
    }

    public void setViewMenuVisible(boolean isVisible) {
        this.viewMenu.setVisible(isVisible);
        this.viewMenu.revalidate();
    }

    public void setHelpMenuVisible(boolean isVisible) {
        this.helpMenu.setVisible(isVisible);
        this.helpMenu.revalidate();
    }

    public void setFitToWidthMenuVisible(boolean isVisible) {
        this.fitToWidthMenu.setVisible(isVisible);
        this.fitToWidthMenu.revalidate();
    }

    public void setFitToHeightMenuVisible(boolean isVisible) {
        this.fitToHeightMenu.setVisible(isVisible);
        this.fitToHeightMenu.revalidate();
    }

    public void setFitToPageMenuVisible(boolean isVisible) {
        this.fitToPageMenu.setVisible(isVisible);
        this.fitToPageMenu.revalidate();
    }

    public void setRotateClockwiseMenuVisible(boolean isVisible) {
        this.rotateClockwiseMenu.setVisible(isVisible);
        this.rotateClockwiseMenu.revalidate();
    }

    public void setRotateAnticlockwiseMenu(boolean isVisible) {
        this.rotateAnticlockwiseMenu.setVisible(isVisible);
        this.rotateAnticlockwiseMenu.revalidate();
    }

    public void setLocationMenuItemVisible(boolean isVisible) {
        this.locationMenuItem.setVisible(isVisible);
        this.locationMenuItem.revalidate();
    }

    public void setPdfOpenMenuVisible(boolean isVisible) {
        this.pdfOpenMenuItem.setVisible(isVisible);
        this.pdfOpenMenuItem.revalidate();
    }

    public void setThumbnailsMenuItemVisible(boolean isVisible) {
        this.thumbnailsMenuItem.setVisible(isVisible);
        this.thumbnailsMenuItem.revalidate();
    }

    public void setNextMenuItemVisible(boolean isVisible) {
        this.nextMenuItem.setVisible(isVisible);
        this.nextMenuItem.revalidate();
    }

    public void setPreviousMenuItemVisible(boolean isVisible) {
        this.previousMenuItem.setVisible(isVisible);
        this.previousMenuItem.revalidate();
    }

    public void setZoominMenuItemVisible(boolean isVisible) {
        this.zoominMenuItem.setVisible(isVisible);
        this.zoominMenuItem.revalidate();
    }

    public void setZoomoutMenuItem(boolean isVisible) {
        this.zoomoutMenuItem.setVisible(isVisible);
        this.zoomoutMenuItem.revalidate();
    }

    public void setGotoPageMenuItemVisible(boolean isVisible) {
        this.goToPageMenuItem.setVisible(isVisible);
        this.goToPageMenuItem.revalidate();
    }

    public void setFullPageMenuItemVisible(boolean isVisible) {
        this.fullScreenMenuItem.setVisible(isVisible);
        this.fullScreenMenuItem.revalidate();
    }

    public void setPrintMenuItem(boolean isVisible) {
        this.printMenuItem.setVisible(isVisible);
        this.printMenuItem.revalidate();
    }

    public void setSavePdfMenuItemVisible(boolean isVisible) {
        this.pdfMenuItem.setVisible(isVisible);
        this.pdfMenuItem.revalidate();
    }

    public void setPNGMenuItemVisible(boolean isVisible) {
        this.pngMenuItem.setVisible(isVisible);
        this.pngMenuItem.revalidate();
    }

    public void setJPEGMenuItemVisible(boolean isVisible) {
        this.jpegMenuItem.setVisible(isVisible);
        this.jpegMenuItem.revalidate();
    }

    public void setHelpMenuItemVisible(boolean isVisible) {
        this.helpMenuItem.setVisible(isVisible);
        this.helpMenuItem.revalidate();
    }

    public void setAboutMenuItemVisible(boolean isVisible) {
        this.aboutMenuItem.setVisible(isVisible);
        this.aboutMenuItem.revalidate();
    }

    public void setCloseMenuItem(boolean isVisible) {
        this.closeMenuItem.setVisible(isVisible);
        this.closeMenuItem.revalidate();
    }

    public void setEditUrlListMenuItemVisible(boolean isVisible) {
        this.editUrlListMenuItem.setVisible(isVisible);
        this.editUrlListMenuItem.revalidate();
    }

    public void setGotoPageNumberField(boolean isVisible) {
        this.pageField.setVisible(isVisible);
        this.pageField.revalidate();
    }

    public void setPrintPageEntryFieldVisible(boolean isVisible) {
        this.printField.setVisible(isVisible);
        this.printField.revalidate();
    }

    public void setLocationBarVisible(boolean isVisible) {
        this.locationBar.setVisible(isVisible);
        this.locationBar.revalidate();
    }

    public void setFileToolbarVisible(boolean isVisible) {
        // Uses invalidate instead of revalidate, so the toolbar row reflows at the next validate
        // of this pane rather than through a scheduled revalidation.
        this.fileToolBar.setVisible(isVisible);
        this.fileToolBar.invalidate();
    }

    public void setThumbnailsToolbarVisible(boolean isVisible) {
        this.thumbnailsBar.setVisible(isVisible);
        this.thumbnailsBar.revalidate();
    }

    public void setBrowseToolbarVisible(boolean isVisible) {
        this.browseBar.setVisible(isVisible);
        this.browseBar.revalidate();
    }

	/**
	 * The page preview on the right of the split pane. It is created once by createPageView during
	 * construction and keeps the rendered image of the displayed page.
	 */
	protected PagePreviewPanel pageView;
	/**
	 * Initial divider position in pixels. createPageView reads it once when the split pane is
	 * created, so later calls to setSplitLocation only change what getSplitLocation returns.
	 */
	protected int splitLocation = 110;
	/**
	 * The fit-on-resize listener. isResizeListenerEnabled finds it by identity among this pane's
	 * component listeners, so it must stay the same object between add and remove.
	 */
	private ComponentListener componentListener;
	/**
	 * Mouse listener placed on the split divider. It is kept in a field so removeDividerListener
	 * can remove exactly this instance.
	 */
	private MouseAdapter dividerListener;

	/**
	 * Preference file name, resolved against the user.home system property with the platform file
	 * separator.
	 */
	private static final String PREFERENCES_FILE_NAME = ".smartjprint_properties";

	/**
	 * Zoom values are scale factors where 1.0 is 100 percent. minZoom and maxZoom bound the zoom
	 * buttons and the combo. zoomPercentChange is added or subtracted per click, so 0.1 takes 1.0
	 * to 1.1, shown as 110 percent.
	 */
	protected double minZoom = 0.2;
	protected double maxZoom = 5.00;
	/**
	 * The single zoom shared by the pane and PagePreviewPanel. The fit methods, changeZoom, the
	 * combo listener and setCurrentZoom write it; applyPageSize and renderPageImage read it when
	 * sizing and rendering.
	 */
	protected double zoom = 1;
	protected double zoomPercentChange = 0.1;
	private Vector history = new Vector();
	/**
	 * Queue of on-load properties. For the page to show, getOnLoadPageToDisplay uses the first
	 * matching entry. applyOnLoadProperties applies every fit and rotation entry in list order, so
	 * with several fit entries the last one sets the final zoom.
	 */
	protected final Vector onLoadProperties = new Vector();
	/**
	 * Command string to toolbar widget, and command string to menu item, both filled by
	 * PageInputPanel. The setPreviewButton* methods look widgets up here by command.
	 */
	private Hashtable actionMap = new Hashtable();
	private Hashtable menuItemsByCommand = new Hashtable();
	/**
	 * Checked in the order width, height, window by the resize listener. Only the first flag that
	 * is true is acted on, so setting two of them has the effect of the earlier one.
	 */
	protected boolean fitPageToWidthOnViewResize = false;
	protected boolean fitPageToHeightOnViewResize = false;
	protected boolean fitPageToWindowOnViewResize = false;
	/**
	 * True only while loadDocument runs showPages. During that time show applies the on-load
	 * properties, and the resize listener skips any fit that an on-load property is about to
	 * perform.
	 */
	private boolean onLoad = false;
	/**
	 * Built once on a background thread by the first constructor that finds it null. Later panes
	 * in the same JVM reuse the static instance instead of starting another build.
	 */
	private static AtPdfPrintDialog preloadedPrintDialog;
	/**
	 * Read once by createPageView. Changing it after construction does not add or remove the
	 * thumbnail panel, because that method never runs its body a second time.
	 */
	protected boolean enableThumbnailsLoading = false;
	/**
	 * Set by the first updatePageCountLabel call, which happens during construction and not when a
	 * document loads. It guards the one-time creation of insetsPanel and contentPanel.
	 */
	private boolean pdfLoaded = false;
	private JPanel contentPanel;

	/**
	 * Guard that lets createPageView build the preview, trees, tabs and split pane only once.
	 */
	boolean pageViewCreated=false;
	/**
	 * Cursors over the page preview: the open hand while hovering, the closed hand while a button
	 * is pressed for dragging, the default cursor after the mouse leaves.
	 */
	private Cursor defaultCursor = new Cursor(Cursor.DEFAULT_CURSOR);
	private Cursor closedHandCursor =createCursor(AtImageList.IMAGE_LIST.HAND_CLOSED_ICON);
	private Cursor openHandCursor =createCursor(AtImageList.IMAGE_LIST.HAND_OPEN_ICON);

	private boolean initialized;
	/**
	 * Set at the end of setUpView so its body runs only once, even though showPages calls it after
	 * every load.
	 */
	private boolean pendingLayout;
	/**
	 * Model shared with the location combo. loadUserPreferences fills it before the combo exists,
	 * so the restored history appears as soon as PageInputPanel creates the combo around it.
	 */
	private DefaultComboBoxModel comboModel = new DefaultComboBoxModel();
	/**
	 * Window bounds read from the preferences, or null when none were stored or the stored value
	 * had fewer than four tokens. getUserPreferredViewSize returns it for the host to apply.
	 */
	private Rectangle savedWindowBounds = null;
	/**
	 * Left column visibility read from the preferences. setUpView copies it into leftTabVisible
	 * once, before showPages decides whether to collapse the divider.
	 */
	private Boolean savedThumbnailsVisible = null;
	boolean isActionListenerAdded=false;
	/**
	 * Listeners asked by fireViewerActions before a toolbar, menu, combo, thumbnail or bookmark
	 * action runs. Any one of them can veto the action by throwing AtUserActionVetoException.
	 */
	protected Vector pdfActionListeners = new Vector();

	private static final int MAX_RECENT_ITEMS = 3;
	/**
	 * Starts as SOURCE_FILE, and each showPdf overload overwrites it. showPdf(File) ends by
	 * calling the URL overload, so a file load finishes with SOURCE_URL.
	 */
	private int inputType = SOURCE_FILE;
	/**
	 * Single extension entry from the bundle. It is used by the file chooser filter and by
	 * openOutputFile, which appends it to a save path that lacks it.
	 */
	private String[] fileExtensions = new String[] {AtCommonResource.MESSAGE_RESOURCE.getText("PDF_PDF_FILTER")};
	private String lastDirectory = null;
	/**
	 * Always this pane. It serves as owner and anchor for dialogs, error messages and the
	 * positionDialog centering.
	 */
	private AtPdfViewPane parentPane = this;

	/**
	 * Null until the first layoutPane call sets it to this pane. removeToolbar and resetToolbar
	 * therefore work only after construction.
	 */
	private Container container;
	/**
	 * Label whose text, "0", showPageCountStatus uses as the page number when no document is
	 * shown.
	 */
	protected JLabel pageNo = new JLabel("0", SwingConstants.LEADING);

	/**
	 * Thumbnail geometry in pixels: the left and top origin, and the gap between an image and its
	 * page label and between slots.
	 */
	protected int				thumbnailX = 10;
	protected int				thumbnailY = 10;
	protected int				thumbnailMargin = 5;

	/**
	 * Portrait thumbnails are (int)(85*0.65) = 55 wide by (int)(90*0.78) = 70 high. Pages wider
	 * than tall get the transposed 70 by 55 image.
	 */
	protected int				thumbnailWidth = (int)(85*0.65);
	protected int				thumbnailHeight = (int)(90*0.78);

	protected Font				thumbnailPageNoFont = new Font("Helvetica", Font.PLAIN, 10);
	protected Color				thumbnailSelectionBackground = new Color(153,153,255);

	/**
	 * Metrics are taken once, from the font in place at construction. setThumbnailPageNumberFont
	 * changes the drawing font but not these metrics, and layout spacing and label centering keep
	 * using these.
	 */
	private FontMetrics		fontMetrics = getFontMetrics(thumbnailPageNoFont);




	public void setZoomToolBarVisible(boolean value) {
		// Shows or hides the zoom toolbar, which holds zoom out, zoom in, the percent combo and
		// the normal-size button, and then reflows the toolbar row.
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

	public void addOnLoadProperty(OnLoadProperty property) {
		// Skips an entry that is already present, using the property's equals. showNext,
		// showPrevious and showPageIndex add directly instead and can queue several page-index
		// entries; getOnLoadPageToDisplay then uses the earliest one.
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
		// Takes effect at the next resize of this pane or the next drop of the split divider,
		// since only the resize listener reads the flag.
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

	/**
	 * True only during the showPages call that loadDocument makes for a new document.
	 */
	public boolean isOnLoad() {
		return onLoad;
	}

	public void setOnLoad(boolean onLoad) {
		this.onLoad = onLoad;
	}

	public void setThumbnailsLoadingEnabled(boolean enableThumbnailsLoading) {
		// Must be set before the pane is built to matter, because only the constructors run
		// createPageView. The two-argument constructor is the way to turn thumbnails on.
		this.enableThumbnailsLoading = enableThumbnailsLoading;
	}

	public boolean isThumbnailsLoadingEnabled() {
		return this.enableThumbnailsLoading;
	}

	public AtPdfViewPane(boolean restoreUserPreferences) {
		// Order matters: streamPrinter and percentValues must exist before showPages, and
		// loadUserPreferences must fill comboModel and the saved visibility before showPages
		// builds the widgets that read them.
		super();
		streamPrinter = new AtPdfStreamPrinter();
		this.restoreUserPreferences = restoreUserPreferences;
		// The one-argument constructor always disables thumbnails, so its pages tab holds an empty
		// scroll pane.
		enableThumbnailsLoading = false;
		this.percentValues = createZoomComboValueList();

		if (restoreUserPreferences) {
			loadUserPreferences();
		}

		// The resize listener is attached only after showPages, because attaching it reads
		// pageView and splitPane, which showPages creates.
		componentListener = createComponentResizeListener();
		showPages(null);
		setResizeListenerEnabled(true);

		// builds the shared print dialog in the background
		Runnable runnable = new Runnable() {
			public void run() {
				if (preloadedPrintDialog == null) {
					preloadedPrintDialog = new AtPdfPrintDialog((Frame) null, "", false);
				}
			}
		};
		// The builder thread is started and never joined, so the constructor returns at once; two
		// panes built together may both see the field as null and each build a dialog.
		Thread buildThread = new Thread(runnable);
		buildThread.start();
	}

	public AtPdfViewPane(boolean restoreUserPreferences, boolean enableThumbnailsLoading) {
		// Same sequence as the one-argument constructor, except that the caller decides whether
		// createPageView builds the thumbnail panel.
		super();
		streamPrinter = new AtPdfStreamPrinter();
		this.restoreUserPreferences = restoreUserPreferences;
		this.enableThumbnailsLoading = enableThumbnailsLoading;
		this.percentValues = createZoomComboValueList();
		if (restoreUserPreferences) {
			loadUserPreferences();
		}

		componentListener = createComponentResizeListener();
		showPages(null);
		setResizeListenerEnabled(true);

		Runnable runnable = new Runnable() {
			public void run() {
				if (preloadedPrintDialog == null) {
					preloadedPrintDialog = new AtPdfPrintDialog((Frame) null, "", false);
				}
			}
		};
		Thread buildThread = new Thread(runnable);
		buildThread.start();
	}


	public void addDocListener(DocListener docListener) {
		// The listener goes onto the shared stream printer. It receives that printer's load
		// events, the print start and end events sent from this pane, and, copied, the events of
		// the thumbnail render printer.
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

	protected ComponentListener createComponentResizeListener() {
		// For each fit mode, a resize during a load skips the fit when the matching on-load
		// property is queued, because applyOnLoadProperties performs that fit itself. Outside a
		// load the fit always runs. Only the first enabled mode of width, height, window is
		// considered.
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

	public void setResizeListenerEnabled(boolean resizeListenerEnabled) {
		// Adds or removes the resize listener together with the divider listener. The
		// isResizeListenerEnabled check keeps repeated calls from registering either one twice.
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
		// Divider drops reach the listener only with a BasicSplitPaneUI. Other look-and-feel UIs
		// expose no divider component here, so the pane then refits only on its own resizes.
		SplitPaneUI ui = splitPane.getUI();

		if (ui instanceof BasicSplitPaneUI) {
			final BasicSplitPaneDivider divider = ((BasicSplitPaneUI)ui).getDivider();

			// re-runs the resize handling when the divider is dropped
			divider.addMouseListener(dividerListener = new MouseAdapter() {
				public void mouseReleased(MouseEvent e) {
					// The resize handler reads nothing from the event, so this synthetic event
					// only has to exist; its id has no effect.
					AtPdfViewPane.this.componentListener.componentResized(new ComponentEvent(divider, 1001));
				}
			});
		}
	}

	private void removeDividerListener(ComponentListener posListener) {
		// Removes the divider listener stored by the last addDividerListener call. This matches
		// because setResizeListenerEnabled pairs each add with at most one remove.
		SplitPaneUI ui = splitPane.getUI();
		if (ui instanceof BasicSplitPaneUI) {
			BasicSplitPaneDivider divider = ((BasicSplitPaneUI)ui).getDivider();

			divider.removeMouseListener(dividerListener);
		}
	}


	public boolean isResizeListenerEnabled() {
		// Looks only at this pane's component listeners, by identity. The divider listener's state
		// is assumed to follow the same add and remove calls.
		ComponentListener[] listeners = getComponentListeners();

		for (int i = 0; listeners != null && i < listeners.length; i++) {
			if (listeners[i] == componentListener) {
				return true;
			}
		}

		return false;
	}

	protected StatusBarControl createStatusPane() {
		// Hook that subclasses can override. createPageView calls it once, and only while
		// statusBar is still null.
		return new StatusBarControl();
	}

	private void showPages(AtStreamPdfPage[] pages) {
		// Runs during construction with null and again on the loader thread after each successful
		// load. The order is fixed: createPageView makes the preview and split pane,
		// updatePageCountLabel makes insetsPanel and contentPanel, layoutPane places them,
		// registerCommandListener and setUpView wire insetsPanel and the combo, and only then can
		// show use the page field and buttons.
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
		// When the saved preferences hid the left column, the divider is pushed to 0 and the menu
		// check is cleared. The tab stays in the split pane; thumbnailsActionPerformed instead
		// removes the left component when it hides the column.
		if(!leftTabVisible) {
			splitPane.setDividerLocation(0);
			thumbnailsMenuItem.setSelected(false);
		}
		validate();
		locationCombo.validate();
		if(pageView!=null) {
			// Every showPages resets zoom to 100 percent before the first page is shown, so
			// on-load fit properties start from that value rather than the previous document's
			// zoom.
			pageView.changeZoom(ZOOM_TO_NORMAL);
		}
		// Shows the page chosen by the on-load properties, or index 0. With no pages, show takes
		// its empty branch, which clears the preview and resets the page fields and status to
		// zero.
		show(getOnLoadPageToDisplay(pages));
		// Relays out the placeholders and starts a new render thread for the loaded pages. An
		// earlier render thread was cancelled by stopCurrentLoading before the load began.
		if(thumbnailsView!=null) {
			thumbnailsView.refreshThumbnails();
		}
	}

	private void updatePageCountLabel(int pageCount) {
		// The first call, made during construction, builds insetsPanel and the contentPanel
		// wrapper that layoutPane puts at the top of the pane. Later calls only rewrite the print
		// field.
		if(!pdfLoaded) {
			insetsPanel = new PageInputPanel(pageCount);
			contentPanel = new JPanel(new BorderLayout());
			contentPanel.add(insetsPanel, BorderLayout.NORTH);
			pdfLoaded=true;
		}

		// The print field gets the ZERO_DASH prefix with the count when there are no pages, and
		// the ONE_DASH prefix with the count otherwise. For a 12-page document that is the
		// ONE_DASH text followed by 12.
		if(pageCount<=0){
		insetsPanel.setPrintFieldText(AtCommonResource.MESSAGE_RESOURCE.getText("PDF_ZERO_DASH") + pageCount );
		}
		else {
			insetsPanel.setPrintFieldText(AtCommonResource.MESSAGE_RESOURCE.getText("PDF_ONE_DASH") + pageCount);
		}
	}
	private void createPageView() {
		// Runs its body once. statusBar is created first because showZoomMessage and the page
		// status methods need it as soon as showPages reaches show.
		if(!this.pageViewCreated) {
			if (statusBar == null) {
				statusBar = createStatusPane();
			}
			pageView = new PagePreviewPanel();
			pageView.setFocusable(true);
			pageView.addMouseListener(new MouseAdapter() {
				public void mouseClicked(MouseEvent e) {
					// A click gives the preview keyboard focus, which the Enter handlers of the
					// location and page fields also move here.
					pageView.grabFocus();
				}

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
			        // Example: with the horizontal scroll value at 100, a drag moving the pointer
			        // from viewport x 50 to 70 gives an offset of 20, so the scroll value becomes
			        // 80 and the page follows the pointer to the right; the anchor then moves to
			        // 70.
			        if (anchor == null)
			            return;
			        JScrollBar vScrollbar = pageScroller.getVerticalScrollBar();
			        JScrollBar hScrollbar = pageScroller.getHorizontalScrollBar();
			        // Subtracting the scroll values turns the event point, which is in page
			        // coordinates, into a position within the visible viewport. That position
			        // stays steady while the page scrolls under the pointer.
			        Point p = new Point((int) e.getPoint().getX() - hScrollbar.getValue(), (int) e.getPoint().getY() - vScrollbar.getValue());
			        int xPos = (int) (hScrollbar.getValue() - (p.getX() - anchor.getX()));
			        int yPos = (int) (vScrollbar.getValue() - (p.getY() - anchor.getY()));
			        hScrollbar.setValue(xPos);
			        vScrollbar.setValue(yPos);
			        anchor.setLocation(p);
			    }

			    public void mouseMoved(MouseEvent e) {
			        // Each move resets the anchor, so the first drag event measures from the last
			        // hover position and the page does not jump when a drag starts.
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
			// Each tree gets its own BookmarkSelectionListener, so each remembers its own
			// previously selected node for the root-click case.
			bookmarkTree.addTreeSelectionListener(new BookmarkSelectionListener());
			bookmarkTree.setCellRenderer(new TocTreeCellRenderer());
			// A JTree shows tooltips only once it is registered with the ToolTipManager.
			// TreeTooltipListener then supplies the text by setting the tree's tooltip to the
			// title of the node under the mouse.
			ToolTipManager.sharedInstance().registerComponent(bookmarkTree);
			bookmarkTree.addMouseMotionListener(new TreeTooltipListener());

			bookmarkScroller = new JScrollPane(bookmarkTree);
			new AtMouseWheelScrollListener(bookmarkScroller,25);

			//create customized structure tree
			nodeData = new AtPdfTOCNodeData("", null, null, null, null);
			top = new DefaultMutableTreeNode(nodeData);
			customTree = new JTree(top);
			customTree.addTreeSelectionListener(new BookmarkSelectionListener());
			customTree.setCellRenderer(new TocTreeCellRenderer());
			ToolTipManager.sharedInstance().registerComponent(customTree);
			customTree.addMouseMotionListener(new TreeTooltipListener());

			customTreeScroller = new JScrollPane(customTree);
			new AtMouseWheelScrollListener(customTreeScroller,25);

			bookmarkSplitPane=new JSplitPane(JSplitPane.VERTICAL_SPLIT,true,bookmarkScroller,customTreeScroller);
			// The lower half of the bookmark split pane starts hidden. Nothing in this pane shows
			// it, so customTree appears only if a caller makes customTreeScroller visible.
			customTreeScroller.setVisible(false);

			//create a right pane of pages
			pageScroller = new JScrollPane(pageView);
			pageView.setAutoscrolls(true);

			pageScroller.setWheelScrollingEnabled(true);
			new AtMouseWheelScrollListener(pageScroller,25);
			// Tab order at start is pages then bookmarks. The tab change listener identifies the
			// bookmarks tab by its component, not its position, so reordering tabs does not break
			// it.
			leftTab.addTab(AtCommonResource.MESSAGE_RESOURCE.getText("PDF_PAGES"), thumbnailsScroller);
			leftTab.addTab(AtCommonResource.MESSAGE_RESOURCE.getText("PDF_BOOKMARKS"), bookmarkSplitPane);

			splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, true,
					 leftTab, pageScroller);
			splitPane.setDividerSize(3);
			// The divider is 3 pixels wide; setLeftUtilityPaneVisible uses the same width when it
			// shows the column again.
			splitPane.setDividerLocation(splitLocation);
			// keeps the bookmark selection in step with the displayed page when the bookmarks tab is shown
			leftTab.addChangeListener(new ChangeListener() {
				public void stateChanged(ChangeEvent event) {
					if (leftTab.getSelectedComponent() == bookmarkSplitPane){
						TreePath bkSel = bookmarkTree.getSelectionPath();
						if (bkSel != null){
		                    DefaultMutableTreeNode selectedNode=((DefaultMutableTreeNode)bkSel.getLastPathComponent());
		                    if(selectedNode!=null) {
		                    	String pn=((AtPdfTOCNodeData)selectedNode.getUserObject()).getPageNo();
		                    	// A page number that does not parse is logged and the selection is
		                    	// left as it was.
		                    	try {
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



	/**
	 * List of AtPdf Pages which have been created for this pane
	 */
	private AtStreamPdfPage[] pages;

	/**
	 * indicates if the user preferences should be persisted upon destroy.
	 * Default is true
	 */
	protected boolean restoreUserPreferences = true;

	/**
	 * this is used to select a node in the bookmark tree
	 * 
	 * @param pageIndex
	 *            - index of page for which bookmark has to be selected
	 */
	public void selectBookmark(int pageIndex) {
		try {
			// Searches the tree with findBookmarkByPageIndex and expands, scrolls to and selects
			// the first match. Selecting fires BookmarkSelectionListener, which does not change
			// pages when the bookmark's page is the one on screen, as it is when the tab listener
			// calls this with the displayed index. Any exception, such as a non-numeric page
			// string, is logged and leaves the tree as it was.
			DefaultMutableTreeNode root = (DefaultMutableTreeNode) bookmarkTree
					.getModel().getRoot();
			DefaultMutableTreeNode node = findBookmarkByPageIndex(root,
					pageIndex);
			if (node != null) {
				TreePath path = new TreePath(node.getPath());
				bookmarkTree.expandPath(path);
				bookmarkTree.makeVisible(path);
				bookmarkTree.scrollPathToVisible(path);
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
		// Depth-first preorder search: a node is tested before its children and the first match
		// wins. Page strings are one-based, so page index 4 matches a node whose page is "5". A
		// node with a null or empty page string is skipped but its children are still searched. A
		// non-numeric string throws NumberFormatException to the caller.
		DefaultMutableTreeNode result = null;
		if (node == null) {
			return result;
		}

		AtPdfTOCNodeData tocNode = (AtPdfTOCNodeData) node.getUserObject();
		if (tocNode == null) {
			return result;
		}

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
		// Returns the menu bar built by PageInputPanel. The pane does not install it anywhere, so
		// a host frame has to add it to show the menus.
		return insetsPanel.getMenuBar();
	}

	public Component getToolbar() {
		// The wrapper panel holding the toolbars and the location bar, which layoutPane places at
		// the top of this pane.
		return contentPanel;
	}

	public void removeToolbar() {
		// Requires the container that layoutPane set during construction. After this, resetToolbar
		// puts the wrapper back.
		container.remove(contentPanel);
		container.validate();
	}

	public void resetToolbar() {
		// Removing before adding makes the call work whether or not removeToolbar ran first, and
		// keeps the wrapper from being added twice.
		container.remove(contentPanel);
		container.add(contentPanel, BorderLayout.NORTH);
		container.validate();
	}

	private void layoutPane() {

		// The first call fills the three regions of the border layout. Later calls, one per load,
		// only put the split pane back in the center and validate.
		if (container == null) {
			// Setup the layout.
			container = this;
			container.removeAll();

			container.setLayout(new BorderLayout(0, 0));

			container.add(contentPanel, BorderLayout.NORTH);
			container.add(statusBar.statusPane, BorderLayout.SOUTH);
			container.add(splitPane, BorderLayout.CENTER);
		}
		container.remove(splitPane);
		container.add(splitPane, BorderLayout.CENTER);
		container.validate();
	}

	private Cursor createCursor(ImageIcon icon) {
		Toolkit toolkit = Toolkit.getDefaultToolkit();
		// The hotspot sits 10 pixels right of and 10 pixels below the image's top-left corner,
		// which is the point that tracks the pointer position.
		Point hotspot = new Point(10, 10);
		return toolkit.createCustomCursor(icon.getImage(), hotspot, "");
	}

	private void markInitialized() {
		if (!initialized) {
			initialized = true;
		}
	}

	private void setUpView() {

		// Runs its body only on the first showPages call, because pendingLayout is set at the end.
		if (pendingLayout) {

			return;
		}
		this.setFocusable(true);

		// Copying the saved visibility here, before showPages tests leftTabVisible, lets a left
		// column that was hidden in the last session start collapsed.
		if (savedThumbnailsVisible != null) { // restore thumbnails visibility from the user
								// preferences
			leftTabVisible = savedThumbnailsVisible.booleanValue();
		}

		// Records the pane's size on every resize for getDefaultViewSize. This listener is
		// separate from the fit-on-resize listener and is never removed.
		addComponentListener(new ComponentAdapter() {

			public void componentResized(ComponentEvent e) {
				size = e.getComponent().getSize();
			}
		});

		// Selecting the PDF_NONE text fires itemStateChanged, but addToHistory ignores that text,
		// so it never enters the history list.
		locationCombo.setSelectedItem(AtCommonResource.MESSAGE_RESOURCE
				.getText("PDF_NONE"));

		pendingLayout = true;
	}

	public void destroy() {
		// Saves preferences only when the pane was built with restoreUserPreferences true. It then
		// resets zoom and rotation, cancels thumbnail rendering and closes the stream printer's
		// file.
		if (restoreUserPreferences) {
			saveUserPreferences();
		}
		stopCurrentLoading();
	}

	public AtStreamPdfPage[] getPages() {
		return pages;
	}

	public void setPages(AtStreamPdfPage[] pages) {
		// Replaces the array without redrawing anything. Navigation methods use it from the next
		// call on, while the preview and thumbnails keep what they last drew.
		this.pages = pages;
	}

	/**
	 * Show the page at the given index
	 */
	protected void show(int indexOfPage) {
		// A negative index is ignored. The upper bound is not checked, so callers keep the index
		// below pages.length, as the navigation methods and getOnLoadPageToDisplay do.
		if (indexOfPage < 0) {
			return;
		}
		AtStreamPdfPage atPDFPage = null;
		// With no document, the preview page is cleared and the status, print field and page field
		// are set to zero.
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
		// The page is given the view zoom before setPage renders it, so the rendered image matches
		// the zoom shown in the combo.
		atPDFPage.getMediaBoxInfo().setZoom(pageView.getZoom());
		pageView.setPage(atPDFPage);

		// Previous is disabled on the first page and next on the last, for the button and the menu
		// item alike. This overrides any setPreviewButtonEnabled call for those commands on every
		// page change.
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
		// The page field shows the one-based number, so index 0 displays as 1.
		insetsPanel.getPageField().setText(String.valueOf(indexOfPage + 1));

		// On-load fits and rotations are applied after the page is set, because the fit methods
		// read the preview's current page and the rotation methods return early when there is no
		// page.
		if (isOnLoad()) {
			applyOnLoadProperties();
		}

	}

	protected void applyOnLoadProperties() {
		// Each entry is dispatched by property name. Page-selection entries are ignored here,
		// since getOnLoadPageToDisplay has already handled them. Example: a width fit followed by
		// a height fit leaves the zoom from the height fit.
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
		// The first page entry in list order decides. Example: with 10 pages, a page-index entry
		// of 15 is clamped to 9 and a negative one to 0. A last-page entry on an empty document
		// gives 0. A last-page entry with a null array is skipped and the search goes on. No entry
		// at all gives 0.
		int result = 0;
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
		// Fits only when the value is Boolean.TRUE. An entry carrying false stays in the list but
		// does nothing.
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
			// Negative values and a missing document skip the rotation. The anticlockwise handler
			// below takes only the negative values and passes ANTICLOCKWISE to rotatePage.
			if (rotateDegrees == null || rotateDegrees.intValue() < 0) {
				return;
			}
			if (pages == null || pages.length == 0) {
				return;
			}
			int rotation = rotateDegrees.intValue();
			// updateBuffers false makes rotatePage treat the value as an absolute angle, so a
			// value of 90 sets the rotation to 90 whatever the current rotation is.
			pageView.rotatePage(CLOCKWISE, rotation, false);
		}
	}

	protected void onLoadRotateAntiClockwise(OnLoadProperty onLoadProperty) {
		if (onLoadProperty != null) {
			Integer rotateDegrees = (Integer) onLoadProperty.getPropertyValue();
			// Accepts zero or negative degrees only. -90 sets the rotation to -90, and 0 resets it
			// to 0.
			if (rotateDegrees == null || rotateDegrees.intValue() > 0) {
				return;
			}
			if (pages == null || pages.length == 0) {
				return;
			}
			int rotation = rotateDegrees.intValue();
			pageView.rotatePage(ANTICLOCKWISE, rotation, false);
		}
	}

	public BufferedImage getPageAsImage() {
		// Returns the image rendered for the displayed page at the current zoom, or null before
		// any page. Rotation is applied only when painting, so this image is always unrotated.
		return pageView.getImage();
	}

	public void showNext() {
		// With no document yet, the request is queued as a page-index entry one after
		// currentPageIndex, which the next load reads through getOnLoadPageToDisplay.
		if (pages == null) {
			int nextOnLoad = currentPageIndex + 1;
			OnLoadProperty onLoadProperty = new OnLoadProperty(
					PROPERTY_ON_LOAD_SHOW_PAGE_INDEX.getProperty(),
					new Integer(nextOnLoad));
			onLoadProperties.add(onLoadProperty);
			return;
		}

		// On the last page nothing happens. Otherwise the next page is shown and its thumbnail
		// selected.
		if (pages.length - 1 >= currentPageIndex + 1) {
			show(currentPageIndex + 1);
			if (thumbnailsView != null) {
				thumbnailsView.selectThumbnail(getDisplayedPageIndex());
			}
		}
	}

	public void showPrevious() {
		// The queued index is clamped at 0, so asking for the previous page with nothing loaded
		// queues page index 0.
		if (pages == null) {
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
		// With no document, a show-last entry is queued instead, and addOnLoadProperty keeps it
		// from being queued twice.
		if (pages == null) {
			addOnLoadProperty(PROPERTY_ON_LOAD_SHOW_LAST_PAGE);
			return;
		}

		if (pages.length - 1 >= 0) {
			show(pages.length - 1);
			if (thumbnailsView != null) {
				thumbnailsView.selectThumbnail(getDisplayedPageIndex());
			}
		}
	}

	public void showFirst() {
		// With no document, a show-first entry is queued. getOnLoadPageToDisplay returns 0 for it,
		// which is also its default.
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
		// With no document, the index is queued unchecked; getOnLoadPageToDisplay clamps it when
		// the document arrives. With a document, indexes past the end are ignored, and negative
		// ones are dropped by show.
		if (pages == null) {
			OnLoadProperty onLoadProperty = new OnLoadProperty(
					PROPERTY_ON_LOAD_SHOW_PAGE_INDEX.getProperty(),
					new Integer(pageIndex));
			onLoadProperties.add(onLoadProperty);
			return;
		}

		if (pageIndex <= pages.length - 1) {
			show(pageIndex);
			if (thumbnailsView != null) {
				thumbnailsView.selectThumbnail(getDisplayedPageIndex());
			}
		}
	}

	public int getDisplayedPageIndex() {
		// Zero-based, and valid for the pages array only while a document is loaded.
		return this.currentPageIndex;
	}

	public AtStreamPdfPage getDisplayedPage() {
		// Requires a loaded document; with a null array this throws NullPointerException.
		return this.pages[currentPageIndex];
	}

	public AtStreamPdfPage getPageAt(int pageIndex) {
		// No bounds check; a bad index throws ArrayIndexOutOfBoundsException.
		return pages[pageIndex];
	}

	public int getPageCount() {
		if (pages == null) {
			return 0;
		}
		return this.pages.length;
	}

	public void saveUserPreferences() {
		// History entries are saved as PdfUrl0, PdfUrl1 and so on, in combo order, so PdfUrl0 is
		// the newest. A LinkedHashMap keeps that order while building the map, but
		// Properties.store writes in hash order, which is why loading sorts the keys again.
		LinkedHashMap preferences = new LinkedHashMap();
		DefaultComboBoxModel model = (DefaultComboBoxModel) locationCombo
				.getModel();
		for (int index = 0; index < model.getSize(); index++) {
			String pdfKey = "PdfUrl" + index;
			Object pdfUrl = model.getElementAt(index);
			preferences.put(pdfKey, pdfUrl);
		}

		// The enclosing window's bounds are saved when one exists, otherwise this panel's. The
		// format is four space-separated numbers, for example 100 50 800 600 for x, y, width and
		// height.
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

		// "." is stored when no directory is known.
		String directoryStr = ".";
		if (lastOpenedDirectory != null) {
			directoryStr = lastOpenedDirectory;
		}
		preferences.put("LastOpenedDirectory", directoryStr);

		FileOutputStream outs = null;
		try {
			// Without a user.home property nothing is written. Opening and storing failures are
			// only logged, so saving never interrupts the caller.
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

	private void loadUserPreferences() {
		// A missing or unreadable file is ignored and the defaults stay. Keys are matched by
		// substring, so any key containing PdfUrl counts as a history entry.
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
					if (key.indexOf("PdfUrl") >= 0) { //$NON-NLS-1$
						urlKeys.add(key);
					} else if (key.indexOf("WindowBounds") >= 0) { //$NON-NLS-1$
						// Reads four space-separated integers. A value with fewer than four tokens
						// throws before the Rectangle is made, so savedWindowBounds stays null.
						StringTokenizer tokenizer = new StringTokenizer(value,
								" ");
						try {
							String xStr = tokenizer.nextToken();
							String yStr = tokenizer.nextToken();
							String wStr = tokenizer.nextToken();
							String hStr = tokenizer.nextToken();
							savedWindowBounds = new Rectangle();
							savedWindowBounds.x = Integer.parseInt(xStr);
							savedWindowBounds.y = Integer.parseInt(yStr);
							savedWindowBounds.width = Integer.parseInt(wStr);
							savedWindowBounds.height = Integer.parseInt(hStr);
						} catch (Throwable t) {

						}
					} else if (key.indexOf("ThumbnailsVisible") >= 0) {
						boolean showThumbnails = true;
						// Anything other than the exact text false counts as visible.
						if (value.equals("false")) {
							showThumbnails = false;
						}
						savedThumbnailsVisible = new Boolean(showThumbnails);
					} else if (key.indexOf("LastOpenedDirectory") >= 0) {
						lastOpenedDirectory = value;
					}
				}

				// PdfUrl0 is the top of the list, so the URLs are read back by their number.
				urlKeys.sort(Comparator.comparingInt(key -> Integer.parseInt(((String) key).substring(((String) key).indexOf("PdfUrl") + 6))));
				// The sort is numeric so that PdfUrl2 comes before PdfUrl10, which string order
				// would reverse. A key whose suffix is not a number makes the sort throw, and the
				// outer catch then leaves the history empty.
				for (int index = 0; index < urlKeys.size(); index++) {
					comboModel.addElement(properties.getProperty((String) urlKeys.get(index)));
				}
			} catch (Throwable t) {
				// ignore unreadable preferences
			}
		}
		AtDebug.debug("found windowBounds=" + savedWindowBounds);
	}

	/**
	 * Returns the window bounds restored from the user preferences, or null
	 * if none were found.
	 */
	public Rectangle getUserPreferredViewSize() {

		// The host is expected to apply these bounds to its window; the pane itself never resizes
		// anything with them.
		return savedWindowBounds;

	}

	/**
	 * Returns the current view size.
	 * 
	 * @return the view size
	 */
	public Dimension getDefaultViewSize() {
		// 780 by 500 until the first resize, then the pane's latest size.
		return size;
	}

	/**
	 * File chooser set up for PDF documents, with filter and button texts from the message bundle
	 * and single selection, so chooseFile gets back one File or null.
	 */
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

		/**
		 * Sets the tooltip to the title of the node under the pointer. Over empty space the
		 * previous tooltip is kept.
		 */
		public void mouseMoved(java.awt.event.MouseEvent e) {
			javax.swing.JTree tree = (javax.swing.JTree) e.getSource();
			javax.swing.tree.TreePath path = tree.getPathForLocation(e.getX(), e.getY());
			if (path == null)
				return;

			javax.swing.tree.DefaultMutableTreeNode dmNode = (javax.swing.tree.DefaultMutableTreeNode) path
					.getLastPathComponent();
			if (dmNode == null)
				return;
			AtPdfTOCNodeData nodeData = (AtPdfTOCNodeData) dmNode
					.getUserObject();
			if (nodeData != null)
				tree.setToolTipText(nodeData.getTitle());
		}
	}

	private void registerCommandListener() {
		// The dispatcher is registered once, however many times showPages runs. Viewer action
		// listeners can veto a command before the cursor changes. The cursor goes back to default
		// when the handler returns; showPdf loads on its own thread, so for opening commands that
		// happens before the document arrives.
		if (isActionListenerAdded)
			return;

		//Detects event from responder
		insetsPanel
				.addNavigationListener(new java.awt.event.ActionListener() {
					public void actionPerformed(java.awt.event.ActionEvent evt) {

						try {
							fireViewerActions(evt);
						} catch (AtUserActionVetoException e) {

							AtDebug.debug("User action is vetowed by: "
									+ e.getClass().getName());
							return;
						}

						setCursor(java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.WAIT_CURSOR));
						String command = evt.getActionCommand();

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
							// Close saves preferences even when the pane was built with
							// restoreUserPreferences false, then stops loading. The pane stays in
							// its container; removing it is left to the host.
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

	public boolean addPdfActionListener(AtViewerActionListener listener) {
		// Returns false for a listener that is already registered, so a listener is asked at most
		// once per action.
		if (pdfActionListeners.contains(listener) == false)
			return pdfActionListeners.add(listener);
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

		// Listeners are asked in registration order. The first veto ends the loop, so later
		// listeners never see that event.
		for (int i = 0; pdfActionListeners != null
				&& i < pdfActionListeners.size(); i++) {
			AtViewerActionListener l = (AtViewerActionListener) pdfActionListeners
					.get(i);
			// Let exception propagate forward
			l.viewerActionPerformed(evt);
		}
	}

	private Object getPdfSource() {
		// The thumbnail renderer reloads the document from this source. The file is preferred over
		// the URL, and the URL over the bytes.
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
		// After showPdf(File) this reads SOURCE_URL, because that overload finishes through
		// showPdf(URL).
		return inputType;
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
		// Set only by showPdf(File); opening through the toolbar goes through the URL overload and
		// leaves this null.
		if (pdfFile == null)
			return null;
		return pdfFile.getAbsolutePath();

	}

	/**
	 * Gets the name of the current document for display, depending on the
	 * input type.
	 */
	public String getDocumentName() {

		// Example: a URL ending in /docs/report.pdf gives report.pdf, because the name is cut
		// after the last slash. For a file source it is cut after the last platform separator.
		// Byte sources get the bundle's PDF_PDF_DATA_BYTES text.
		String separator = java.lang.System
				.getProperty("file.separator");

		try {
			// SOURCE_FILE, SOURCE_URL and SOURCE_BYTES are set by the File, URL and byte array
			// overloads of showPdf. Any other value, a URL branch with no URL, or any exception
			// gives the default title.
			if (inputType == SOURCE_FILE) {
				String name = getPdfFileName();

				if (name == null)
					return AtCommonResource.MESSAGE_RESOURCE
							.getText("PDF_SMARTJPRINT");

				return name.substring(name.lastIndexOf(separator) + 1);

			} else if (inputType == SOURCE_URL) {
				java.net.URL url = getPdfUrl();
				if (url != null) {
					String name = url.toString();
					name = name
							.substring(name.lastIndexOf("/".charAt(0)) + 1);
					return name;
				}
			} else if (inputType == SOURCE_BYTES) {
				return AtCommonResource.MESSAGE_RESOURCE
						.getText("PDF_PDF_DATA_BYTES");
			}
		} catch (Throwable th) {
		}
		return AtCommonResource.MESSAGE_RESOURCE.getText("PDF_SMARTJPRINT");
	}

	public void finalize() {
		// Drops the references to the document source, the pages and the history when the pane is
		// collected.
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
		// The URL overload called below sets pdfUrl and sets inputType to SOURCE_URL, so after this
		// call both pdfFile and pdfUrl are set.
		pdfFile = file;
		// If building the URL fails, the error is logged and a null URL, or the URL built before
		// the failure, goes to the URL overload.
		inputType = SOURCE_FILE;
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
		// Stopping first resets zoom to 100 percent and rotation to 0, cancels thumbnail rendering
		// and closes the previous file before the new load starts.
		stopCurrentLoading();
		pdfUrl = url;
		inputType = SOURCE_URL;
		Runnable runnable = new Runnable() {
			public void run() {
				// Runs on the loader thread. On success, the current editor text is added to the
				// history and the stream printer's bookmark root replaces the tree's root and is
				// expanded. On failure, the editor text goes back to previousLocationText, which
				// the open and URL handlers saved.
				if (loadDocument(url, streamPrinter)) {

					Object newURLString = locationCombo.getEditor().getItem();
					DefaultComboBoxModel model = (DefaultComboBoxModel) locationCombo
							.getModel();
					((JTextField) locationCombo.getEditor()
							.getEditorComponent()).setText(newURLString
							.toString());

					locationCombo.addToHistory(newURLString.toString(), model);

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
							.getEditorComponent()).setText(previousLocationText);
				}
			}
		};
		Thread t = new Thread(runnable);
		// Loader threads run at maximum priority and are not tracked, so two quick calls load in
		// parallel and the last one to finish owns the pages.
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
		// Byte loads leave the bookmark tree as it was, since the tree's root is not replaced
		// here.
		pdfBytes = byteArray;
		inputType = SOURCE_BYTES;
		Runnable runnable = new Runnable() {
			public void run() {
				// The status text is set whether or not loading succeeded. inputType is checked
				// again because another showPdf call may have changed it while this thread was
				// loading.
				loadDocument(byteArray, streamPrinter);
				if (inputType == SOURCE_BYTES) {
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
		// Success needs a non-null pageable with at least one page and no error on the printer. An
		// exception from getPageable counts as failure. On failure the printer's error message is
		// shown in a modal dialog and false is returned.
		startLoadingAnimation(documentSource);

		Pageable pb = null;
		try {
			pb = printer.getPageable(documentSource);
		} catch (Throwable th) {
		}

		if (pb != null && pb.getNumberOfPages() != 0
				&& printer.hasError() == false) {
			statusBar
					.setMessage(AtCommonResource.MESSAGE_RESOURCE
							.getText("PDF_RECEIVED_DOCUMENT_INFORMATION"));//Received document information..
			// Each printable is cast to AtStreamPdfPage, so the printer must supply that type. A
			// 3-page pageable fills pages[0] to pages[2].
			AtStreamPdfPage[] p = new AtStreamPdfPage[pb.getNumberOfPages()];
			for (int i = 0; i < p.length; i++) {
				p[i] = (AtStreamPdfPage) pb.getPrintable(i);
			}
			pages = p;

			statusBar
					.setMessage(AtCommonResource.MESSAGE_RESOURCE
							.getText("PDF_FINISHED_READING_DOCUMENT"));//Finished reading document.
			// onLoad stays true only for this showPages call, which is when the queued on-load
			// properties are applied.
			setOnLoad(true);
			showPages(pages);
			setOnLoad(false);
			String location = "";
			// URL and File sources put their location in the combo; byte sources get an empty
			// selection.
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
	public void setStatusBarMessage(final String message) {
		// setMessage runs on a new thread and this method returns at once. Two quick calls can
		// therefore finish in either order.
		Runnable runnable = new Runnable() {
			public void run() {
				statusBar.setMessage(message);
			}
		};
		Thread t = new Thread(runnable);
		t.start();
	}

	/**
	 * Set predefined icon to the status bar.
	 * 
	 */
	public void setStatusBarIcon(final javax.swing.ImageIcon icon) {
		// Same fire-and-return pattern as setStatusBarMessage, with the same lack of ordering
		// between calls.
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
		// changeZoom with code 4 leaves zoom alone and only refreshes the combo and clears the
		// status message. That is why zoom is set to 1.0 first. Failures while closing the
		// printer's file are only logged.
		zoom = 1.0f;
		// Run in the current thread
		pageView.changeZoom(4);
		// Rotation is set to 0 directly rather than through rotatePage, so the preview size is
		// recomputed only when the next page is set.
		pageView.rotation = 0;
		if (thumbnailsView != null)
			thumbnailsView.cancelRendering();
		try {
			streamPrinter.closePdfFile();
		} catch (Throwable th) {
			AtDebug.debug(th);
		}
	}

	private void startLoadingAnimation(Object documentSource) {
		// Files and URLs share the web loading icon with different messages. Any other source type
		// gets a null icon and a null message.
		javax.swing.ImageIcon icon = null;
		String message = null;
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
		// A printer error shows the red icon with the printer's message; otherwise the green icon
		// with the done text.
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

		// Also used by openOutputFile when saving, so choosing a save target also starts the
		// loading animation.
		if (fileChooser == null) {
			File f = new File(".");
			if (lastOpenedDirectory != null) {
				f = new File(lastOpenedDirectory);
			}

			fileChooser = new PdfFileChooser(f);
		}

		// showDialog returns null when the user cancels, and the method then returns null before
		// any state changes.
		File file = fileChooser.showDialog(1,
				this);
		if (file == null)
			return null;
		// Only once a file is chosen: the chooser itself is passed here, so the animation starts
		// with a null icon and a null message.
		startLoadingAnimation(fileChooser.getFileChooser());

		String name = file.getAbsolutePath();
		if (name == null)
			return null;
		// lastOpenedDirectory keeps the directory part of the chosen path. If the path has no
		// separator, the previous value stays.
		int ind = name.lastIndexOf(java.lang.System
				.getProperty("file.separator"));
		if (ind >= 0)
			lastOpenedDirectory = name.substring(0, ind);
		return new File(name);
	}
	/**
	 * Set this splitter pane location.
	 */
	public void setSplitLocation(int location) {
		// Only updates the field; the divider is not moved, because createPageView has already
		// read the initial value.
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
		// This toggle removes the whole left component, while setLeftUtilityPaneVisible only hides
		// the tab. Both store the divider position in the shared savedDividerLocation, so the last
		// one to hide decides where the divider returns.
		if (leftTabVisible) {
			savedDividerLocation = splitPane.getDividerLocation();
			splitPane.setLeftComponent(null);
			leftTabVisible = false;
		} else {
			splitPane.setLeftComponent(leftTab);
			splitPane.setDividerLocation(savedDividerLocation);
			leftTabVisible = true;
		}
		// Keeps the menu check in step; a check box menu item toggles itself on click, and this
		// sets it to the real state afterwards.
		thumbnailsMenuItem.setSelected(leftTabVisible);
		splitPane.revalidate();
	}

	/**
	 * Perform the Next Page command.
	 */
	protected void nextActionPerformed(java.awt.event.ActionEvent event) {
		// Does nothing until a document with pages is loaded. The thumbnail selection is updated
		// inside showNext.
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
		// Reads the page field and clamps the number to the document; see gotoInputPage.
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

		// Resets zoom to 100 percent. The redraw comes through the zoom combo listener that
		// changeZoom triggers.
		pageView.changeZoom(ZOOM_TO_NORMAL);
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

		// Adds zoomPercentChange, clamped at maxZoom with a red status message when the step
		// overshoots. The redraw comes through the combo listener.
		pageView.changeZoom(ZOOMIN);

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
		// Subtracts zoomPercentChange, clamped at minZoom, with the same message and redraw path
		// as zoom in.
		pageView.changeZoom(ZOOMOUT);
		int pageIndex = getDisplayedPageIndex();
		if (thumbnailsView != null)
			thumbnailsView.selectThumbnail(pageIndex);
	}

	/**
	 * Perform the Help Topics command.
	 */
	protected void helpActionPerformed(java.awt.event.ActionEvent event) {

		// The dialog is owned by the enclosing Frame or Dialog, or has no owner when the pane is
		// not in a window yet.
		java.awt.Window parentWindow = AtComponentUtil
				.getWindowForComponent(this);
		HelpDialog dialog = null;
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

    /**
     * Location text saved before opening a new location
     */
    private String                        previousLocationText;



    /**
     * Shows the about dialog with the version and license details
     * read from the bundled license file.
     */

    private void showAboutDialog()
    {
        // The license resource is read character by character. Lines containing known keys
        // contribute the text after their first equals sign. Any failure, including a missing
        // resource, sets both the version and the user text to :Unknown.
        Window window = AtComponentUtil.getWindowForComponent(this);
        AboutDialog aboutDialog = null;
        String title = AtCommonResource.MESSAGE_RESOURCE.getText("PDF_ABOUT_SMARTJPRINT");
        String prodGenInfo = "";
        String userInfo = "";
        String productVersion = "";
        String licenseContent = "";
        try
        {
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
                if (productLine.indexOf("product.version") >=0 )
                {
                    int pos = productLine.indexOf('=');
                    if (pos >= 0)
                    {
                        // The version gets a colon prefix and the user name a colon prefix. An
                        // email goes in parentheses, and company and expiry entries start a new
                        // HTML line, so AboutDialog receives one ready-made string.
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

        // The dialog is owned by the enclosing Frame or Dialog, or has no owner when the pane is
        // not in a window.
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
        // Relative turn of 90 degrees clockwise; without pages it does nothing. Repeated calls
        // keep adding 90 without wrapping.
        if (pages == null || pages.length == 0)
            return;
        else
        {
            pageView.rotatePage(CLOCKWISE, 90 ,true);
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
        // Relative turn of 90 degrees anticlockwise; the rotation can become negative, such as -90
        // or -180, and applyPageSize handles those values.
        if (pages == null || pages.length == 0)
            return;
        else
        {
            pageView.rotatePage(ANTICLOCKWISE, 90 ,true);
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
        // Without pages this returns before touching the split pane.
        if (pages == null || pages.length == 0)
        {
            return;
        }
        else
        {

            // Uses the full width of the page scroller, scroll bar included, minus 40 pixels of
            // margin.
            float viewWidth = splitPane.getRightComponent()
                    .getSize().width;
            // Get margins insets
            int margins = 2 * 20;

            // Find the zoom factor; a page turned a quarter shows its height across
            Rectangle2D.Float area = AtPdfReadUtil.getPrintableArea(pageView.getPage().getMediaBoxInfo());
            // Example: a 652-pixel-wide view and a 612-unit-wide printable area at rotation 0 give
            // (652-40)/612 = 1.0. At rotation 90 the 792-unit height is used instead, giving about
            // 0.773.
            zoom = (viewWidth - margins)
                    / (pageView.rotation % 180 == 0 ? area.width : area.height);
            // Code 4 leaves the zoom just computed in place; the combo listener it triggers
            // redraws the page at that zoom.
            pageView.changeZoom(4);
            // Re-select thumbnail because when the page resize now need to
            // revalidate the thumbnail view

            if (pages == null || pages.length == 0)
            {
                return;
            }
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

            // Uses the full height of the page scroller minus 40 pixels.
            float viewHeight = splitPane.getRightComponent()
                                             .getSize().height;
            // Get inserts of margins
            int margins = 2 * 20;

            // Find the zoom factor
            Rectangle2D.Float area = AtPdfReadUtil.getPrintableArea(pageView.getPage().getMediaBoxInfo());
            // Example: an 832-pixel-high view and a 792-unit-high printable area at rotation 0
            // give (832-40)/792 = 1.0. At rotation 90 the width is used instead.
            zoom = (viewHeight - margins) /
                    (pageView.rotation % 180 == 0 ? area.height : area.width);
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
        // Chooses the fit by the shape of the visible viewport. A 900 by 600 viewport is wider
        // than tall, so the page is fitted to height; a square or tall viewport fits to width.
        Rectangle dim = pageScroller.getViewport().getViewRect();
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
        // Parses the print field; see parsePageNumbers. Returns null after showing an error when
        // the text contains letters.
        return navigator.actions.parsePageNumbers(pages);
    }


    public int[] getSelectedPagesForPrint()
    {
        // Null until a print dialog has been shown. The range is computed for the current page
        // count with the one-based displayed page as the current page.
        if (printDialog == null)
        {
            return null;
        }

        return printDialog.getRange(getPageCount(), getDisplayedPageIndex() + 1);
    }


    private boolean containsLetter(String str)
    {
        // Character.isLetter accepts letters of any script, so such text is rejected before any
        // numbers are parsed.
        for (int i = 0; i < str.length(); i++)
        {
            char c = str.charAt(i);
            if (Character.isLetter(c))
                return true;
        }
        return false;
    }


    private String getPrintFieldTextNoSpaces()
    {
        // Only the space character is removed; other whitespace stays and later fails number
        // parsing.
        String str = insetsPanel.getPrintFieldText();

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
        // Example: "3-7" gives two tokens and counts as a range, while "5" and "-5" give one token
        // each. "-5" is then parsed as the number -5, which parsePageNumbers drops as out of
        // range.
        StringTokenizer pageRangeString = new StringTokenizer(str, "-");
        if (pageRangeString.countTokens() >= 2)
            return true;
        return false;
    }


    private Vector parsePageRange(String str)
    {
        // Only the first two tokens are used: "3-5" gives 3, 4, 5, "2-5-9" gives 2 to 5, and a
        // reversed "7-3" gives an empty list.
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
        // Printing goes through printRangeFromDialog, which shows the print dialog; the print
        // field is not consulted here.
        if (pages == null || pages.length == 0)
            return;
        else
        {
            AtStreamPdfPage[] pagesSelected = pages;
            if (pagesSelected != null)
                navigator.actions.printRangeFromDialog(pagesSelected);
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
        // Entries are cast to String, so the model is expected to hold only strings, as the
        // combo's history code inserts.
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
            if (window instanceof Frame)
                dlg = new AtURLEditDialog(urlList, (Frame) window, title, true);
            else if (window instanceof Dialog)
                dlg = new AtURLEditDialog(urlList, (Dialog) window, title, true);
        }
        else
            dlg = new AtURLEditDialog(urlList, (Frame) null, title, false);

        // The size is set before positionDialog because the centering uses the dialog's size.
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
            // list is rebuilt when it is still in the list. A model that is not a
            // DefaultComboBoxModel is left unchanged.
            Object oldSelection = urls.getSelectedItem();
            DefaultComboBoxModel requestedURLs = (DefaultComboBoxModel) urls;
            requestedURLs.removeAllElements();
            for (int i = 0; i < dlg.getItemCount(); i++)
            {
                String nextURL = (String) dlg.getItemAt(i);
                requestedURLs.addElement(nextURL);
            }
            if (requestedURLs.getIndexOf(oldSelection) >= 0)
                locationCombo.setSelectedItem(oldSelection);
            locationCombo.revalidate();
            dlg.dispose();
        }
    }


    protected void openPdfFileActionPerformed(ActionEvent ev)
    {
        previousLocationText = ((JTextField) locationCombo.getEditor()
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
            locationCombo.setSelectedItem(previousLocationText);
            return;
        }

        ((JTextField) locationCombo.getEditor()
                                .getEditorComponent()).setText(pdfURL.toString());

        urlOpenActionPerformed(ev);
    }


    protected void urlOpenActionPerformed(ActionEvent ev)
    {
        previousLocationText = ((JTextField) locationCombo.getEditor()
                                                .getEditorComponent())
                               .getText();
        String urlStr = insetsPanel.getLocationText();

        URL pdfURL;
        try
        {
            pdfURL = new URL(urlStr);
        }
        catch (Throwable t)
        {
            JOptionPane.showMessageDialog(AtPdfViewPane.this,
                                          t.getMessage(),
                                          AtCommonResource.MESSAGE_RESOURCE.getText("Error"),
                                          JOptionPane.ERROR_MESSAGE);
            locationCombo.setSelectedItem(previousLocationText);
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
        // Requires the pane to be showing, since getLocationOnScreen throws otherwise. Example: a
        // pane at 100,100 sized 800 by 600 and a 500 by 300 dialog give 250,250. Only negative
        // coordinates are pulled in to 10.
        Component mainWin = parentPane;
        if (mainWin == null)
            return;
        Point frameLocation = mainWin.getLocationOnScreen();
        Dimension frameSize = mainWin.getSize();
        Rectangle frameBounds = new Rectangle(frameLocation.x,
                frameLocation.y, frameSize.width, frameSize.height);

        int loc_x = frameBounds.getLocation().x +
                (int) (frameBounds.getWidth() / 2) -
                dlg.getSize().width / 2;
        int loc_y = frameBounds.getLocation().y +
                (int) (frameBounds.getHeight() / 2) -
                dlg.getSize().height / 2;
        if (loc_x < 0)
            loc_x = 10;
        if (loc_y < 0)
            loc_y = 10;
        dlg.setLocation(loc_x, loc_y);
    }


    public void setPreviewButtonVisible(String name, boolean isVisible)
    {
        AtImageCellWidget wg = (AtImageCellWidget) actionMap.get(name);
        if (wg != null)
        {
            wg.setVisible(isVisible);
            // Visibility changes the layout of insetsPanel, so it is revalidated. Tooltip and icon
            // changes do not revalidate.
            insetsPanel.revalidate();
        }

        JMenuItem item = (JMenuItem) menuItemsByCommand.get(name);
        if (item != null)
        {
            item.setVisible(isVisible);
        }
    }


    public void setPreviewButtonEnabled(String name, boolean isEnabled)
    {
        AtImageCellWidget wg = (AtImageCellWidget) actionMap.get(name);
        if (wg != null)
        {
            wg.setEnabled(isEnabled);
            insetsPanel.revalidate();
        }

        JMenuItem item = (JMenuItem) menuItemsByCommand.get(name);
        if (item != null)
        {
            item.setEnabled(isEnabled);
        }
    }


    public void setPreviewButtonTooltipText(String name, String tooltipText)
    {
        AtImageCellWidget wg = (AtImageCellWidget) actionMap.get(name);
        if (wg != null)
        {
            wg.setToolTipText(tooltipText);
        }

        JMenuItem item = (JMenuItem) menuItemsByCommand.get(name);
        if (item != null)
        {
            item.setToolTipText(tooltipText);
        }
    }


    public void setPreviewButtonImage(String name, ImageIcon img)
    {
        AtImageCellWidget wg = (AtImageCellWidget) actionMap.get(name);
        if (wg != null)
        {
            wg.setIcon(img);
            wg.repaint();
        }

        JMenuItem item = (JMenuItem) menuItemsByCommand.get(name);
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
        // Prints the displayed page, one copy.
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
        // With flag true, pageIndex is ignored and the displayed page goes through printAllPages
        // on the default printer without a dialog. With false, the given page goes straight to the
        // default print service in the 612 by 792 default format.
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
     * @param isEndUserMode true to let the user choose printer, format, fit and collation in a
     *                      dialog first, false to print with the default printer and format
     * @param copies number of copies
     */
    public void printPages(AtStreamPdfPage[] pages, boolean isEndUserMode, int copies)
    {
        // In end-user mode a dialog lets the user pick printer, format, fit and collation first;
        // otherwise the default printer and format are used.
        navigator.actions.printAllPages(pages, isEndUserMode, copies);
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
        // Uses getDefaultPrinterPageFormat and then the default print service.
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


    /**
     * The page is copied with newInstance, so setting zoom 1.0 and the printer format does not
     * disturb the displayed page. Book.append with copies repeats the page, so 3 copies make a
     * 3-page job and both events carry 3.
     */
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


            AtStreamPdfPage selectedPage = getPageAt(pageIndex).newInstance();
            selectedPage.getMediaBoxInfo().setZoom(1.0);
            PageFormat selectedPageFormat = AtComponentUtil.getClonedPageFormat(pageFormat);
            selectedPage.setRenderingReason("PageRenderingReasonPrinting");
            selectedPage.setPrinterPageFormat(selectedPageFormat);
            selectedPage.setFitToPrintableArea(true);
            pages.append(selectedPage, selectedPageFormat, copies);

            printJob.setPrintService( printService );
            printJob.setPageable(pages);
            printJob.setJobName( this.getDocumentName() );
            AtPdfReadUtil.setRenderingReasonforPages(pages, "PageRenderingReasonPrinting");
            int numPages = pages.getNumberOfPages();

            // The event before print() and the one after it carry the same numPages and service.
            // Any Throwable, including a failing print(), a bad pageIndex or an unsupported
            // service, is logged and shown in an error message. When print() throws, the event
            // after it is never sent.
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
            JOptionPane.showMessageDialog(parentPane, t.getMessage(), AtCommonResource.MESSAGE_RESOURCE.getText("Error"), JOptionPane.ERROR_MESSAGE);
        }
    }


    public void printPages(AtStreamPdfPage[] selectedPages)
    {
        // Prints with one copy to the default service in the default format.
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
            // Each page is copied and appended copies times in a row, so two pages with two copies
            // print as A, A, B, B. A null array prints an empty job.
            Book pages = new DocPageable();
            PageFormat pageFormat = printJob.validatePage(printerPageFormat);
            // copy each page, fitted to the printable area at full size
            for (int i = 0;
                 selectedPages != null && i < selectedPages.length;
                 i++)
            {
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
            JOptionPane.showMessageDialog(parentPane, t.getMessage(), AtCommonResource.MESSAGE_RESOURCE.getText("Error"), JOptionPane.ERROR_MESSAGE);
        }
    }


    public PageFormat getDefaultPrinterPageFormat()
    {
        // Paper measures in 1/72 inch, so this is 8.5 by 11 inches with the imageable area
        // covering the whole sheet.
        PageFormat pg = new PageFormat();
        Paper p = new Paper();
        p.setSize(612, 792);
        double rightWidth = p.getWidth();
        double rightHeight = p.getHeight();
        p.setImageableArea(0, 0, rightWidth, rightHeight);
        pg.setPaper(p);
        return pg;
    }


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
        printDialog.setRangeSelectionType(AtPdfPrintDialog.ALL_PAGES);
        printDialog.setRange(getPageCount());

        AtComponentUtil.centerOnContainer(parent, printDialog);
        printDialog.setVisible(true);

        return printDialog.isOkPressed();
    }


    public void setStatusBarVisible(boolean flag)
    {
        statusBar.statusPane.setVisible(flag);
        statusBar.statusPane.invalidate();
    }


    protected KeyValueObject[] createZoomComboValueList()
    {
        // Every multiple of 25 from 500 down to 25, twenty entries. Labels come from the bundle,
        // keyed by their percent text; values are percents, which the combo listener divides by
        // 100.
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
     * The current zoom factor, 1.0 meaning 100%.
     */
    public double getCurrentZoom()
    {
        // A factor, so 1.5 means 150 percent.
        return zoom;
    }

    /**
     * Sets the current pdf zoom
     *
     * @param zoomValue current pdf zoom
     */
    public void setCurrentZoom(float zoomValue)
    {
        // The value is a factor. changeZoom with ZOOM_EXTERNAL leaves it in place and refreshes
        // the combo, then show renders the displayed page at it and the thumbnail selection
        // follows.
        zoom = zoomValue;
        if(pageView != null)
        {
            pageView.changeZoom(ZOOM_EXTERNAL);

            // Obtain currently displayed page index
            int pageIndex = getDisplayedPageIndex();

            // Re-render current displayed page
            // to the new zoom
            show(pageIndex);

            // Also tells thumbnail view to highlight current page
            if(thumbnailsView != null)
            {
                thumbnailsView.selectThumbnail(pageIndex);
            }
        }
    }

    /**
     * Resets the zoom selection on the zoom combo text box
     */
    protected void resetZoomSelection(double zoomValue)
    {
        // The combo gets an item whose label is the rounded percent and whose value is 100 times
        // the zoom. Selecting it fires the ZoomComboListener, which redraws the page when the
        // value differs from the last accepted zoom.
        String percentStr = getPercentStringFromZoom(zoomValue);
        String newTextStr = percentStr +
                             AtCommonResource.MESSAGE_RESOURCE.getText("PERCENT_CHAR");

        KeyValueObject kvo = new KeyValueObject(newTextStr, 100*zoomValue);
        percentCombo.setSelectedItem(kvo);
    }

    /**
     * Gets the zoom percent string from the value given in zoom
     *
     * @param zoomValue the current zoom value
     * @return String zoom percent string
     */
    public String getPercentStringFromZoom(double zoomValue)
    {
        // Truncates to two decimal digits and rounds up only above .50. Example: 1.1 gives
        // 110.00000000000001, hence 110; 0.125 gives 12.5, whose "50" is not above 50, hence 12;
        // 0.1257 gives 12.57, hence 13.
        String currentZoomStr = String.valueOf(zoomValue * 100);

        String integerPartStr = "";
        String decimalPartStr = "";

        int roundUpValue = 0;

        int position = currentZoomStr.indexOf('.');
        if(position >= 0)
        {
            // Retrieves the integer part before the period
            integerPartStr = currentZoomStr.substring(0, position);
            decimalPartStr = currentZoomStr.substring(position + 1);

            if(decimalPartStr != null)
            {
                // Limits it to exactly 2 digits so it compares as hundredths
                if(decimalPartStr.length() >= 2)
                {
                    decimalPartStr = decimalPartStr.substring(0, 2);
                }
                else if(decimalPartStr.length() == 1)
                {
                    decimalPartStr = decimalPartStr + "0";
                }

                if(Long.parseLong(decimalPartStr) > 50)
                {
                    roundUpValue = 1;
                }
                else roundUpValue = 0;
            }
        }
        else
        {
            integerPartStr = currentZoomStr;
        }

        return String.valueOf(Integer.parseInt(integerPartStr) +
                              roundUpValue);
    }

    /**
     * Sets the minimum zoom percent
     *
     * @param percent minimum zoom percent
     */
    public void setMinimumZoomPercent(int percent)
    {
        // Integer percents: 20 gives a factor of 0.2.
        minZoom = percent / 100f;
    }

    /**
     * Returns the minimum zoom percent
     *
     * @return double minimum zoom percent
     */
    public double getMinimumZoomPercent()
    {
        return (minZoom * 100);
    }

    /**
     * Sets the maximum zoom percent
     *
     * @param percent maximum zoom percent
     */
    public void setMaximumZoomPercent(int percent)
    {
        maxZoom = percent / 100f;
    }

    /**
     * Returns the maximum zoom percent
     *
     * @return maximum zoom percent
     */
    public double getMaximumZoomPercent()
    {
        return (maxZoom * 100);
    }

    /**
     * Sets the zoom percent change as each icon is clicked
     *
     * @param zoomPercentChange percent change as icon is clicked
     */
    public void setZoomPercentChange(double zoomPercentChange)
    {
        // A factor step, not a percent: 0.1 moves the zoom by 10 percentage points per click.
        this.zoomPercentChange = zoomPercentChange;
    }

    /**
     * Returns the zoom percent change
     *
     * @return double zoom percent change
     */
    public double getZoomPercentChange()
    {
        return zoomPercentChange;
    }


    /**
     * Returns the font used to show the page number for each thumbnail
     *
     * @return Font to show thumbnail page no
     */
    public Font getThumbnailPageNumberFont()
    {
        return thumbnailPageNoFont;
    }

    /**
     * Sets the the font used to show the page number for each thumbnail
     *
     * @param font to show thumbnail page no
     */
    public void setThumbnailPageNumberFont(Font font)
    {
       this.thumbnailPageNoFont = font;
    }

    /**
     * Returns the selection background color for the thumbnails
     *
     * @return selection background
     */
    public Color getThumbnailSelectionBackground()
    {
        return thumbnailSelectionBackground;
    }

    /**
     * Sets the thumbnail selection background
     *
     * @param selectionColor to use to set as thumbnail selection background
     */
    public void setThumbnailSelectionBackground(Color selectionColor)
    {
       this.thumbnailSelectionBackground = selectionColor;
    }

    /**
     * Sets thumbnail's origin's x coordinate
     *
     * @param x coordinate of thumbnail origin
     */
    public void setThumbnailsX(int x)
    {
        // The thumbnail geometry setters only store values. ThumbnailsPanel reads them at its next
        // layout and render, which refreshThumbnails runs after each load.
        this.thumbnailX = x;
    }

    /**
     * Returns the x coordinate origin of the thumbnails
     *
     * @return x coordinate of thumbnail origin
     */
    public int getThumbnailsX()
    {
        return thumbnailX;
    }

    /**
     * Sets thumbnail's origin's y coordinate
     *
     * @param y coordinate of thumbnail origin
     */
    public void setThumbnailsY(int y)
    {
        this.thumbnailY = y;
    }

    /**
     * Returns the y coordinate origin of the thumbnails
     *
     * @return y coordinate of thumbnail origin
     */
    public int getThumbnailsY()
    {
        return thumbnailY;
    }

    /**
     * Sets the margin from one thumbnail to the other
     * Set the margin to be between thumbnail edges
     *
     * @param margin between thumbnails
     */
    public void setThumbnailsMargin(int margin)
    {
        this.thumbnailMargin = margin;
    }

    /**
     * Returns the margin set between thumbnails
     *
     * @return margin of thumbnails
     */
    public int getThumbnailsMargin()
    {
        return thumbnailMargin;
    }

    /**
     * Sets the thumbnail width
     *
     * @param width of thumbnail
     */
    public void setThumbnailWidth(int width)
    {
       this.thumbnailWidth = width;
    }

    /**
     * Returns the width of thumbnail
     *
     * @return width of thumbnail
     */
    public int getThumbnailWidth()
    {
        return thumbnailWidth;
    }

    /**
     * Sets the thumbnail height
     *
     * @param h of thumbnail
     */
    public void setThumbnailHeight(int h)
    {
       this.thumbnailHeight = h;
    }

    /**
     * Returns the height of thumbnail
     *
     * @return h of thumbnail
     */
    public int getThumbnailHeight()
    {
        return thumbnailHeight;
    }

    /**
     * Gets all the thumbnails being shown
     *
     * @return ThumbnailData[]
     */
    public ThumbnailData[] getThumbnails()
    {
        ThumbnailData[] thumbnailArray = null;
        // Returns the live array, not a copy; null when thumbnails are disabled or nothing has
        // been laid out yet.
        if(thumbnailsView != null)
        {
            thumbnailArray = thumbnailsView.thumbnails;
        }
        return thumbnailArray;
    }

    /**
    * Location ComboBox for document URL locations.
    * Provide history when keystrokes of ENTER key is entered or when
    * a user selects an item from a dropdown list.
    */
    class LocationComboBox extends JComboBox
    	implements ItemListener
    {
        /**
         * Creates a new instance of LocationComboBox
         */
        public LocationComboBox(DefaultComboBoxModel model,
        						final ActionListener actionListener,
        						final String cmd)
        {
            // Shows up to ten history rows. The Enter binding is removed from the editor's keymap
            // so that Enter is handled only by the key-release listener below.
            super(model);
            super.setMaximumRowCount(10);
            KeyStroke enter = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);
            final JTextField tf = (JTextField)super.getEditor().getEditorComponent();
            tf.getKeymap().removeKeyStrokeBinding(enter);

            tf.addKeyListener(new KeyAdapter()
            {
                public void keyReleased(KeyEvent e)
            	{
                    if(e.getKeyCode() == KeyEvent.VK_ENTER)
                    {
                        // On Enter, the typed text is offered to the history, focus moves to the
                        // preview, and an action with the URL command goes to the listener, which
                        // in this pane is the dispatcher that calls urlOpenActionPerformed.
                        String url = tf.getText();

                        addToHistory(url, (DefaultComboBoxModel)getModel());

                        AtPdfViewPane.this.pageView.grabFocus();

                        actionListener.actionPerformed(
                        	new ActionEvent(tf, 900, cmd));
                    }
                }
            });

            super.setEditable(true);
            super.addItemListener(this);
        }


        /**
        * Notifies that the selected item has changed
        */
        public void selectedItemChanged()
        {
            super.selectedItemChanged();
        }


        /**
        * Called when item is changed for a Combobox
        *
        * @param e ItemEvent
        */
        public void itemStateChanged(ItemEvent e)
        {
            // Every selection offers its item to the history, including programmatic
            // setSelectedItem calls made while loading.
            Object item = e.getItem();
            if(e.getStateChange() == ItemEvent.SELECTED)
            {
              DefaultComboBoxModel model = (DefaultComboBoxModel)super.getModel();
              addToHistory((String)item, model);
            }
        }


        /**
        * Handles adding User Specified Url into the History if not
        * already added into the list
        *
        * @param url to add if not already added in the list
        */
        public void addToHistory(String url,
        						                   DefaultComboBoxModel model)
        {
          // Empty text, text already present, the PDF_NONE and PDF_FROM_BYTES texts, and text that
          // does not parse as a URL are all refused. Accepted entries go to index 0, so the newest
          // is first and saves as PdfUrl0; the list is not trimmed.
          int index = model.getIndexOf(url);
          if(index < 0 && url != null && !url.equals(""))
          {
              if(url.equals(AtCommonResource.MESSAGE_RESOURCE.getText("PDF_NONE")) ||
                 url.equals(AtCommonResource.MESSAGE_RESOURCE.getText("PDF_FROM_BYTES")))
              {
                  return;
              }
              try
              {
                  new URL(url);
              }
              catch(Throwable t)
              {
                  // ignore it as its not valid url
                  AtDebug.debug("Invalid URL [" + url + "]. Not added into document history list.");
                  return;
              }
              model.insertElementAt(url, 0);
          }
        }

    }


    /**
    * To be used to handle binding ENTER Key strokes
    */
    class EnterKeyBinding
    {

        /**
        * @param listener to notify when the ENTER key is released
        * @param comp text component to bind with
        * @param cmd command of the fired action
        */
        public EnterKeyBinding(final ActionListener listener,
                               final JTextComponent comp,
                               final String cmd)
        {
            // Add key listener to the text component
            // to listen for enter key
            comp.addKeyListener(new KeyAdapter()
            {
                // On Enter release, focus moves to the preview and the listener gets an action
                // with the given command. The page field sends the go command and the print field
                // the print command, which opens the print dialog.
                public void keyReleased(KeyEvent e)
                {
                    if(e.getKeyCode() == KeyEvent.VK_ENTER)
                    {
                        AtPdfViewPane.this.pageView.grabFocus();

                        listener.actionPerformed(
                            new ActionEvent(comp, 900, cmd));
                    }
                }
            });
        }
    }

    /**
     * Shows thumbnails for each page
     */
    private class ThumbnailsPanel extends JPanel
    {
        /**
         * Entry i belongs to page i and holds its image, bounding box and selected flag.
         * layoutThumbnails replaces the array; the render thread then overwrites its entries with
         * rendered images.
         */
        ThumbnailData[] thumbnails;
        private RenderThread renderThread;

        public ThumbnailsPanel()
        {
            // A wait cursor is shown while the click is handled, since selecting a thumbnail
            // renders a full page.
            super.addMouseListener(new MouseAdapter()
            {
                public void mouseClicked(MouseEvent event)
                {
                    AtPdfViewPane.this.parentPane.
                        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

                    handleClick(event);

                    AtPdfViewPane.this.parentPane.
                        setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                }
            });
        }

        /**
         * Called to get the white rectangle thumbnail layout done
         */
        void layoutThumbnails()
        {
            // Placeholders are laid out one per slot. Each slot is image height plus margin plus
            // font height plus margin. The preferred width is thumbnailX plus margin plus the
            // widest image: 10+5+55 = 70 for portrait pages.
            int x = AtPdfViewPane.this.thumbnailX + AtPdfViewPane.this.thumbnailMargin;
            int y = AtPdfViewPane.this.thumbnailY;
            float maxW = 0;
            if(pages != null && pages.length > 0)
            {
                thumbnails = new ThumbnailData[pages.length];
            }
            for(int i = 0; pages != null && i < pages.length; i++)
            {
                BufferedImage image = createBlankThumbnail(pages[i]);
                maxW = (maxW < image.getWidth()) ?
                    image.getWidth() : maxW;
                Rectangle bbox = new Rectangle(thumbnailX, y,
                    image.getWidth(), image.getHeight());
                thumbnails[i] = new ThumbnailData(image, bbox, i);

                // Default selects the currently active page
                if(i == AtPdfViewPane.this.getDisplayedPageIndex())
                {
                    thumbnails[i].selected = true;
                }

                y += (image.getHeight() + thumbnailMargin +
                    AtPdfViewPane.this.fontMetrics.getHeight() + thumbnailMargin);
            }

            Dimension d = new Dimension(
                (int)(x + maxW), y);
            super.setPreferredSize(d);
            super.setMaximumSize(d);

            // Draw the thumbnails
            renderThread = new RenderThread();
            // Rendering runs at minimum priority on its own thread, so the blank placeholders can
            // be painted right away and replaced as pages finish.
            renderThread.setPriority(Thread.MIN_PRIORITY);
            renderThread.start();
        }

        /**
         * Cancels rendering of the thread
         */
        public void cancelRendering()
        {
            // Only sets the flag; the thread stops at its next check, between pages, so the page
            // in progress is finished.
            if(renderThread != null)
            {
                renderThread.cancel();
            }
            repaint();
        }

        /**
         * Used to do the thumbnail rendering of the loaded pages
         */
        private void renderThumbnails(RenderThread rt)
        {
            // The document is reloaded from getPdfSource through a separate printer that gets
            // copies of the doc listeners, so rendering never touches the displayed page objects.
            // Pages are rendered in order until cancelled, with a repaint, a 10 ms pause and a GC
            // request every 10 pages. Any exception ends rendering silently.
            if(!rt.isCancelled()) repaint();
            try
            {
                AtPdfStreamPrinter sp = new AtPdfStreamPrinter();
                DocListener[] ds = null;
                if(streamPrinter != null)
                {
                    ds = streamPrinter.getDocListeners();
                }
                for(int i = 0; ds != null && i < ds.length; i++)
                {
                    sp.addDocListener(ds[i]);
                }

                Pageable pg = sp.getPageable(getPdfSource());

                AtStreamPdfPage[] pages = null;

                // Collect the pages of the stream into an array
                for (int i = 0; pg != null && i < pg.getNumberOfPages(); i++)
                {
                    if (pages == null)
                    {
                        pages = new AtStreamPdfPage[pg.getNumberOfPages()];
                    }

                    pages[i] = (AtStreamPdfPage)pg.getPrintable(i);

                }

                int y = AtPdfViewPane.this.thumbnailY;
                int count = 0;
                for(int n = 0; pages != null && !rt.isCancelled() && n < pages.length; n++)
                {
                    AtStreamPdfPage p = pages[n];

                    p.setRenderingReason("PageRenderingReasonThumbnailLoading");
                    BufferedImage image = renderPageThumbnail(p);
                    Rectangle bbox = new Rectangle(thumbnailX, y,
                        image.getWidth(), image.getHeight());
                    thumbnails[n] = new ThumbnailData(image, bbox, n);

                    // Default selects the currently active page
                    if(n == AtPdfViewPane.this.getDisplayedPageIndex())
                    {
                        thumbnails[n].selected = true;
                    }

                    y += (image.getHeight() + thumbnailMargin +
                        AtPdfViewPane.this.fontMetrics.getHeight() + thumbnailMargin);

                    count++;
                    if(count == 10)
                    {
                        if(!rt.isCancelled()) repaint();

                        // Reset count and allow garbage collection to free up
                        // memory now
                        count = 0;

                        try
                        {
                            Thread.sleep(10);
                            // Collect some memory
                            System.gc();
                        }
                        catch(Throwable e){}
                    }
                }
            }
            catch(Throwable t)
            {
            }
            if(!rt.isCancelled()) repaint();
            rt.cancel();
        }

        /**
         * Returns a blank thumbnail image for the given page
         */
        BufferedImage createBlankThumbnail(AtStreamPdfPage page)
        {
            // Check to see if it is wider or longer and define the page size
            // accordingly
            Rectangle2D.Float rect = page.getMediaBoxInfo().getPrintableArea();
            // A page wider than tall gets a 70 by 55 image, otherwise 55 by 70, filled white with
            // a black outline.
            BufferedImage bi = null;
            if(rect.width > rect.height)
            {
                bi = new BufferedImage(AtPdfViewPane.this.thumbnailHeight,
                        AtPdfViewPane.this.thumbnailWidth,
                        BufferedImage.TYPE_INT_RGB);
            }
            else
            {
                bi = new BufferedImage(AtPdfViewPane.this.thumbnailWidth,
                        AtPdfViewPane.this.thumbnailHeight,
                        BufferedImage.TYPE_INT_RGB);
            }
            Graphics g = bi.getGraphics();
            AtComponentUtil.applyAntiAlias(g);
            g.setColor(SystemColor.white);
            g.fillRect(0, 0, bi.getWidth(), bi.getHeight());
            g.setColor(SystemColor.black);
            g.drawRect(0, 0, bi.getWidth(), bi.getHeight());

            return bi;
        }

        /**
         * Returns the rendered thumbnail image of the given page
         */
        BufferedImage renderPageThumbnail(AtStreamPdfPage p)
        {
            // Render on a new instance of the page
            p = p.newInstance();

            // Check to see if it is wider or longer and define the page size
            // accordingly
            Rectangle2D.Float rect = p.getMediaBoxInfo().getPrintableArea();

            // Get a pageformat so we can set the size for custom render
            PageFormat pf = new PageFormat();
            // The page copy gets a portrait paper of thumbnailWidth by thumbnailHeight, fitted to
            // the printable area, while its image is transposed for landscape pages as in
            // createBlankThumbnail.
            pf.setOrientation(PageFormat.PORTRAIT);
            Paper paper = new Paper();
            paper.setSize(AtPdfViewPane.this.thumbnailWidth, AtPdfViewPane.this.thumbnailHeight);
            paper.setImageableArea(0, 0, AtPdfViewPane.this.thumbnailWidth, AtPdfViewPane.this.thumbnailHeight);

            BufferedImage bi = null;
            if(rect.width > rect.height)
            {
                bi = new BufferedImage(AtPdfViewPane.this.thumbnailHeight,
                        AtPdfViewPane.this.thumbnailWidth,
                        BufferedImage.TYPE_INT_RGB);
            }
            else
            {
                bi = new BufferedImage(AtPdfViewPane.this.thumbnailWidth,
                        AtPdfViewPane.this.thumbnailHeight,
                        BufferedImage.TYPE_INT_RGB);
            }

            pf.setPaper(paper);
            p.setPrinterPageFormat(pf);
            p.setFitToPrintableArea(true);

            // Fill the thumbnail white and draw the page onto it
            Graphics g = bi.getGraphics();
            g.setColor(SystemColor.white);
            g.fillRect(0, 0, bi.getWidth(), bi.getHeight());

            p.draw(g);

            return bi;
        }

        /**
         * Used to show which page is currently being viewed
         *
         * @param pageIndex of thumbnail to show selected when displayed
         */
        void selectThumbnail(int pageIndex)
        {
            // pageIndex must be below the thumbnail count. The panel is hidden while the flags
            // change and shown again at the end.
            if(pageIndex < 0)
            {
                return;
            }

            if(thumbnails == null || thumbnails.length == 0)
            {
                return;
            }

            if(AtPdfViewPane.this.thumbnailsView != null)
            {
                AtPdfViewPane.this.thumbnailsView.setVisible(false);
            }

            // First reset all thumbnail's select flag
            if(pageIndex >= 0)
            {
                for(int i = 0; thumbnails != null && i < thumbnails.length; i++)
                {
                    ThumbnailData td = thumbnails[i];
                    if(td != null)
                    {
                        td.selected = false;
                    }
                }
                // Then select the passed in pageIndex
                thumbnails[pageIndex].selected = true;

                // Scroll the viewport to show the page view if the view is not in
                // view of the thumbnail being selected
                Rectangle bbox = thumbnails[pageIndex].bbox;
                Rectangle viewRect = AtPdfViewPane.this.thumbnailsScroller.getViewport().getViewRect();
                // Example: with the viewport covering y 0 to 300, a 70-pixel thumbnail at y 400,
                // margin 5 and font height 13, the view moves to y 400+70+10+13-300 = 193, so the
                // label's bottom meets the viewport's bottom. Scrolling up leaves 10 pixels above
                // the box.
                if(!viewRect.contains(bbox))
                {
                    Point p = null;
                    if(bbox.y < viewRect.y)
                    {
                        // Scroll UP
                        p = new Point(bbox.x, bbox.y - (2 * thumbnailMargin));
                    }
                    else if(bbox.y + bbox.height > viewRect.y + viewRect.height)
                    {
                        // Scroll DOWN
                        p = new Point(bbox.x, bbox.y + bbox.height + (2 * thumbnailMargin) +
                            AtPdfViewPane.this.fontMetrics.getHeight() - viewRect.height);
                    }
                    else p = new Point(bbox.x, bbox.y);
                    AtPdfViewPane.this.thumbnailsScroller.getViewport().setViewPosition(p);
                }
            }

            if(AtPdfViewPane.this.thumbnailsView != null)
            {
                AtPdfViewPane.this.thumbnailsView.setVisible(true);
            }
        }

        /**
         * Refreshes the view
         */
        void refreshThumbnails()
        {
            // Does nothing when thumbnails are disabled. A render thread still running is not
            // cancelled here; stopCurrentLoading does that before each load.
            if(AtPdfViewPane.this.thumbnailsView != null)
            {
                layoutThumbnails();

                revalidate();
                
                // Select the currently displayed page
                AtPdfViewPane.this.thumbnailsView.selectThumbnail(
                    AtPdfViewPane.this.getDisplayedPageIndex());

                repaint();
            }
        }

        /**
         * Handles the Mouse Click Event to render the
         * selected thumbnail
         *
         * @param event MouseEvent for a thumbnail
         */
        void handleClick(MouseEvent event)
        {
            // The click hits the first thumbnail whose box contains it. A hit fires a thumbnail
            // selection action with the ThumbnailData as source, which viewer listeners may veto.
            // A click outside every box changes nothing.
            if(AtPdfViewPane.this.thumbnailsView != null)
            {
                AtPdfViewPane.this.thumbnailsView.setVisible(false);
            }

            Point p = event.getPoint();
            int index = -1;
            ThumbnailData td = null;
            for(int i = 0; thumbnails != null && i < thumbnails.length; i++)
            {
                ThumbnailData candidate = thumbnails[i];
                if(candidate != null && candidate.bbox != null && candidate.bbox.contains(p))
                {
                    index = i;
                    td = candidate;
                    break;
                }
            }

            // Fire the action event for the clicked thumbnail
            if(td != null)
            {
                try
                {
                    ActionEvent ae = new ActionEvent(td,
                                                 ActionEvent.ACTION_PERFORMED,
                                                 "thumbnailSelection");
                    AtPdfViewPane.this.fireViewerActions(ae);
                }
                catch(AtUserActionVetoException vetoException)
                {
                    // User Action is vetoed, so do not select
                    AtDebug.debug("User action is vetowed by: " +
                                    vetoException.getClass().getName());
                    return;
                }
            }

            if(index >= 0)
            {
                // Then select the passed in pageIndex
                for(int i = 0; thumbnails != null && i < thumbnails.length; i++)
                {
                    thumbnails[i].selected = false;
                }
                AtDebug.debug("selecting " + index);
                thumbnails[index].selected = true;
                showPageIndex(index);
            }

            if(AtPdfViewPane.this.thumbnailsView != null)
            {
                AtPdfViewPane.this.thumbnailsView.setVisible(true);
            }
        }

        /**
         * The selection highlight reaches 5 pixels beyond the left and top of the box and 8 to the
         * right, past the 3-pixel shadow. The page number is centered under the box: a box at x
         * 10, 55 wide, with a 12-pixel label starts the text at 10+27-6 = 31.
         */
        public void paintComponent(Graphics g)
        {
            super.paintComponent(g);
            Graphics2D g2d = (Graphics2D)g;
            AtComponentUtil.applyAntiAlias(g2d);

            // Now paint the thumbnails
            for(int i = 0; thumbnails != null && i < thumbnails.length; i++)
            {
                ThumbnailData td = thumbnails[i];
                if(td != null)
                {
                    if(td.selected)
                    {
                        g2d.setColor(AtPdfViewPane.this.thumbnailSelectionBackground);
                        g2d.fillRect( td.bbox.x - 5,
                                      td.bbox.y - 5,
                                      td.bbox.width + 5 + 8,
                                      td.bbox.height + 5 + thumbnailMargin + 3);
                    }
                    g2d.setColor(SystemColor.controlShadow.darker());
                    g2d.fillRect(td.bbox.x + 3, td.bbox.y + 3,
                                td.bbox.width, td.bbox.height);

                    g2d.setColor(SystemColor.white);
                    g2d.fillRect(td.bbox.x, td.bbox.y,
                                td.bbox.width, td.bbox.height);

                    g2d.setColor(SystemColor.darkGray);
                    g2d.drawRect(td.bbox.x, td.bbox.y,
                                td.bbox.width, td.bbox.height);

                    g2d.drawImage(td.icon, td.bbox.x, td.bbox.y,
                        td.bbox.width, td.bbox.height, this);

                    // Show the page no string below the rectangular image
                    // of the thumbnail
                    String str = String.valueOf(td.pageIndex +  1);

                    // Calculate the total width first to make sure it
                    // fits nicely and also reused for the selection
                    // string rectangle width
                    float width = AtPdfViewPane.this.fontMetrics.stringWidth(str);

                    // Height is the same for both
                    float height = AtPdfViewPane.this.fontMetrics.getHeight();

                    float labelX = td.bbox.x + ((td.bbox.width / 2) - width/2);
                    float labelY = td.bbox.y + td.bbox.height + AtPdfViewPane.this.thumbnailMargin +
                            ((AtPdfViewPane.this.fontMetrics.getHeight()/4)*3);

                    // Paint selected txt rectangle
                    if(td.selected)
                    {
                        Rectangle r = new Rectangle(
                            (int)(labelX - 5),
                            td.bbox.y + td.bbox.height + AtPdfViewPane.this.thumbnailMargin,
                            (int)(5 + width + 5), (int)height);

                        g2d.setColor(AtPdfViewPane.this.thumbnailSelectionBackground);
                        g2d.fill(r);
                    }

                    // Selected page numbers are drawn in white
                    if(td.selected)
                    {
                        g2d.setColor(SystemColor.white);
                    }
                    else
                    {
                        g2d.setColor(SystemColor.blue.darker().darker());
                    }

                    // Set the page no string font and draw the string
                    g2d.setFont(AtPdfViewPane.this.thumbnailPageNoFont);
                    g2d.drawString(str, (int)labelX, (int)labelY);
                }
            }
        }

        // Renders the thumbnails in the background until cancelled
        class RenderThread extends Thread
        {
            /**
             * volatile so that a cancel from the event thread is seen by the render thread without
             * locking.
             */
            private volatile boolean cancelled = false;

            public boolean isCancelled()
            {
                return cancelled;
            }

            public void cancel()
            {
                this.cancelled = true;
            }

            public void run()
            {
                renderThumbnails(this);
            }
        }
    }

	/**
	 * Help dialog whose text is rebuilt from the bundle sections on every call, in the order
	 * header, topics, tail.
	 */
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

	
	
	
	/**
	 * Renders the current page unrotated into an image at the current zoom. The panel is sized for
	 * the rotated page, and painting rotates the graphics about the panel's center.
	 */
	private class PagePreviewPanel extends JPanel {
		
		/**
		 * Added once to each side of the panel size, giving room for the shadow around the page.
		 */
		public static final int MARGIN = 20;
		
		protected AtStreamPdfPage page;
		protected BufferedImage image;
		protected Dimension pageSize = new Dimension();
		protected double scale = 1.0;
		
		protected boolean renderingEnabled = true;
		
		 /**
		  * Degrees, always a multiple of 90, unbounded, such as -270 or 450. stopCurrentLoading
		  * resets it to 0.
		  */
		 protected int rotation = 0;

		
		public PagePreviewPanel() {
		}
		
		
		public void setRotation(int rotation){
			this.rotation=rotation;
		}
		
		/**
		 * Example: a 612 by 792 area at zoom 0.5 gives 306 by 396; rotation 90 swaps that to 396
		 * by 306, and the margin makes it 416 by 326. rotation % 360 keeps the sign, so 450 and
		 * -90 both count as a quarter turn.
		 */
		private void applyPageSize(Rectangle2D.Float pageSize){
			double width = pageSize.width;
			double height = pageSize.height;
			
			width *= zoom;
			height *= zoom;
			
			int normalizedRotation=rotation%360;
			// a quarter turn swaps width and height
		    	if(normalizedRotation == 90 || normalizedRotation == 270 || normalizedRotation == -90 || normalizedRotation == -270){
		    		double tmpW = width;
		    		width = height;
		    		height = tmpW;
		    	}
			this.pageSize.width = (int) width + MARGIN;
			this.pageSize.height = (int) height + MARGIN;		
			
			setSize(this.pageSize);
			setPreferredSize(this.pageSize);
		}
		
		public Dimension getPreferredSize(){
			// Returns the live field, so a caller that changes it changes this panel's layout
			// size.
			return pageSize;
		}
		
		public AtStreamPdfPage getPage(){
			return page;
		}
		
		public BufferedImage getImage(){
			return image;
		}

		
		public void setPage(AtStreamPdfPage page) {
			// The page is rendered at the view zoom. Any failure, an out-of-memory error included,
			// is shown in an error dialog. A null page keeps the old image, but paintComponent
			// draws nothing while page is null.
			try{
				setVisible(false);
				this.page=page;    
				if(page != null){
					page.setRenderingReason("PageRenderingReasonViewing");
					Rectangle2D.Float mediaBox = AtPdfReadUtil.getPrintableArea(page.getMediaBoxInfo());			
					image = renderPageImage(page,mediaBox,-1f);
					applyPageSize(mediaBox);			
				}
				validate();       
				setVisible(true);
			}catch(Throwable e){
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
				System.gc();
			}
		}
		
		
		public void setImage(BufferedImage image){
			// The panel size is the image's pixel size times the current zoom, while
			// paintComponent draws the image at its own pixel size.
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
			// A positive zoomValue overrides the view zoom; setPage passes -1 to use it. Example:
			// 612 by 792 at 1.5 makes a 918 by 1188 image. A size that truncates to 0 makes
			// BufferedImage throw, which setPage catches.
			double scale=getZoom();
			if(zoomValue > 0){
				scale = zoomValue;
			}
			
			double imageWidth = mediaBox.getWidth();
			double imageHeight = mediaBox.getHeight();
			imageWidth *= scale;
			imageHeight *= scale;
			BufferedImage image = new BufferedImage((int) imageWidth, (int) imageHeight,BufferedImage.TYPE_INT_RGB);
			Graphics g = image.getGraphics();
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
		
		/**
		 * The image is not re-rendered; only the panel size is recomputed, since paintComponent
		 * applies the rotation.
		 */
		public void rotatePage(int direction,int pageRotation,boolean updateBuffers){
			if(page == null){
				return;
			}
			setVisible(false);		
			// With updateBuffers the turn is relative: CLOCKWISE adds 90 degrees and anything else
			// subtracts 90. Otherwise pageRotation is taken as an absolute angle. The sum is never
			// wrapped; applyPageSize and rotateGraphics take any multiple of 90.
			if(updateBuffers == true){
				if(direction == CLOCKWISE){
						rotation = rotation + 90 ;
				}else{
					rotation = rotation - 90;
				}
			}else{
				rotation = pageRotation;
			}
			Rectangle2D.Float mediaBox = AtPdfReadUtil.getPrintableArea(page.getMediaBoxInfo());
			applyPageSize(mediaBox);				
			repaint();
			setVisible(true);
		}
		
		public double getZoom() {
			return zoom;
		}


		/**
		 * changeZoom does not redraw. The page is redrawn when the ZoomComboListener, fired by the
		 * setSelectedItem in resetZoomSelection, sees a value that differs from its last accepted
		 * zoom and calls show.
		 */
		public void changeZoom(int zoomAction) {
			// zoomLimit keeps the overshooting value for the status message before zoom is
			// clamped. zoomMessage stays LIMIT_NORMAL unless a limit is crossed, and LIMIT_NORMAL
			// clears the message.
			double zoomLimit = 1.0;			
			int zoomMessage = LIMIT_NORMAL;
			if(zoomAction == ZOOMIN){
				zoom = zoom + getZoomPercentChange();
				if(zoom > maxZoom){
					zoomLimit = zoom;
					zoomMessage = LIMIT_MAXIMUM;
					zoom = maxZoom;
				}
			}else if(zoomAction == ZOOMOUT){
				zoom = zoom - getZoomPercentChange();
				if(zoom < minZoom){	
					zoomLimit = zoom;
					zoomMessage = LIMIT_MINIMUM;
					zoom = minZoom;
				}
			}else if(zoomAction == ZOOM_TO_NORMAL){			
				zoom = 1;
			}
			// The combo listener that resetZoomSelection fires clears the message, so the message
			// is shown after it.
			resetZoomSelection(zoom);
			showZoomMessage(zoomLimit,zoomMessage);
		}
		
		
		/**
		 * Example: one click above a 5.0 zoom gives 5.1, and the message reports 510 percent
		 * against the 500 percent limit, because getPercentStringFromZoom rounds 509.99 up.
		 */
		public void showZoomMessage(double zoomLimit,int zoomMessage){
			
			AtStatusCell statusCell = statusBar.statusPane.getStatusCellAt(0);

			
			if(zoomMessage == LIMIT_MAXIMUM){
				String currentZoom = getPercentStringFromZoom(zoomLimit);
				currentZoom = currentZoom + AtCommonResource.MESSAGE_RESOURCE.getText("PERCENT_CHAR");
				
				String maxLimitZoom = getPercentStringFromZoom(maxZoom);
				maxLimitZoom=maxLimitZoom + AtCommonResource.MESSAGE_RESOURCE.getText("PERCENT_CHAR");
				
				if(statusCell != null){
					statusCell.setNormalLabelColor(SystemColor.RED);
				}
				
				statusBar.setMessage(AtCommonResource.MESSAGE_RESOURCE.getText("Zoom_in")+" "+currentZoom+" "+AtCommonResource.MESSAGE_RESOURCE.getText("crossed_maximum_limit")+" "+maxLimitZoom);
		
			}else if(zoomMessage == LIMIT_MINIMUM){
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
		

		/**
		 * Rotation is applied before anything is drawn. The unrotated image is centered on the
		 * panel center and turned about that same point, so the page stays centered. Example: a
		 * 416 by 326 panel at rotation 90 places a 306 by 396 image at 55,-35, and it appears 396
		 * wide after turning.
		 */
		public void paintComponent(Graphics graphics){
			
			super.paintComponent(graphics);
			
			Graphics2D graphics2D = (Graphics2D)graphics;
			
			rotateGraphics(graphics2D);
			
			Dimension size = getSize();
			
			Color oldColor = graphics2D.getColor();
			
			int width = size.width;
			int height = size.height;
			
			if(page == null || image == null){
				return;
			}
			
			double minX=width/2-image.getWidth()/2;
			double minY=height/2-image.getHeight()/2;
			Rectangle rectangle = new Rectangle((int) minX, (int) minY, image.getWidth(), image.getHeight());
		
			// drop shadow behind the page
			graphics2D.setColor(SystemColor.black);
			graphics2D.fillRect(rectangle.x+3,rectangle.y+3, rectangle.width,rectangle.height);
			graphics2D.setColor(SystemColor.white);
			
			
			graphics2D.fillRect(rectangle.x, rectangle.y, rectangle.width, rectangle.height);

			graphics2D.setColor(SystemColor.black);
			graphics2D.drawRect(rectangle.x, rectangle.y, rectangle.width, rectangle.height);
			// Clipping to inside the border keeps the image from painting over the outline just
			// drawn.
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

    /**
     * Builds all buttons, menu items, toolbars, the location combo and the percent combo, and
     * registers them by command. Button and menu events go through one listener to the navigation
     * listeners, which in this pane is the single dispatcher.
     */
    private class PageInputPanel extends AtInsetsPanel {
        private Vector itemList = new Vector();
		/**
		 * pageCount only sets the print field's initial text; updatePageCountLabel rewrites it
		 * later.
		 */
		public PageInputPanel(int pageCount)  {
			super();
			itemList = new Vector();
			ActionListener al = new ActionListener() {
				public void actionPerformed(ActionEvent ae) {
					fireNavigationEvent(ae);
				}
			};
			setInsets(new Insets(0,3,0,3));
			
			// Each command gets a toolbar button and a menu item with the same action command, so
			// the dispatcher treats both alike.
			fitToWidthButton = createImageButton("FitToWidth",AtImageList.IMAGE_LIST.FIT_TO_WIDTH,al);
			fitToWidthButton.setToolTipText(AtCommonResource.MESSAGE_RESOURCE.getText("PDF_FIT_TO_WIDTH_TOOLTIP"));
			
			fitToWidthMenu = 	new JMenuItem(new MenuFocusAction(
									AtCommonResource.MESSAGE_RESOURCE.getText("PDF_FIT_TO_WIDTH_MENU"),
									AtCommonResource.MESSAGE_RESOURCE.getMnemonic("PDF_FIT_TO_WIDTH_MENU"),
									"FitToWidth", null, al));

			fitToHeightButton = createImageButton("FitToHeight",AtImageList.IMAGE_LIST.FIT_TO_HEIGHT,al);
			fitToHeightButton.setToolTipText(AtCommonResource.MESSAGE_RESOURCE.getText("PDF_FIT_TO_HEIGHT_TOOLTIP"));

			fitToHeightMenu = 	new JMenuItem(new MenuFocusAction(
									AtCommonResource.MESSAGE_RESOURCE.getText("PDF_FIT_TO_HEIGHT_MENU"),
									AtCommonResource.MESSAGE_RESOURCE.getMnemonic("PDF_FIT_TO_HEIGHT_MENU"),
									"FitToHeight", null, al));

			fitToPageButton = createImageButton(FIT_TO_PAGE,AtImageList.IMAGE_LIST.FIT_TO_PAGE,al);
			fitToPageButton.setToolTipText(AtCommonResource.MESSAGE_RESOURCE.getText("PDF_FIT_TO_PAGE_TOOLTIP"));

			fitToPageMenu = 	new JMenuItem(new MenuFocusAction(
									AtCommonResource.MESSAGE_RESOURCE.getText("PDF_FIT_TO_PAGE_MENU"),
									AtCommonResource.MESSAGE_RESOURCE.getMnemonic("PDF_FIT_TO_PAGE_MENU"),
									"fitToPage", null, al));

			rotateClockwiseButton = createImageButton("RotateClockwise",AtImageList.IMAGE_LIST.ROTATE_CLOCKWISE,al);
			rotateClockwiseButton.setToolTipText(AtCommonResource.MESSAGE_RESOURCE.getText("PDF_ROTATE_PAGE_CLOCKWISE_TOOLTIP"));
			
			rotateClockwiseMenu = 	new JMenuItem(new MenuFocusAction(
										AtCommonResource.MESSAGE_RESOURCE.getText("PDF_ROTATE_PAGE_CLOCKWISE_MENU"),
										AtCommonResource.MESSAGE_RESOURCE.getMnemonic("PDF_ROTATE_PAGE_CLOCKWISE_MENU"),
										"RotateClockwise", null, al));

			rotateAntiClockwiseButton = createImageButton("RotateAnticlockwise",AtImageList.IMAGE_LIST.ROTATE_ANTICLOCKWISE,al);
			rotateAntiClockwiseButton.setToolTipText(AtCommonResource.MESSAGE_RESOURCE.getText("PDF_ROTATE_PAGE_ANTICLOCKWISE_TOOLTIP"));
			
			rotateAnticlockwiseMenu = 	new JMenuItem(new MenuFocusAction(
											AtCommonResource.MESSAGE_RESOURCE.getText("PDF_ROTATE_PAGE_ANTICLOCKWISE_MENU"),
											AtCommonResource.MESSAGE_RESOURCE.getMnemonic("PDF_ROTATE_PAGE_ANTICLOCKWISE_MENU"),
											"RotateAnticlockwise", null, al));

			locationButton = createImageButton("PDF_URL_CMD",AtImageList.IMAGE_LIST.GO_LIGHT_GREEN,al);
			locationButton.setToolTipText(AtCommonResource.MESSAGE_RESOURCE.getText("PDF_PDF_OPEN_BUTTON_TOOLTIP"));
			
			locationMenuItem = 	new JMenuItem(new MenuFocusAction(
										AtCommonResource.MESSAGE_RESOURCE.getText("PDF_URL_LOAD_MENU"),
										AtCommonResource.MESSAGE_RESOURCE.getMnemonic("PDF_URL_LOAD_MENU"),
										"PDF_URL_CMD", null, al));

			editUrlListButton = createImageButton("EDIT_URL_LIST",AtImageList.IMAGE_LIST.EDIT_ICON,al);
			editUrlListButton.setToolTipText(AtCommonResource.MESSAGE_RESOURCE.getText("PDF_EDIT_URL_LIST_BUTTON_TOOLTIP"));

			editUrlListMenuItem = 	new JMenuItem(new MenuFocusAction(
										AtCommonResource.MESSAGE_RESOURCE.getText("PDF_EDIT_URL_LIST_MENU"),
										AtCommonResource.MESSAGE_RESOURCE.getMnemonic("PDF_EDIT_URL_LIST_MENU"),
										"EDIT_URL_LIST", null, al));


			
			pdfOpen = createImageButton("PDF_OEPN",AtImageList.IMAGE_LIST.OPEN_16,al);
			pdfOpen.setToolTipText(AtCommonResource.MESSAGE_RESOURCE.getText("PDF_PDF_OPEN_BUTTON_TOOLTIP"));
			
			pdfOpenMenuItem = 	new JMenuItem(new MenuFocusAction(
										AtCommonResource.MESSAGE_RESOURCE.getText("PDF_OPEN_PDF_MENU"),
										AtCommonResource.MESSAGE_RESOURCE.getMnemonic("PDF_OPEN_PDF_MENU"),
										"PDF_OEPN", null, al));

			thumbnails = createImageButton(THUMBNAILS_CMD,AtImageList.IMAGE_LIST.THUMBNAILS,al);
			thumbnails.setToolTipText(AtCommonResource.MESSAGE_RESOURCE.getText("PDF_ENABLE_DISABLE_SUMMARY_VIEW"));

			thumbnailsMenuItem = 	new JCheckBoxMenuItem(new MenuFocusAction(
											AtCommonResource.MESSAGE_RESOURCE.getText("PDF_THUMBNAILS_MENU"),
											AtCommonResource.MESSAGE_RESOURCE.getMnemonic("PDF_THUMBNAILS_MENU"),
											THUMBNAILS_CMD, null, al));
			// Starts ticked, matching leftTabVisible's default; showPages clears it when the saved
			// preferences hid the column.
			thumbnailsMenuItem.setSelected(true);

			next = createImageButton(NEXT_CMD,AtImageList.IMAGE_LIST.NEXT,al);
			next.setToolTipText(AtCommonResource.MESSAGE_RESOURCE.getText("PREVIEW_NEXT_BUTTON_TOOLTIP"));

			nextMenuItem = 	new JMenuItem(new MenuFocusAction(
										AtCommonResource.MESSAGE_RESOURCE.getText("PDF_NEXT_MENU"),
										AtCommonResource.MESSAGE_RESOURCE.getMnemonic("PDF_NEXT_MENU"),
										NEXT_CMD, null, al));

			previous = createImageButton(PREVIOUS_CMD,AtImageList.IMAGE_LIST.PREVIOUS,al);
			previous.setToolTipText(AtCommonResource.MESSAGE_RESOURCE.getText("PREVIEW_PREVIOUS_BUTTON_TOOLTIP"));

			previousMenuItem = 	new JMenuItem(new MenuFocusAction(
										AtCommonResource.MESSAGE_RESOURCE.getText("PDF_PREVIOUS_MENU"),
										AtCommonResource.MESSAGE_RESOURCE.getMnemonic("PDF_PREVIOUS_MENU"),
										PREVIOUS_CMD, null, al));

			zoomin = createImageButton(ZOOMIN_CMD,AtImageList.IMAGE_LIST.ZOOMIN,al);
			zoomin.setToolTipText(AtCommonResource.MESSAGE_RESOURCE.getText("ZOOM_IN_TOOLTIP"));
			zoominMenuItem = 	new JMenuItem(new MenuFocusAction(
										AtCommonResource.MESSAGE_RESOURCE.getText("PDF_ZOOMIN_MENU"),
										AtCommonResource.MESSAGE_RESOURCE.getMnemonic("PDF_ZOOMIN_MENU"),
										ZOOMIN_CMD, null, al));


			zoomout = createImageButton(ZOOMOUT_CMD,AtImageList.IMAGE_LIST.ZOOMOUT,al);
			zoomout.setToolTipText(AtCommonResource.MESSAGE_RESOURCE.getText("ZOOM_OUT_TOOLTIP"));
			zoomoutMenuItem = 	new JMenuItem(new MenuFocusAction(
										AtCommonResource.MESSAGE_RESOURCE.getText("PDF_ZOOMOUT_MENU"),
										AtCommonResource.MESSAGE_RESOURCE.getMnemonic("PDF_ZOOMOUT_MENU"),
										ZOOMOUT_CMD, null, al));

			go = createImageButton(GO_CMD,AtImageList.IMAGE_LIST.GO,al);
			go.setToolTipText(AtCommonResource.MESSAGE_RESOURCE.getText("PREVIEW_GO_BUTTON_TOOLTIP"));
			goToPageMenuItem = 	new JMenuItem(new MenuFocusAction(
										AtCommonResource.MESSAGE_RESOURCE.getText("PDF_GO_TO_PAGE_MENU"),
										AtCommonResource.MESSAGE_RESOURCE.getMnemonic("PDF_GO_TO_PAGE_MENU"),
										GO_CMD, null, al));

			fullScreen = createImageButton(FULL_SCREEN_CMD,AtImageList.IMAGE_LIST.FULL_SCREEN,al);
			fullScreen.setToolTipText(AtCommonResource.MESSAGE_RESOURCE.getText("PREVIEW__TO_NORMAL"));

			fullScreenMenuItem = 	new JMenuItem(new MenuFocusAction(
										AtCommonResource.MESSAGE_RESOURCE.getText("PDF_FULL_SCREEN_MENU"),
										AtCommonResource.MESSAGE_RESOURCE.getMnemonic("PDF_FULL_SCREEN_MENU"),
										FULL_SCREEN_CMD, null, al));

			print = createImageButton(PRINT_CMD,AtImageList.IMAGE_LIST.PRINT,al);
			print.setToolTipText(AtCommonResource.MESSAGE_RESOURCE.getText("PREVIEW_PRINT_BUTTON_TOOLTIP"));

			printMenuItem = 	new JMenuItem(new MenuFocusAction(
										AtCommonResource.MESSAGE_RESOURCE.getText("PDF_PRINT_MENU"),
										AtCommonResource.MESSAGE_RESOURCE.getMnemonic("PDF_PRINT_MENU"),
										PRINT_CMD, null, al));

			pdf = createImageButton(PDF_CMD, AtImageList.IMAGE_LIST.PDF,al);
			pdf.setToolTipText(AtCommonResource.MESSAGE_RESOURCE.getText("SAVE_AS_PDF"));
			pdfMenuItem = 	new JMenuItem(new MenuFocusAction(
										AtCommonResource.MESSAGE_RESOURCE.getText("PDF_SAVE_AS_PDF_MENU"),
										AtCommonResource.MESSAGE_RESOURCE.getMnemonic("PDF_SAVE_AS_PDF_MENU"),
										PDF_CMD, null, al));

			png = createImageButton(PNG_CMD,AtImageList.IMAGE_LIST.PNG,al);
			png.setToolTipText(AtCommonResource.MESSAGE_RESOURCE.getText("PDF_SAVE_PAGE_AS_PNG"));
			pngMenuItem = 	new JMenuItem(new MenuFocusAction(
										AtCommonResource.MESSAGE_RESOURCE.getText("PDF_SAVE_AS_PNG_MENU"),
										AtCommonResource.MESSAGE_RESOURCE.getMnemonic("PDF_SAVE_AS_PNG_MENU"),
										PNG_CMD, null, al));

			jpeg = createImageButton(JPEG_CMD,AtImageList.IMAGE_LIST.JPEG,al);
			jpeg.setToolTipText(AtCommonResource.MESSAGE_RESOURCE.getText("PDF_SAVE_PAGE_AS_JPEG"));
			jpegMenuItem = 	new JMenuItem(new MenuFocusAction(
										AtCommonResource.MESSAGE_RESOURCE.getText("PDF_SAVE_AS_JPEG_MENU"),
										AtCommonResource.MESSAGE_RESOURCE.getMnemonic("PDF_SAVE_AS_JPEG_MENU"),
										JPEG_CMD, null, al));

			help = createImageButton(HELP_CMD,AtImageList.IMAGE_LIST.HELP,al);
			help.setToolTipText(AtCommonResource.MESSAGE_RESOURCE.getText("HELP_TOOLTIP"));

			helpMenuItem = 	new JMenuItem(new MenuFocusAction(
										AtCommonResource.MESSAGE_RESOURCE.getText("PDF_HELP_MENU_ITEM"),
										AtCommonResource.MESSAGE_RESOURCE.getMnemonic("PDF_HELP_MENU"),
										HELP_CMD, null, al));
			
			aboutMenuItem = 	new JMenuItem(new MenuFocusAction(
										AtCommonResource.MESSAGE_RESOURCE.getText("PDF_HELP_ABOUT"),
										AtCommonResource.MESSAGE_RESOURCE.getMnemonic("PDF_HELP_ABOUT"),
										"AboutSmartJPrint", null, al));


			close = createImageButton(CLOSE_CMD,AtImageList.IMAGE_LIST.CLOSE_X,al);
			close.setToolTipText(AtCommonResource.MESSAGE_RESOURCE.getText("CLOSE_TOOLTIP"));
			
			closeMenuItem = 	new JMenuItem(new MenuFocusAction(
										AtCommonResource.MESSAGE_RESOURCE.getText("PDF_CLOSE_MENU"),
										AtCommonResource.MESSAGE_RESOURCE.getMnemonic("PDF_CLOSE_MENU"),
										CLOSE_CMD, null, al));

			fileMenu = 		new JMenu(AtCommonResource.MESSAGE_RESOURCE.getText("PDF_FILE_MENU"));
			fileMenu.setMnemonic(AtCommonResource.MESSAGE_RESOURCE.getMnemonic("PDF_FILE_MENU"));
			viewMenu =		new JMenu(AtCommonResource.MESSAGE_RESOURCE.getText("PDF_VIEW_MENU"));
			viewMenu.setMnemonic(AtCommonResource.MESSAGE_RESOURCE.getMnemonic("PDF_VIEW_MENU"));
			helpMenu = 		new JMenu(AtCommonResource.MESSAGE_RESOURCE.getText("PDF_HELP_MENU"));
			helpMenu.setMnemonic(AtCommonResource.MESSAGE_RESOURCE.getMnemonic("PDF_HELP_MENU"));

			menuBar			= new JMenuBar();

			menuBar.add(fileMenu);
			menuBar.add(viewMenu);
			menuBar.add(helpMenu);

			fileMenu.add(pdfOpenMenuItem);
			fileMenu.add(locationMenuItem);
			fileMenu.addSeparator();
			fileMenu.add(editUrlListMenuItem);
			fileMenu.addSeparator();
			fileMenu.add(printMenuItem);
			fileMenu.addSeparator();
			fileMenu.add(pdfMenuItem);
			fileMenu.add(pngMenuItem);
			fileMenu.add(jpegMenuItem);
			fileMenu.addSeparator();
			fileMenu.add(closeMenuItem);

			viewMenu.add(thumbnailsMenuItem);
			viewMenu.addSeparator();
			viewMenu.add(previousMenuItem);
			viewMenu.add(nextMenuItem);
			viewMenu.addSeparator();
			viewMenu.add(rotateClockwiseMenu);
			viewMenu.add(rotateAnticlockwiseMenu);
			viewMenu.add(fitToWidthMenu);
			viewMenu.add(fitToHeightMenu);
			viewMenu.add(fitToPageMenu);
			viewMenu.addSeparator();
			viewMenu.add(goToPageMenuItem);
			viewMenu.addSeparator();
			viewMenu.add(zoominMenuItem);
			viewMenu.add(zoomoutMenuItem);
			viewMenu.add(fullScreenMenuItem);

			helpMenu.add(helpMenuItem);
			helpMenu.add(aboutMenuItem);
			
			percentCombo = new JComboBox(percentValues);
			// Editable so users can type a value; typed text reaches ZoomComboListener as a plain
			// string rather than a KeyValueObject.
			percentCombo.setEditable(true);
			percentCombo.setToolTipText(AtCommonResource.MESSAGE_RESOURCE.getText("Select_or_type_the_required_zoom_in_percent"));
			percentCombo.setActionCommand("zoomChangeCmd");
			ZoomComboListener zoomComboListener = new ZoomComboListener();
			percentCombo.addActionListener(zoomComboListener);
			
			// Maps each command to its toolbar button for later lookup by command.
			actionMap.put("FitToWidth"     	, fitToWidthButton);
			actionMap.put(FIT_TO_HEIGHT     , fitToHeightButton);
			actionMap.put(FIT_TO_PAGE     , fitToPageButton);
			actionMap.put("RotateClockwise" , rotateClockwiseButton);
			actionMap.put("RotateAnticlockwise", rotateAntiClockwiseButton);
			actionMap.put("PDF_URL_CMD"     	, locationButton);
			actionMap.put("EDIT_URL_LIST"     , editUrlListButton);
			actionMap.put(PREVIOUS_CMD		, previous);
			actionMap.put(NEXT_CMD			, next);
			actionMap.put(ZOOMIN_CMD		, zoomin);
			actionMap.put(ZOOMOUT_CMD		, zoomout);
			actionMap.put(GO_CMD			, go);
			actionMap.put(FULL_SCREEN_CMD	, fullScreen);
			actionMap.put(PRINT_CMD			, print);
			actionMap.put(PDF_CMD			, pdf);
			actionMap.put(PNG_CMD			, png);
			actionMap.put(JPEG_CMD			, jpeg);
			actionMap.put(HELP_CMD			, help);
			actionMap.put(CLOSE_CMD			, close);
			actionMap.put("PDF_OEPN"			, pdfOpen);
			actionMap.put(THUMBNAILS_CMD	, thumbnails);

			menuItemsByCommand.put(FIT_TO_HEIGHT     , fitToHeightMenu);
			menuItemsByCommand.put("FitToWidth"     , fitToWidthMenu);
			menuItemsByCommand.put(FIT_TO_PAGE     , fitToPageMenu);
			menuItemsByCommand.put("RotateClockwise"   , rotateClockwiseMenu);
			menuItemsByCommand.put("RotateAnticlockwise", rotateAnticlockwiseMenu);
			menuItemsByCommand.put("PDF_URL_CMD"     	, locationMenuItem);
			menuItemsByCommand.put("EDIT_URL_LIST"     , editUrlListMenuItem);
			menuItemsByCommand.put(PREVIOUS_CMD		, previousMenuItem);
			menuItemsByCommand.put(NEXT_CMD			, nextMenuItem);
			menuItemsByCommand.put(ZOOMIN_CMD		, zoominMenuItem);
			menuItemsByCommand.put(ZOOMOUT_CMD		, zoomoutMenuItem);
			menuItemsByCommand.put(GO_CMD			, goToPageMenuItem);
			menuItemsByCommand.put(FULL_SCREEN_CMD	, fullScreenMenuItem);
			menuItemsByCommand.put(PRINT_CMD		, printMenuItem);
			menuItemsByCommand.put(PDF_CMD			, pdfMenuItem);
			menuItemsByCommand.put(PNG_CMD			, pngMenuItem);
			menuItemsByCommand.put(JPEG_CMD			, jpegMenuItem);
			menuItemsByCommand.put(HELP_CMD			, helpMenuItem);
			menuItemsByCommand.put("AboutSmartJPrint"		, aboutMenuItem);
			menuItemsByCommand.put(CLOSE_CMD		, closeMenuItem);
			menuItemsByCommand.put("PDF_OEPN"			, pdfOpenMenuItem);
			menuItemsByCommand.put(THUMBNAILS_CMD	, thumbnailsMenuItem);

//			the location combo is created only once
			if (locationCombo == null) {
				locationCombo = new LocationComboBox(
						comboModel,
						al, "PDF_URL_CMD");
				locationCombo.setToolTipText(AtCommonResource.MESSAGE_RESOURCE.getText("PDF_PDF_OPEN_REMOTE_TOOLTIP"));
			}
			pageField = new JTextField(3);
			pageField.setDocument(new AtIntegerTypeDocument());
			printField = new JTextField(6);
			printField.setText(AtCommonResource.MESSAGE_RESOURCE.getText("PDF_ONE_DASH")+pageCount);

			// Toolbars here do not float and use gap-free flow layouts; the matte borders draw
			// one-pixel separators in a darker shade of the bar's background.
			fileToolBar = new JToolBar();
			fileToolBar.setLayout(new FlowLayout(FlowLayout.LEADING,0,0));
			fileToolBar.setFloatable(false);
			fileToolBar.setBorder(BorderFactory.createMatteBorder(0,0,0,1,fileToolBar.getBackground().darker()));

			fileToolBar.add(pdfOpen);
			fileToolBar.add(editUrlListButton);
			thumbnailsBar = new JToolBar(AtCommonResource.MESSAGE_RESOURCE.getText("THUMBNAILS_CMD"));
			thumbnailsBar.setLayout(new FlowLayout(FlowLayout.LEADING,0,0));
			thumbnailsBar.setFloatable(false);

			thumbnailsBar.add(thumbnails);

			browseBar = new JToolBar(AtCommonResource.MESSAGE_RESOURCE.getText("Browse"));
			browseBar.setLayout(new FlowLayout(FlowLayout.LEADING,0,0));
			browseBar.setFloatable(false);
			browseBar.setBorder(BorderFactory.createMatteBorder(0,1,0,1,browseBar.getBackground().darker()));

			browseBar.add(previous);
			browseBar.add(next);

			pageBar = new JToolBar(AtCommonResource.MESSAGE_RESOURCE.getText("Page"));
			pageBar.setLayout(new FlowLayout(FlowLayout.LEADING,0,0));
			pageBar.setFloatable(false);
			pageBar.setBorder(BorderFactory.createMatteBorder(0,1,0,1,pageBar.getBackground().darker()));

			pageBar.add(pageField);
			pageBar.add(go);

			printBar = new JToolBar(AtCommonResource.MESSAGE_RESOURCE.getText("Print"));
			printBar.setLayout(new FlowLayout(FlowLayout.LEADING,0,0));
			printBar.setFloatable(false);
			printBar.setBorder(BorderFactory.createMatteBorder(0,1,0,1,printBar.getBackground().darker()));

			printBar.add(printField);
			printBar.add(print);
			printBar.add(pdf);
			printBar.add(png);
			printBar.add(jpeg);
			rotateBar = new JToolBar(AtCommonResource.MESSAGE_RESOURCE.getText("PDF_RotatePage"));
			rotateBar.setLayout(new FlowLayout(FlowLayout.LEADING,0,0));
			rotateBar.setFloatable(false);
			rotateBar.setBorder(BorderFactory.createMatteBorder(0,0,0,1,rotateBar.getBackground().darker()));
			
			rotateBar.add(rotateClockwiseButton);
			rotateBar.add(rotateAntiClockwiseButton);
			rotateBar.add(fitToWidthButton);
			rotateBar.add(fitToHeightButton);
			rotateBar.add(fitToPageButton);
			
			zoomBar = new JToolBar(AtCommonResource.MESSAGE_RESOURCE.getText("Zoom"));
			zoomBar.setLayout(new FlowLayout(FlowLayout.LEADING,0,0));
			zoomBar.setFloatable(false);
			zoomBar.setBorder(BorderFactory.createMatteBorder(0,0,0,1,zoomBar.getBackground().darker()));

			zoomBar.add(zoomout);
			zoomBar.add(zoomin);
			zoomBar.add(percentCombo);
			zoomBar.add(fullScreen);

			// The label and the go button keep their preferred widths; only the combo, with
			// weightx 1, takes extra width.
			locationBar = new JToolBar(AtCommonResource.MESSAGE_RESOURCE.getText("PDF_ADDRESS"));
			GridBagLayout gbl = new GridBagLayout();
			locationBar.setLayout(gbl);
			locationBar.setFloatable(false);
			JLabel addrLbl = new JLabel(AtCommonResource.MESSAGE_RESOURCE.getText("PDF_ADDRESS"));
			locationBar.add(addrLbl,
				new GridBagConstraints(0,0,1,1,0,1,GridBagConstraints.NORTHEAST,GridBagConstraints.BOTH,new Insets(0,2,2,2),0,0));
			locationBar.add(locationCombo,
				new GridBagConstraints(1,0,1,1,1,1,GridBagConstraints.NORTHEAST,GridBagConstraints.BOTH,new Insets(0,0,2,2),0,0));
			locationBar.add(locationButton,
				new GridBagConstraints(2,0,1,1,0,1,GridBagConstraints.NORTHEAST,GridBagConstraints.BOTH,new Insets(0,0,2,2),0,0));

			// The 10-pixel horizontal gap separates the toolbar groups.
			AtInsetsPanel toolPane = new AtInsetsPanel(new FlowLayout(FlowLayout.LEADING,10,0));
			toolPane.setInsets(new Insets(2,2,2,2));
			
			toolPane.add(thumbnailsBar);
			toolPane.add(browseBar);
			toolPane.add(pageBar);
			toolPane.add(printBar);
			toolPane.add(rotateBar);
			toolPane.add(zoomBar);
			toolPane.add(help);

			JPanel toolBarRow = new JPanel(new FlowLayout(FlowLayout.LEADING,0,0));
			toolBarRow.add(fileToolBar);
			toolBarRow.add(toolPane);

			// Wrapping in a second FlowLayout panel keeps toolBarRow at its preferred size. Placed
			// directly in BorderLayout.NORTH it would be stretched to the full width.
			JPanel toolBarRowWrapper = new JPanel(new FlowLayout(FlowLayout.LEADING,0,0));
			toolBarRowWrapper.add(toolBarRow);

			// The toolbar row sits above the location bar inside this panel, which showPages wraps
			// and places at the top of the pane.
			setLayout(new BorderLayout(1,1));
			add(toolBarRowWrapper, BorderLayout.NORTH);
			add(locationBar, BorderLayout.CENTER);


//			bind the print and page fields to their commands
			new EnterKeyBinding(al,printField,PRINT_CMD);
			new EnterKeyBinding(al,pageField,GO_CMD);
		}

        public void refresh() {
        }

        public JMenuBar getMenuBar() {
            return menuBar;
        }

        String getLocationText() {
            // Reads the editor item, which holds typed text that has not been selected yet.
            String text = locationCombo.getEditor().getItem().toString();
            if(text==null){
            	text="";
            }
            return text;
        }

        void setLocationText(String itemText) {
            // Selecting fires itemStateChanged, so a valid URL passed here is also added to the
            // history.
            locationCombo.setSelectedItem(itemText);
        }

        protected String extractPercentDigits(String percentText) {
            // Keeps every digit wherever it appears: "150%" gives 150 and "12a5" gives 125. Text
            // without digits gives 100.
            StringBuffer percentTextBuff = new StringBuffer();
            for (int i = 0; percentText != null
                    && i < percentText.length(); ++i) {
                char c = percentText.charAt(i);
                if (Character.isDigit(c)) {
                    percentTextBuff.append(c);
                }
            }
            
            String digits = percentTextBuff.toString();
            if(digits == null || digits.equals("")){
            	digits = "100";
            }
            return digits;
        }

        /**
		 * It creates the UI image buttons and associates a listener with them.
		 *
		 * @return An image button for use.
		 */
        private AtImageCellWidget createImageButton(String actionCommand, ImageIcon image, ActionListener listener) {
        	AtImageCellWidget button = new AtImageCellWidget(image);
        	// The action command lets one listener tell the buttons apart.
        	button.setActionCommand(actionCommand);
        	button.setFocusEnabled(true);
        	button.setFont(this.getFont());
            button.addActionListener(listener);
            return button;
        }

        void addNavigationListener(ActionListener listener) {
            // A listener already present is not added again; listeners are called in the order
            // they were added.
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
            // Example: index 2 of a 10-page document shows 3, the page-of text, then 10; index -1
            // shows 0.
            String pageNumber = String.valueOf(index + 1);
            pageNumber += pageOf;
            pageNumber += String.valueOf(getPageCount());
            statusBar.setPageInfo(pageNumber);
        }

        void showPageCountStatus(int pageCount) {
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

        int getPageFieldNumber() {
            // Empty text is replaced by the bundle's PDF_ZERO text before parsing. Numbers beyond
            // int range throw NumberFormatException.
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

        class ZoomComboListener implements ActionListener {
            /**
             * Starts at 1.0 to match the zoom of a fresh pane; only accepted values replace it.
             */
            double lastZoom = 1.0D;

            public void actionPerformed(ActionEvent actionEvent) {
                double zoom = 1.0d;
                int zoomMessage = LIMIT_NORMAL;

                try{
                	fireViewerActions(actionEvent);
            	}catch(AtUserActionVetoException e){
                    AtDebug.debug("User action is vetowed by: "+e.getClass().getName());
                    
					// Action is vetoed.
                    return;
				}

                JComboBox combo = (JComboBox) actionEvent.getSource();
                Object item = combo.getSelectedItem();
                
				// A list choice, or the item that resetZoomSelection selects, carries a percent
				// value. If it equals the last accepted zoom the event is ignored, which ends the
				// round trip after a redraw.
				if (item instanceof KeyValueObject) {
					KeyValueObject keyValobj=(KeyValueObject) item;
					double comboZoom=keyValobj.getValue();
					zoom=comboZoom/100.0d;
					if(zoom==lastZoom)return;
				}else{
					String itemString = item.toString();
					//See if its combo zoom, which always ends with the percent character
					//for corresponding locality.
					int index = itemString.lastIndexOf(AtCommonResource.MESSAGE_RESOURCE.getText("PERCENT_CHAR").charAt(0));
					// Examples: "150%" is cut before the percent character and gives 1.5; "75
					// percent" has no percent character and keeps its leading digits, 0.75; "abc"
					// gives 100 and so 1.0.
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
					zoom=Float.parseFloat(itemString)/100.0d;
				}

				// Both limits are checked in turn, so a value above the maximum ends with
				// LIMIT_MAXIMUM even if it is also below the minimum.
				if (zoom < minZoom) {
                    zoomMessage = LIMIT_MINIMUM;
                }
                if (zoom > maxZoom) {
                    zoomMessage = LIMIT_MAXIMUM;
                }
                // An accepted value becomes the zoom and the displayed page is redrawn at it. A
                // rejected one, such as 600 percent against a 500 percent maximum, shows the limit
                // message, resets the combo to the current zoom and keeps lastZoom.
                if (zoomMessage == LIMIT_NORMAL) {
                    AtPdfViewPane.this.zoom = zoom;
                    lastZoom = AtPdfViewPane.this.zoom;
                    pageView.changeZoom(ZOOM_FROM_COMBO);
                    int actPage=getDisplayedPageIndex();
                    parentPane.show(actPage);
                    if (thumbnailsView != null)
                    	thumbnailsView.selectThumbnail(actPage);
                } else {
                    pageView.showZoomMessage(zoom, zoomMessage);
                    resetZoomSelection(AtPdfViewPane.this.zoom);
                    AtPdfViewPane.this.zoom = lastZoom;
                }
            }
        }

        /**
         * Action for menu items that keeps name, mnemonic, command and icon. The go-to-page and
         * location items only move focus into their field and select its text; every other item
         * forwards to the delegate.
         */
        public class MenuFocusAction extends AbstractAction {
            ActionListener delegate;

            public MenuFocusAction(String name, char mnemonic, String actionCommand, ImageIcon icon, ActionListener delegate) {
                super();
                this.delegate = delegate;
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
            /**
             * Each export dialog is created on first use and reused, keeping the user's last
             * choices.
             */
            ImageOutputSetupDialog pngOutputDialog = null;
			ImageOutputSetupDialog jpegOutputDialog = null;
            private final static int PNG_FORMAT=1;
            private final static int JPEG_FORMAT=2;

            /**
             * Without end-user mode, the default printer and format are used with fit-to-page and
             * collation on. In end-user mode the dialog offers only all pages with copies locked,
             * and cancelling returns. A failure setting the service is logged and the job keeps
             * its own service.
             */
            void printAllPages(final AtStreamPdfPage[] pages, boolean isEndUserMode, int defaultNumCopies) {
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
                    printDialog.setCopiesEnabled(false);
                    printDialog.setRangeSelectionType(AtPdfPrintDialog.ALL_PAGES);
                    printDialog.setRange(getPageCount());
                    printDialog.setCollate(collated);
                    printDialog.setFitToPage(true);
                    printDialog.setPrintAllPagesEnabled(true);
                    printDialog.setRangeSelectionType(AtPdfPrintDialog.ALL_PAGES);
                    printDialog.setPrintCurrentPageEnabled(false);
                    printDialog.setPrintRangeOfPagesEnabled(false);

                    AtComponentUtil.centerOnContainer(oWin, printDialog);
                    printDialog.setVisible(true);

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

                PrinterJob job = PrinterJob.getPrinterJob();
                try{
                	job.setPrintService(selPrintService);
                }catch(Throwable t){
                	AtDebug.debug(t);
                }
                PageFormat printPageFormat = defaultPageFormat;
                printPageFormat = job.validatePage(printPageFormat);

                AtDebug.debug("fullPageFormat="+defaultPageFormat.getImageableX()+", "+defaultPageFormat.getImageableY()+", "+defaultPageFormat.getWidth()+", "+defaultPageFormat.getHeight());
                AtDebug.debug("validatedPageFormat="+printPageFormat.getPaper().getImageableX()+printPageFormat.getPaper().getImageableY()+printPageFormat.getPaper().getWidth()+printPageFormat.getPaper().getHeight());

            	Book book=new DocPageable();

                for(int i=0;pages!=null && i<pages.length ;i++){
                	AtStreamPdfPage page=pages[i].newInstance();
                	PageFormat validatedPageFormat=AtComponentUtil.getClonedPageFormat(printPageFormat);
                	page.setPrinterPageFormat(validatedPageFormat);
                	page.setFitToPrintableArea(fitToPage);
            		book.append(page,validatedPageFormat);
                }

                // The collated copies are built from one book holding each page once, using
                // defaultNumCopies.
                book=AtPdfReadUtil.createCollatedCopiesForPrint(book, collated, defaultNumCopies);

                try {
                    job.setPageable(book);
                } catch (Throwable t) {
            		String msg = AtCommonResource.MESSAGE_RESOURCE.getText("PRINT_SERVICE_SET_ERR_MSG");
                    JOptionPane.showMessageDialog(AtPdfViewPane.this.parentPane, msg, AtCommonResource.MESSAGE_RESOURCE.getText("Error"), JOptionPane.ERROR_MESSAGE);
                    return;
                }

				try {
                    job.setJobName(getDocumentName());

                    int pageCount = book.getNumberOfPages();
                    
					AtPdfReadUtil.setRenderingReasonforPages(book,"PageRenderingReasonPrinting");

					DocEvent docEvent=new DocEvent(null, 21, pageCount,
							job.getPrintService());
					streamPrinter.notifyEvent(docEvent);

                    job.print();

					docEvent=new DocEvent(null, 22, pageCount,
							job.getPrintService());
					streamPrinter.notifyEvent(docEvent);

				} catch (Throwable t) {
                    JOptionPane.showMessageDialog(AtPdfViewPane.this.parentPane, t.getMessage(), AtCommonResource.MESSAGE_RESOURCE.getText("Error"), JOptionPane.ERROR_MESSAGE);
                    return;
                }
            }

            /**
             * Returns without a document. The displayed-page mode writes one file with the chosen
             * name. The interval mode takes pages from the print field and the all-pages mode
             * takes every page; both write numbered files.
             */
            void exportAsPng() {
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
	                int outputMode = locOutputDialog.getOuputMode();

	                if(outputMode==ImageOutputSetupDialog.DISPLAYED_PAGE){
			            try{
			            	//set reason while exporting
			            	AtStreamPdfPage actPage=getDisplayedPage();
			            	if(actPage!=null){
			   	    			actPage.setRenderingReason("PageRenderingReasonDataConversion");
			            	}
			            	// getDisplayedPage is called again here, and any failure while saving
			            	// is logged and shown in an error message.
			            	AtPdfConverter.saveAsPNG(getDisplayedPage(), fileName);
		            	}catch(Throwable t){
			            	AtDebug.debug(t);
			            	JOptionPane.showMessageDialog(AtPdfViewPane.this.parentPane, t.getMessage(), AtCommonResource.MESSAGE_RESOURCE.getText("Error"), JOptionPane.ERROR_MESSAGE);
		            	}
		            }else if(outputMode==ImageOutputSetupDialog.PAGE_INTERVAL){
                    	Vector pageVector=parsePageNumbers(pages);
                    	if(pageVector==null){
                    		return;
                    	}
                    	Vector actPageSet=new Vector();
                        for(int i=0;i<pageVector.size();i++){
                        	int pageNo=((Integer) pageVector.get(i)).intValue();
                        	// Page numbers outside 1 to the page count are skipped silently.
                        	if(pageNo<=pages.length && pageNo>0){
                            	AtStreamPdfPage actPage=pages[pageNo-1];
			   	    			if(actPage!=null){
			   	    				actPage.setRenderingReason("PageRenderingReasonDataConversion");
			   	    			}
                        		actPageSet.add(actPage);
                        	}
                        }
                        // Files are numbered by position in the exported list, not by page number:
                        // pages 3 and 5 with the name out.png become out1.png and out2.png.
                        String baseName=getFileBaseName(fileName);
                        String directory = getFileDirectory(fileName);
                        String fileExtension=getFileExtension(fileName);
                        if(fileExtension==null){
                        	fileExtension=extension;
                        }
                        exportPages(actPageSet, directory, baseName, fileExtension, PNG_FORMAT);
	                }else  if(outputMode==ImageOutputSetupDialog.ALL_PAGES){
                    	Vector actPageSet=new Vector();
                        for(int i=0;pages!=null && i<pages.length;i++){
                        	actPageSet.add(pages[i]);
                        }
                        String baseName=getFileBaseName(fileName);
                        String directory = getFileDirectory(fileName);
                        String fileExtension=getFileExtension(fileName);
                        if(fileExtension==null){
                        	fileExtension=extension;
                        }
                        exportPages(actPageSet, directory, baseName, fileExtension, PNG_FORMAT);
	                }
                }else{
		            locOutputDialog.setVisible(false);
                }
            }

            /**
             * Same flow as the PNG export, with JPEG output at quality 1.0.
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
	                int outputMode = locOutputDialog.getOuputMode();

	                if(outputMode==ImageOutputSetupDialog.DISPLAYED_PAGE){
			            try{
			            	//set reason while exporting
			            	AtStreamPdfPage actPage=getDisplayedPage();
			            	if(actPage!=null){
			   	    			actPage.setRenderingReason("PageRenderingReasonDataConversion");
			            	}
			 
			            	AtPdfConverter.saveAsJPEG(getDisplayedPage(), fileName, 1.0F);
		            	}catch(Throwable t){
			            	AtDebug.debug(t);
			            	JOptionPane.showMessageDialog(AtPdfViewPane.this.parentPane, t.getMessage(), AtCommonResource.MESSAGE_RESOURCE.getText("Error"), JOptionPane.ERROR_MESSAGE);
		            	}
		            }else if(outputMode==ImageOutputSetupDialog.PAGE_INTERVAL){
                    	Vector pageVector=parsePageNumbers(pages);
                    	if(pageVector==null){
                    		return;
                    	}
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
                        String directory = getFileDirectory(fileName);
                        String fileExtension=getFileExtension(fileName);
                        if(fileExtension==null){
                        	fileExtension=extension;
                        }
                        exportPages(actPageSet, directory, baseName, fileExtension, JPEG_FORMAT);
	                }else  if(outputMode==ImageOutputSetupDialog.ALL_PAGES){
                    	Vector actPageSet=new Vector();
                        for(int i=0;pages!=null && i<pages.length;i++){
                        	actPageSet.add(pages[i]);
                        }
                        String baseName=getFileBaseName(fileName);
                        String directory = getFileDirectory(fileName);
                        String fileExtension=getFileExtension(fileName);
                        if(fileExtension==null){
                        	fileExtension=extension;
                        }
                        exportPages(actPageSet, directory, baseName, fileExtension, JPEG_FORMAT);
	                }
                }else{
		            locOutputDialog.setVisible(false);
                }
            }

            String getFileBaseName(String selectedFile){
            	// Example: a path ending in scan.png gives scan. With no dot, or a dot only in a
            	// directory name, substring throws and the bundle's fallback name is returned.
            	try{
                    String fileSeparator = System.getProperty("file.separator");
                	int dotIndex = selectedFile.lastIndexOf('.');
	                int slashIndex = selectedFile.lastIndexOf(fileSeparator);
            		return selectedFile.substring(slashIndex+1, dotIndex);
            	}catch(Throwable t){
            		return AtCommonResource.MESSAGE_RESOURCE.getText("PDF_smartjprint"); 
            	}
            }

            String getFileExtension(String selectedFile){
            	// The text after the last dot: a.b.png gives png. With no dot the whole name comes
            	// back; null is returned only when the call throws.
            	try{
                	int dotIndex = selectedFile.lastIndexOf('.');
            		return selectedFile.substring(dotIndex+1);
            	}catch(Throwable t){
            		return null; 
            	}
            }

            String getFileDirectory(String selectedFile){
            	// The text before the last separator. With no separator, substring throws and an
            	// empty string is returned.
            	try{
                    String fileSeparator = System.getProperty("file.separator");
	                int slashIndex = selectedFile.lastIndexOf(fileSeparator);
            		return selectedFile.substring(0, slashIndex); 
            	}catch(Throwable t){
            		return ""; 
            	}
            }

     void exportPages(Vector pageList,String folder,String fileName,String fileFormat,int format){
     
                
                // The first failure stops the remaining pages and shows one error message; files
                // already written stay on disk.
                AtStreamPdfPage[] pages = new AtStreamPdfPage[pageList.size()];
   		        for(int i=0;pageList!=null && i<pageList.size();i++){
     				pages[i] = (AtStreamPdfPage)pageList.get(i);
     			}
     
     
     			String separator = System.getProperty("file.separator");
     			try{
     				for (int i=0;pages!=null && i<pages.length;i++){
           				String fileNameofPage_i = folder + separator +
           				fileName + (i+1)+ "."+fileFormat;
           				if(format == JPEG_FORMAT){
           				   float quality = 1.0f;
             			   AtPdfConverter.saveAsJPEG(pages[i], fileNameofPage_i,quality);
           				}else if (format == PNG_FORMAT){
           				   AtPdfConverter.saveAsPNG(pages[i],fileNameofPage_i);   
           				}
        			}
     			}catch(Throwable e){
       				AtDebug.debug(e);
       				JOptionPane.showMessageDialog(AtPdfViewPane.this.parentPane, e.getMessage(), AtCommonResource.MESSAGE_RESOURCE.getText("Error"), JOptionPane.ERROR_MESSAGE);
                }
         		
     }


      void saveDocument(ActionEvent event,Component parent){
		   
		    
		    // The whole source is read into memory before the save target is chosen, in 40 KB
		    // chunks for URL and file sources. A read failure is wrapped in a RuntimeException and
		    // thrown to the dispatcher.
		    if(pages == null || pages.length==0)
		          return;
		    
    		// grab the file bytes before the chosen file is opened, so a failed read leaves it as it was
    		byte[] dataSet = null;
       			// A URL source is read from the URL, a file from the file, and bytes are taken as
       			// held in memory. Any other type throws.
       			if(getInputType()== SOURCE_URL){
       			   	
       				//read bytes from url
        			try{
        				java.io.InputStream in = pdfUrl.openStream();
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
           				throw new RuntimeException(e);
        			}
       			}
       			else if (getInputType()== SOURCE_FILE){
       			  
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
            			throw new RuntimeException(e);
        			}
       			}

       			else if (getInputType()==SOURCE_BYTES){
       				dataSet = pdfBytes;
       			}
       			else{
         			throw new RuntimeException("Unknown PDF input type " + getInputType());
       			}

              
    

			// A cancelled chooser, a refused overwrite or an open failure returns null and nothing
			// is written.
			OutputStream out = openOutputFile(parent,AtCommonResource.MESSAGE_RESOURCE.getText("PDF_PDF_FILTER"),AtCommonResource.MESSAGE_RESOURCE.getText("PDF_PDF_DOCUMENTS"));
		    if (out ==null)
				return;

       			//write the data bytes into the outputstream, which is closed even when writing fails
       			try(OutputStream written = out){
           			written.write(dataSet,0,dataSet.length);
       			}catch(Throwable e){
         			throw new RuntimeException(e);
       			}
       		
       		
       		
       		AtDebug.debug("PDF document is produced for viewing.");
       	


		}

       
  		void gotoInputPage(ActionEvent event){
  			// Example: with 10 pages, typing 25 shows the last page and rewrites the field to 10;
  			// typing 0 shows the first page but leaves the field unchanged.
  			if(pages == null || pages.length==0)
  				return;
  			int pageToShowIndex = insetsPanel.getPageFieldNumber() -1;
  			AtDebug.debug("page index to show: " +pageToShowIndex + ", pages.length=" + pages.length);
			if(pageToShowIndex>=pages.length){
			   	pageToShowIndex = pages.length -1;
			   	insetsPanel.setPageFieldNumber(pageToShowIndex + 1);
			}else if(pageToShowIndex<0){
				pageToShowIndex = 0;
			}
 			showPageIndex(pageToShowIndex);
			if(thumbnailsView!=null)
				thumbnailsView.selectThumbnail(getDisplayedPageIndex());
                           
 		}


       Vector parsePageNumbers(AtStreamPdfPage[] pages){
            // Example: "1-3, 5, 12" on a 10-page document gives 1, 2, 3, 5. Duplicates and order
            // are kept as typed, and an empty field gives an empty list. Text with letters shows
            // an error and returns null; other stray characters make parseInt throw.
            String pgNums =insetsPanel.getPrintFieldText();
           	if(containsLetter(pgNums)){
    			JOptionPane.showMessageDialog(parentPane,AtCommonResource.MESSAGE_RESOURCE.getText("STRING_HAS_ILLEGAL_CHARS"),AtCommonResource.MESSAGE_RESOURCE.getText("Error"),JOptionPane.ERROR_MESSAGE);
      			return null;
   			}
           


           	String pageNumbersText = getPrintFieldTextNoSpaces();

		    java.util.Vector pageToPrint = new java.util.Vector();

            StringTokenizer tokens = new StringTokenizer(pageNumbersText,",");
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

			int rangeStart = 1;
            int rangeEnd = pages.length;

			Vector rangeNumbers = new Vector();

    		for(int i=0;i<pageToPrint.size();i++){
    			Integer num = (Integer)pageToPrint.get(i);
    			if(num.intValue()>=rangeStart && num.intValue()<=rangeEnd){
        			rangeNumbers.add(num);
    			}
    		}

            return rangeNumbers;

       }
        
  		/**
  		 * The loaded check uses the pane's pages, while pages are taken from the array passed in.
  		 * The dialog returns one-based numbers, hence the minus one.
  		 */
  		void printRangeFromDialog(AtStreamPdfPage[] pages){

	   		//check that pages are loaded
	   		if (AtPdfViewPane.this.pages == null){
	   			AtDebug.debug("null pages can not be printed.");
			   	return ;

       		}

       		//create a print job's details and print the document
       		
	   		if(!showPrintDialog())
	     		return;  //user cancels print
	   
        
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
          		pjob.setPrintService(printDrv);
       		}catch(Throwable e){
       		
       		    AtDebug.debug(e);
       		
       		}
       	
       		PageFormat validatedPageFormat=pjob.validatePage(fullPageFormat);
       	
       
       		AtDebug.debug("fullPageFormat=" + fullPageFormat.getImageableX() +", " + fullPageFormat.getImageableY() +", "+  fullPageFormat.getWidth() +", " +  fullPageFormat.getHeight());
       		AtDebug.debug("validatedPageFormat=" + validatedPageFormat.getPaper().getImageableX() +
       		validatedPageFormat.getPaper().getImageableY() +
       		validatedPageFormat.getPaper().getWidth() + 
       		validatedPageFormat.getPaper().getHeight());
	  		java.awt.print.Book book = new DocPageable();
       		for(int i=0;i<pageNumbs.length;i++){
          		// Each page is copied at zoom 1.0 with its own cloned format, so the displayed
          		// page keeps its view settings.
          		AtStreamPdfPage page_i = pages[pageNumbs[i]-1].newInstance();
          		page_i.getMediaBoxInfo().setZoom(1.0);
          		PageFormat fullAvailablePageFormat_i = AtComponentUtil.getClonedPageFormat(validatedPageFormat);
          		page_i.setPrinterPageFormat(fullAvailablePageFormat_i);
          		page_i.setFitToPrintableArea(fitToPage);
          		page_i.setRenderingReason("PageRenderingReasonPrinting");
          		book.append(page_i,fullAvailablePageFormat_i);
       		}
       
       
       		boolean collate  = printDialog.isCollate();
       		int numberOfCopies = printDialog.getCopies();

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

        
        /**
         * Appends the extension when the path does not contain it: report becomes report, a dot,
         * then fileExtensions[0]. An existing file needs a Yes to be overwritten. The caller owns
         * the returned stream and must close it, as saveDocument does.
         */
        OutputStream openOutputFile(Component parent,String filterDescription,String filterText){
		  

    		File outFile = chooseFile();
       		if(outFile == null)
           		return  null;
           
           
           
		    String path = outFile.toString();
       		if (path!=null && path.lastIndexOf(("."+fileExtensions[0]))<0){
       	   		path = path + "."+fileExtensions[0];
       		}
       
		     outFile = new File(path);
       
       		String filename = AtCommonResource.MESSAGE_RESOURCE.getText("A_FILE_NAME");
       		String isAlreadyExisting = AtCommonResource.MESSAGE_RESOURCE.getText("IS_ALREADY_EXISTING");
       		String doYouWantToOverwriteIt = AtCommonResource.MESSAGE_RESOURCE.getText("DO_YOU_WANT_TO_OVERWRITE_IT");
       		String confirm = AtCommonResource.MESSAGE_RESOURCE.getText("CONFIRM");
       			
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

		  
		  
		  return out;
		  
		  
	
    
       	}
        
        
        }
    }


    /**
     * Bookmark pages are one-based, so a bookmark on 5 shows page index 4. A bookmark for the page
     * already displayed only fires the viewer action. Clicking the root selects the previous
     * bookmark again, since the root has no page.
     */
    class BookmarkSelectionListener implements TreeSelectionListener{

    		DefaultMutableTreeNode previousNode;
    		public void valueChanged(TreeSelectionEvent e){
        		//take out the selected item
        		JTree tree = (JTree)e.getSource();
        		
        		DefaultMutableTreeNode node =
                  (DefaultMutableTreeNode)tree.getLastSelectedPathComponent();
        		//check the root node object -- tree page
        		TreeNode root = (TreeNode)tree.getModel().getRoot();
        		// The reselection fires this listener again for the previous node, whose page is
        		// already shown, so no navigation happens.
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

          		// Viewer listeners may veto before the cursor changes or any page is shown.
          		if(data!=null){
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
           			previousNode= node;
      
           			String pg = data.getPageNo();
           			// An empty or missing page string is logged and nothing is shown; a
           			// non-numeric one throws NumberFormatException out of the listener.
           			if(pg !=null && pg.length()>0){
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
           			setCursor(java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.DEFAULT_CURSOR));
       			}
       			else{
       				setCursor(java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.DEFAULT_CURSOR));

       			}

    		}
    }


}
