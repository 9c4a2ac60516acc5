package com.selnorio.pdfprint;
import com.selnorio.common.KeyValueObject;
import com.selnorio.common.OnLoadProperty;
import com.selnorio.swing.AtFileChooser;
import com.selnorio.swing.AtImageCellWidget;
import com.selnorio.swing.StatusBarControl;
import com.selnorio.utils.AtCommonResource;
import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Rectangle;
import java.awt.event.ComponentListener;
import java.io.File;
import java.net.URL;
import java.util.Hashtable;
import java.util.Vector;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * Swing panel that holds the PDF page view, a left tab pane for page thumbnails and bookmarks,
 * toolbars and menus. Most public setters below only show or hide one of these widgets.
 */
public class AtPdfViewPane extends JPanel {

    /**
     * The chooser reads the outer fileExtensions when it is built, so fileExtensions must be set
     * before an instance is created. The filter label and button text come from the message
     * resource.
     */
    private class PdfFileChooser extends AtFileChooser {
        public PdfFileChooser(File initialDir) {
            super(initialDir, AtCommonResource.MESSAGE_RESOURCE.getText("PDF_PDF_DOCUMENTS"), AtCommonResource.MESSAGE_RESOURCE.getText("PDF_SELECT"), AtCommonResource.MESSAGE_RESOURCE.getMnemonic("PDF_SELECT"), AtCommonResource.MESSAGE_RESOURCE.getText("PDF_SELECT_PDF_FILE"), AtPdfViewPane.this.fileExtensions, AtCommonResource.MESSAGE_RESOURCE.getText("PDF_PDF_DOCUMENTS"), false);
        }

        /**
         * Exposes the inherited fileChooser so callers can adjust the underlying JFileChooser
         * directly.
         */
        public JFileChooser getFileChooser() {
            return this.fileChooser;
        }
    }

    private static final String PROPERTIES_FILE_NAME = ".smartjprint_properties";
    private static final String PDF_URL_KEY = "PdfUrl";
    private static final String WINDOW_BOUNDS_KEY = "WindowBounds";
    private static final String THUMBNAILS_VISIBLE_KEY = "ThumbnailsVisible";
    private static final String LAST_OPENED_DIRECTORY_KEY = "LastOpenedDirectory";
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
     * These command strings come from the message resource, so their values depend on the locale.
     * Match action commands against these constants, never against literal text.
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
    public static final String ABOUT_CMD = "AboutSmartJPrint";
    public static final String CLOSE_CMD = AtCommonResource.MESSAGE_RESOURCE.getText("CLOSE");
    public static final String BOOKMARK_SELECTION_CMD = "bookmarkSelection";
    public static final String THUMBNAIL_SELECTION_CMD = "thumbnailSelection";
    /**
     * The _BUTTON names repeat the literal _CMD values above, so either name matches the same
     * action command.
     */
    public static final String FIT_TO_WIDTH_BUTTON = "FitToWidth";
    public static final String FIT_TO_HEIGHT = "FitToHeight";
    public static final String FIT_TO_PAGE = "fitToPage";
    public static final String OTATE_PAGE_CLOCKWISE_BUTTON = "RotateClockwise";
    public static final String ROTATE_PAGE_ANTICLOCKWISE_BUTTON = "RotateAnticlockwise";
    public static final String URL_ACTION_BUTTON = "PDF_URL_CMD";
    public static final String EDIT_URL_LIST_BUTTON = "EDIT_URL_LIST";
    public static final String OPEN_PDF_BUTTON = "PDF_OEPN";
    /**
     * These aliases copy static fields that are computed when the class initializes. Statics
     * initialize in textual order, so the aliases must stay below the fields they copy, or they
     * would read null.
     */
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
    /**
     * Holds the same value as FULL_SCREEN_CMD, so it matches the full-screen command.
     */
    public static final String ZOOM_NORMAL_BUTTON = AtPdfViewPane.FULL_SCREEN_CMD;
    public static final String HELP_BUTTON = AtPdfViewPane.HELP_CMD;
    public static final String ABOUT_MENU = "AboutSmartJPrint";
    public static final String BOOKMARK_SELECTION = "bookmarkSelection";
    public static final String THUMBNAIL_SELECTION = "thumbnailSelection";
    /**
     * Rotation, zoom and limit codes are separate sets whose values overlap. For example,
     * CLOCKWISE, ZOOMIN and LIMIT_MAXIMUM are all 1. A code only has meaning together with the
     * kind of operation it goes with.
     */
    public static final int CLOCKWISE = 1;
    public static final int ANTICLOCKWISE = 2;
    public static final int ZOOMIN = 1;
    public static final int ZOOMOUT = 2;
    public static final int ZOOM_TO_NORMAL = 3;
    public static final int ZOOM_FROM_COMBO = 4;
    public static final int ZOOM_EXTERNAL = 5;
    public static final int LIMIT_MAXIMUM = 1;
    public static final int LIMIT_MINIMUM = 2;
    public static final int LIMIT_NORMAL = 5;
    private AtPdfStreamPrinter streamPrinter;
    private AtStreamPdfPage[] pages;
    private int currentPageIndex = 0;
    private PageInputPanel insetsPanel;
    private ActionSet navigator = new ActionSet();
    private Container parentContainer;
    protected JLabel pageNo;
    private boolean leftTabVisible = true;
    // divider location remembered while the left pane is hidden
    private int currentPage = -1;
    protected PdfPageView pageView;
    protected JScrollPane pageScroller;
    protected ThumbnailsPanel thumbnailsView;
    protected JSplitPane splitPane;
    protected JScrollPane thumbnailsScroller;
    protected int splitLocation = 110;
    protected Dimension size = new Dimension(780, 500);
    protected LocationComboBox locationCombo;
    protected StatusBarControl statusBar;
    /**
     * 1 is JTabbedPane.TOP, so the tabs sit above their content.
     */
    protected JTabbedPane leftTab = new JTabbedPane(1);
    protected JSplitPane bookmarkSplitPane;
    protected JScrollPane bookmarkScroller;
    protected JTree bookmarkTree;
    protected JScrollPane customTreeScroller;
    protected JTree customTree;
    /**
     * Padded with a space on each side so it can be placed straight between two numbers. For
     * example, "3" + pageOf + "10" needs no further spacing.
     */
    protected String pageOf = new StringBuffer().append(" ")
            .append(AtCommonResource.MESSAGE_RESOURCE.getText("PAGE_OF")).append(" ").toString();
    protected boolean restoreUserPreferences = true;
    protected double minZoom;
    protected double maxZoom;
    protected double zoom;
    protected double zoomPercentChange;
    private Vector urlList;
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
     * All OnLoad flags default to true. The rotation defaults are 90 for clockwise and -90 for
     * anticlockwise; the sign gives the direction.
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
    public static final OnLoadProperty PROPERTY_ON_LOAD_ROTATION_CLOCKWISE = new OnLoadProperty("OnLoad_RotationClockwise",
            new Integer(90));
    public static final OnLoadProperty PROPERTY_ON_LOAD_ROTATION_ANTI_CLOCKWISE = new OnLoadProperty("OnLoad_RotationAntiClockwise",
            new Integer(-90));
    protected final Vector onLoadProperties;
    protected KeyValueObject[] percentValues;
    private Hashtable propertyMap;
    private Hashtable lookupMap;
    private ComponentListener viewResizeListener;
    protected boolean fitPageToWidthOnViewResize;
    protected boolean fitPageToHeightOnViewResize;
    protected boolean fitPageToWindowOnViewResize;
    private boolean documentOpen;
    protected AtPdfPrintDialog printDialog;
    /**
     * Static, so every pane loaded by the same class loader shares this one dialog.
     */
    private static AtPdfPrintDialog sharedPrintDialog;
    protected boolean enableThumbnailsLoading;
    private boolean thumbnailsLoaded;
    private JPanel mainPanel;
    boolean pageViewCreated;
    private Cursor waitCursor;
    private Cursor defaultCursor;
    private Cursor handCursor;
    private boolean isBusy;
    private boolean isClosing;
    private DefaultComboBoxModel comboModel;
    private Rectangle windowBounds;
    private Boolean thumbnailsVisible;
    private String urlText;
    boolean isActionListenerAdded;
    protected Vector pdfActionListeners;
    private static final int SOURCE_FILE = 1;
    private static final int SOURCE_URL = 2;
    private static final int SOURCE_BYTES = 3;
    private File pdfFile;
    private URL pdfUrl;
    private byte[] pdfBytes;
    private int sourceType;
    private PdfFileChooser fileChooser;
    private String[] fileExtensions;
    private String documentName;
    private AtPdfViewPane ownerPane;
    protected int thumbnailX;
    protected int thumbnailY;
    protected int thumbnailMargin;
    protected int thumbnailWidth;
    protected int thumbnailHeight;
    protected Font thumbnailPageNoFont;
    protected Color thumbnailSelectionBackground;
    private FontMetrics fontMetrics;

    /**
     * Does nothing while the thumbnails view has not been created yet.
     */
    public void setThumbnailSelectionIndex(int selectIndex) {
        if (this.thumbnailsView != null) {
            this.thumbnailsView.selectThumbnail(selectIndex);
        }
    }

    /**
     * Only invalidates, so the change appears on the next validation of the enclosing container.
     */
    public void setLocationComboVisible(boolean value) {
        this.locationCombo.setVisible(value);
        this.locationCombo.invalidate();
    }

    /**
     * Replaces the whole tree model rather than editing the old one. Expanding row 0 opens the
     * root so the first level of bookmarks is visible at once.
     */
    public void setBookmark(DefaultMutableTreeNode root) {
        DefaultTreeModel defaultTreeModel = new DefaultTreeModel(root);
        this.bookmarkTree.setModel(defaultTreeModel);
        this.bookmarkTree.expandRow(0);
        this.bookmarkTree.updateUI();
    }

    public JTree getBookmarkTree() {
        return this.bookmarkTree;
    }

    /**
     * Hiding sets the divider width to 0, so no drag handle is left, and saves the divider
     * position in currentPage. Showing puts that position back. If the pane is shown before it was
     * ever hidden, currentPage is still -1. JSplitPane treats a negative location as a reset to
     * the left component's preferred size.
     */
    public void setLeftUtilityPaneVisible(boolean isVisible) {
        this.leftTab.setVisible(isVisible);
        this.leftTab.revalidate();
        if (isVisible) {
            this.splitPane.setDividerSize(3);
            this.splitPane.setDividerLocation(this.currentPage);
            this.splitPane.invalidate();
            return;
        }
        this.splitPane.setDividerSize(0);
        this.currentPage = this.splitPane.getDividerLocation();
    }

    /**
     * Tabs are removed by position, not by component. Hiding removes whatever tab is at index 0,
     * which is the pages tab only while it is first. Showing appends at the end, so after a hide
     * and show the pages tab is last and index 0 holds the bookmarks tab. Hiding with no tabs left
     * throws IndexOutOfBoundsException, and showing twice adds the same scroller twice.
     */
    public void setPagesPaneVisible(boolean isVisible) {
        if (!isVisible) {
            this.leftTab.removeTabAt(0);
            this.leftTab.revalidate();
            return;
        }
        this.leftTab.addTab(AtCommonResource.MESSAGE_RESOURCE.getText("PDF_PAGES"), this.thumbnailsScroller);
        this.leftTab.revalidate();
    }

    /**
     * Removes the tab at index 1, so at least two tabs must exist or JTabbedPane throws
     * IndexOutOfBoundsException. Because showing appends at the end, the bookmarks tab is at index
     * 1 only while the tab order is still pages, then bookmarks.
     */
    public void setBookmarkPaneVisible(boolean isVisible) {
        if (!isVisible) {
            this.leftTab.removeTabAt(1);
            this.leftTab.revalidate();
            return;
        }
        this.leftTab.addTab(AtCommonResource.MESSAGE_RESOURCE.getText("PDF_BOOKMARKS"), this.bookmarkSplitPane);
        this.leftTab.revalidate();
    }

    /**
     * Each setter from here on toggles one widget, then revalidates so its toolbar or menu lays
     * out again without leaving a gap. The widget field must already be assigned, or the call
     * throws NullPointerException.
     */
    public void setLocationBarGoButtonVisible(boolean isVisible) {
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
        this.pdf.setVisible(false);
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

    /**
     * Unlike the neighbouring setters this only invalidates. The toolbar is laid out again on the
     * next validation of its container, not straight away.
     */
    public void setFileToolbarVisible(boolean isVisible) {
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
}
