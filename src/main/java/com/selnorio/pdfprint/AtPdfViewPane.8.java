package com.selnorio.pdfprint;
import com.selnorio.common.KeyValueObject;
import com.selnorio.resource.AtImageList;
import com.selnorio.swing.AtImageCellWidget;
import com.selnorio.swing.AtInsetsPanel;
import com.selnorio.swing.AtIntegerTypeDocument;
import com.selnorio.utils.AtCommonResource;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;
import java.util.Vector;
import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToolBar;

/**
 * Defines GUI constituents of the PDF view pane.
 */
public class AtPdfViewPane extends JPanel {

	/**
	 * Every command string is the localized text for its resource key, and the same string serves
	 * as the action command, the button name and the key in both lookup tables. If two keys
	 * resolved to the same text, those commands could no longer be told apart, and the later table
	 * entry would replace the earlier one.
	 */
	public static final String THUMBNAILS_CMD = 	AtCommonResource.MESSAGE_RESOURCE.getText("THUMBNAILS_CMD");
	public static final String NEXT_CMD = 			AtCommonResource.MESSAGE_RESOURCE.getText("Next");
	public static final String PREVIOUS_CMD = 		AtCommonResource.MESSAGE_RESOURCE.getText("Previous");
	public static final String GO_CMD = 			AtCommonResource.MESSAGE_RESOURCE.getText("Go");
	public static final String ZOOMIN_CMD = 		AtCommonResource.MESSAGE_RESOURCE.getText("Zoomin");
	public static final String ZOOMOUT_CMD = 		AtCommonResource.MESSAGE_RESOURCE.getText("Zoomout");
	public static final String FULL_SCREEN_CMD = 	AtCommonResource.MESSAGE_RESOURCE.getText("FULL_SCREEN");
	public static final String PRINT_CMD = 			AtCommonResource.MESSAGE_RESOURCE.getText("Print");
	public static final String PDF_CMD = 			AtCommonResource.MESSAGE_RESOURCE.getText("PDF");
	public static final String PNG_CMD = 			AtCommonResource.MESSAGE_RESOURCE.getText("PDF_PNG");
	public static final String JPEG_CMD = 			AtCommonResource.MESSAGE_RESOURCE.getText("PDF_JPEG");
	public static final String HELP_CMD = 			AtCommonResource.MESSAGE_RESOURCE.getText("HELP");
	public static final String CLOSE_CMD = 			AtCommonResource.MESSAGE_RESOURCE.getText("CLOSE");

	/**
	 * These must match the literals used when building the buttons and menu items, and comparison
	 * is case sensitive. FIT_TO_PAGE begins with a lower-case f, unlike the other commands.
	 */
	public static final String FIT_TO_HEIGHT     	= "FitToHeight";
	public static final String FIT_TO_PAGE     		= "fitToPage";
	public static final int ZOOMIN = 1;
	public static final int ZOOMOUT = 2;

	private Container				container;

//	components
	protected LocationComboBox		locationCombo;
	/**
	 * These stay null until a PageInputPanel is built. Each new panel assigns fresh components to
	 * them, replacing the ones from any earlier panel.
	 */
	protected AtImageCellWidget 	locationButton;
	protected AtImageCellWidget 	editUrlListButton;
	protected AtImageCellWidget 	pdfOpen;
	protected AtImageCellWidget 	thumbnails;
	protected AtImageCellWidget 	next;
	protected AtImageCellWidget 	previous;
	protected AtImageCellWidget 	zoomin;
	protected AtImageCellWidget 	zoomout;
	protected AtImageCellWidget 	go;
	protected AtImageCellWidget 	fullScreen;
	protected AtImageCellWidget 	print;
	protected AtImageCellWidget 	pdf;
	protected AtImageCellWidget 	png;
	protected AtImageCellWidget 	jpeg;
	protected AtImageCellWidget 	help;
	protected AtImageCellWidget 	close;
	protected AtImageCellWidget 	rotateClockwiseButton;
	protected AtImageCellWidget 	rotateAntiClockwiseButton;
	protected AtImageCellWidget 	fitToWidthButton;
	protected AtImageCellWidget 	fitToHeightButton;
	protected AtImageCellWidget 	fitToPageButton;
	
	protected JMenuBar				menuBar;
	protected JMenu					fileMenu;
	protected JMenu					viewMenu;
	protected JMenu					helpMenu;
	protected JMenuItem 			fitToWidthMenu;
	protected JMenuItem 			fitToHeightMenu;
	protected JMenuItem 			fitToPageMenu;
	protected JMenuItem				rotateClockwiseMenu;
	protected JMenuItem				rotateAnticlockwiseMenu;
	protected JMenuItem				locationMenuItem;
	protected JMenuItem				pdfOpenMenuItem;
	protected JMenuItem				thumbnailsMenuItem;
	protected JMenuItem				nextMenuItem;
	protected JMenuItem				previousMenuItem;
	protected JMenuItem				zoominMenuItem;
	protected JMenuItem				zoomoutMenuItem;
	protected JMenuItem				goToPageMenuItem;
	protected JMenuItem				fullScreenMenuItem;
	protected JMenuItem				printMenuItem;
	protected JMenuItem				pdfMenuItem;
	protected JMenuItem				pngMenuItem;
	protected JMenuItem				jpegMenuItem;
	protected JMenuItem				helpMenuItem;
	protected JMenuItem				aboutMenuItem;
	protected JMenuItem				closeMenuItem;
	protected JMenuItem				editUrlListMenuItem;


	protected JTextField 			pageField;
	protected JTextField 			printField;

	protected JToolBar				locationBar;
	protected JToolBar				fileToolBar;
	protected JToolBar				thumbnailsBar;
	protected JToolBar				browseBar;
	protected JToolBar				zoomBar;
	protected JToolBar				pageBar;
	protected JToolBar				printBar;
	protected JToolBar				rotateBar;
	protected JComboBox 			percentCombo;
	protected KeyValueObject		percentValues[];
	/**
	 * Both tables are filled from inside the PageInputPanel constructor, so they must exist before
	 * that panel is created. Hashtable.put throws NullPointerException on a null key or value, so
	 * every command text and component stored in them must be non-null.
	 */
	private Hashtable				actionMap;
	private Hashtable				menuItemsByCommand;
	private boolean					initialized;
	private DefaultComboBoxModel	comboModel;

	

	/**
	 * Builds every button, menu item and toolbar for the outer pane and stores them in the outer
	 * fields. It then lays the toolbars out on this panel itself, not on the outer pane.
	 */
	private class PageInputPanel extends AtInsetsPanel {
		private Vector itemList;
		/**
		 * pageCount is used only to fill the default print range. For a 12-page document the print
		 * field shows the resource prefix followed by 12.
		 */
		public PageInputPanel(int pageCount)  {
			super();
			itemList = new Vector();
			// One listener serves every button, menu item, the location combo and both Enter
			// bindings. They are told apart only by the action command passed to
			// fireNavigationEvent.
			ActionListener al = new ActionListener() {
				public void actionPerformed(ActionEvent ae) {
					fireNavigationEvent(ae);
				}
			};
			// Adds 3 pixels of padding on the left and right and none above or below.
			setInsets(new Insets(0,3,0,3));
			
			fitToWidthButton = createImageButton("FitToWidth",AtImageList.IMAGE_LIST.FIT_TO_WIDTH,al);
			fitToWidthButton.setToolTipText(AtCommonResource.MESSAGE_RESOURCE.getText("PDF_FIT_TO_WIDTH_TOOLTIP"));
			
			// The command string given here must equal the one given to the matching button, so
			// the menu item and the toolbar button trigger the same handling.
			fitToWidthMenu = 	new JMenuItem(new CommandAction(
									AtCommonResource.MESSAGE_RESOURCE.getText("PDF_FIT_TO_WIDTH_MENU"),
									AtCommonResource.MESSAGE_RESOURCE.getMnemonic("PDF_FIT_TO_WIDTH_MENU"),
									"FitToWidth", null, al));

			fitToHeightButton = createImageButton("FitToHeight",AtImageList.IMAGE_LIST.FIT_TO_HEIGHT,al);
			fitToHeightButton.setToolTipText(AtCommonResource.MESSAGE_RESOURCE.getText("PDF_FIT_TO_HEIGHT_TOOLTIP"));

			fitToHeightMenu = 	new JMenuItem(new CommandAction(
									AtCommonResource.MESSAGE_RESOURCE.getText("PDF_FIT_TO_HEIGHT_MENU"),
									AtCommonResource.MESSAGE_RESOURCE.getMnemonic("PDF_FIT_TO_HEIGHT_MENU"),
									"FitToHeight", null, al));

			// The button uses the FIT_TO_PAGE constant while its menu item uses the literal
			// "fitToPage". Both spell the same value and must stay identical.
			fitToPageButton = createImageButton(FIT_TO_PAGE,AtImageList.IMAGE_LIST.FIT_TO_PAGE,al);
			fitToPageButton.setToolTipText(AtCommonResource.MESSAGE_RESOURCE.getText("PDF_FIT_TO_PAGE_TOOLTIP"));

			fitToPageMenu = 	new JMenuItem(new CommandAction(
									AtCommonResource.MESSAGE_RESOURCE.getText("PDF_FIT_TO_PAGE_MENU"),
									AtCommonResource.MESSAGE_RESOURCE.getMnemonic("PDF_FIT_TO_PAGE_MENU"),
									"fitToPage", null, al));

			rotateClockwiseButton = createImageButton("RotateClockwise",AtImageList.IMAGE_LIST.ROTATE_CLOCKWISE,al);
			rotateClockwiseButton.setToolTipText(AtCommonResource.MESSAGE_RESOURCE.getText("PDF_ROTATE_PAGE_CLOCKWISE_TOOLTIP"));
			
			rotateClockwiseMenu = 	new JMenuItem(new CommandAction(
										AtCommonResource.MESSAGE_RESOURCE.getText("PDF_ROTATE_PAGE_CLOCKWISE_MENU"),
										AtCommonResource.MESSAGE_RESOURCE.getMnemonic("PDF_ROTATE_PAGE_CLOCKWISE_MENU"),
										"RotateClockwise", null, al));

			rotateAntiClockwiseButton = createImageButton("RotateAnticlockwise",AtImageList.IMAGE_LIST.ROTATE_ANTICLOCKWISE,al);
			rotateAntiClockwiseButton.setToolTipText(AtCommonResource.MESSAGE_RESOURCE.getText("PDF_ROTATE_PAGE_ANTICLOCKWISE_TOOLTIP"));
			
			rotateAnticlockwiseMenu = 	new JMenuItem(new CommandAction(
											AtCommonResource.MESSAGE_RESOURCE.getText("PDF_ROTATE_PAGE_ANTICLOCKWISE_MENU"),
											AtCommonResource.MESSAGE_RESOURCE.getMnemonic("PDF_ROTATE_PAGE_ANTICLOCKWISE_MENU"),
											"RotateAnticlockwise", null, al));

			// The location button, its menu item and the location combo all carry "PDF_URL_CMD",
			// so each of them fires the same command.
			locationButton = createImageButton("PDF_URL_CMD",AtImageList.IMAGE_LIST.GO_LIGHT_GREEN,al);
			locationButton.setToolTipText(AtCommonResource.MESSAGE_RESOURCE.getText("PDF_PDF_OPEN_BUTTON_TOOLTIP"));
			
			locationMenuItem = 	new JMenuItem(new CommandAction(
										AtCommonResource.MESSAGE_RESOURCE.getText("PDF_URL_LOAD_MENU"),
										AtCommonResource.MESSAGE_RESOURCE.getMnemonic("PDF_URL_LOAD_MENU"),
										"PDF_URL_CMD", null, al));

			editUrlListButton = createImageButton("EDIT_URL_LIST",AtImageList.IMAGE_LIST.EDIT_ICON,al);
			editUrlListButton.setToolTipText(AtCommonResource.MESSAGE_RESOURCE.getText("PDF_EDIT_URL_LIST_BUTTON_TOOLTIP"));

			editUrlListMenuItem = 	new JMenuItem(new CommandAction(
										AtCommonResource.MESSAGE_RESOURCE.getText("PDF_EDIT_URL_LIST_MENU"),
										AtCommonResource.MESSAGE_RESOURCE.getMnemonic("PDF_EDIT_URL_LIST_MENU"),
										"EDIT_URL_LIST", null, al));


			
			// "PDF_OEPN" is spelled the same way in the button, the menu item and both tables.
			// Changing one occurrence without the others breaks the link between them.
			pdfOpen = createImageButton("PDF_OEPN",AtImageList.IMAGE_LIST.OPEN_16,al);
			pdfOpen.setToolTipText(AtCommonResource.MESSAGE_RESOURCE.getText("PDF_PDF_OPEN_BUTTON_TOOLTIP"));
			
			pdfOpenMenuItem = 	new JMenuItem(new CommandAction(
										AtCommonResource.MESSAGE_RESOURCE.getText("PDF_OPEN_PDF_MENU"),
										AtCommonResource.MESSAGE_RESOURCE.getMnemonic("PDF_OPEN_PDF_MENU"),
										"PDF_OEPN", null, al));

			thumbnails = createImageButton(THUMBNAILS_CMD,AtImageList.IMAGE_LIST.THUMBNAILS,al);
			thumbnails.setToolTipText(AtCommonResource.MESSAGE_RESOURCE.getText("PDF_ENABLE_DISABLE_SUMMARY_VIEW"));

			// Only the menu item has a checked state, and it starts selected. The thumbnails
			// button carries no selection of its own.
			thumbnailsMenuItem = 	new JCheckBoxMenuItem(new CommandAction(
											AtCommonResource.MESSAGE_RESOURCE.getText("PDF_THUMBNAILS_MENU"),
											AtCommonResource.MESSAGE_RESOURCE.getMnemonic("PDF_THUMBNAILS_MENU"),
											THUMBNAILS_CMD, null, al));
			thumbnailsMenuItem.setSelected(true);

			next = createImageButton(NEXT_CMD,AtImageList.IMAGE_LIST.NEXT,al);
			next.setToolTipText(AtCommonResource.MESSAGE_RESOURCE.getText("PREVIEW_NEXT_BUTTON_TOOLTIP"));

			nextMenuItem = 	new JMenuItem(new CommandAction(
										AtCommonResource.MESSAGE_RESOURCE.getText("PDF_NEXT_MENU"),
										AtCommonResource.MESSAGE_RESOURCE.getMnemonic("PDF_NEXT_MENU"),
										NEXT_CMD, null, al));

			previous = createImageButton(PREVIOUS_CMD,AtImageList.IMAGE_LIST.PREVIOUS,al);
			previous.setToolTipText(AtCommonResource.MESSAGE_RESOURCE.getText("PREVIEW_PREVIOUS_BUTTON_TOOLTIP"));

			previousMenuItem = 	new JMenuItem(new CommandAction(
										AtCommonResource.MESSAGE_RESOURCE.getText("PDF_PREVIOUS_MENU"),
										AtCommonResource.MESSAGE_RESOURCE.getMnemonic("PDF_PREVIOUS_MENU"),
										PREVIOUS_CMD, null, al));

			zoomin = createImageButton(ZOOMIN_CMD,AtImageList.IMAGE_LIST.ZOOMIN,al);
			zoomin.setToolTipText(AtCommonResource.MESSAGE_RESOURCE.getText("ZOOM_IN_TOOLTIP"));
			zoominMenuItem = 	new JMenuItem(new CommandAction(
										AtCommonResource.MESSAGE_RESOURCE.getText("PDF_ZOOMIN_MENU"),
										AtCommonResource.MESSAGE_RESOURCE.getMnemonic("PDF_ZOOMIN_MENU"),
										ZOOMIN_CMD, null, al));


			zoomout = createImageButton(ZOOMOUT_CMD,AtImageList.IMAGE_LIST.ZOOMOUT,al);
			zoomout.setToolTipText(AtCommonResource.MESSAGE_RESOURCE.getText("ZOOM_OUT_TOOLTIP"));
			zoomoutMenuItem = 	new JMenuItem(new CommandAction(
										AtCommonResource.MESSAGE_RESOURCE.getText("PDF_ZOOMOUT_MENU"),
										AtCommonResource.MESSAGE_RESOURCE.getMnemonic("PDF_ZOOMOUT_MENU"),
										ZOOMOUT_CMD, null, al));

			go = createImageButton(GO_CMD,AtImageList.IMAGE_LIST.GO,al);
			go.setToolTipText(AtCommonResource.MESSAGE_RESOURCE.getText("PREVIEW_GO_BUTTON_TOOLTIP"));
			goToPageMenuItem = 	new JMenuItem(new CommandAction(
										AtCommonResource.MESSAGE_RESOURCE.getText("PDF_GO_TO_PAGE_MENU"),
										AtCommonResource.MESSAGE_RESOURCE.getMnemonic("PDF_GO_TO_PAGE_MENU"),
										GO_CMD, null, al));

			fullScreen = createImageButton(FULL_SCREEN_CMD,AtImageList.IMAGE_LIST.FULL_SCREEN,al);
			fullScreen.setToolTipText(AtCommonResource.MESSAGE_RESOURCE.getText("PREVIEW__TO_NORMAL"));

			fullScreenMenuItem = 	new JMenuItem(new CommandAction(
										AtCommonResource.MESSAGE_RESOURCE.getText("PDF_FULL_SCREEN_MENU"),
										AtCommonResource.MESSAGE_RESOURCE.getMnemonic("PDF_FULL_SCREEN_MENU"),
										FULL_SCREEN_CMD, null, al));

			print = createImageButton(PRINT_CMD,AtImageList.IMAGE_LIST.PRINT,al);
			print.setToolTipText(AtCommonResource.MESSAGE_RESOURCE.getText("PREVIEW_PRINT_BUTTON_TOOLTIP"));

			printMenuItem = 	new JMenuItem(new CommandAction(
										AtCommonResource.MESSAGE_RESOURCE.getText("PDF_PRINT_MENU"),
										AtCommonResource.MESSAGE_RESOURCE.getMnemonic("PDF_PRINT_MENU"),
										PRINT_CMD, null, al));

			pdf = createImageButton(PDF_CMD, AtImageList.IMAGE_LIST.PDF,al);
			pdf.setToolTipText(AtCommonResource.MESSAGE_RESOURCE.getText("SAVE_AS_PDF"));
			pdfMenuItem = 	new JMenuItem(new CommandAction(
										AtCommonResource.MESSAGE_RESOURCE.getText("PDF_SAVE_AS_PDF_MENU"),
										AtCommonResource.MESSAGE_RESOURCE.getMnemonic("PDF_SAVE_AS_PDF_MENU"),
										PDF_CMD, null, al));

			png = createImageButton(PNG_CMD,AtImageList.IMAGE_LIST.PNG,al);
			png.setToolTipText(AtCommonResource.MESSAGE_RESOURCE.getText("PDF_SAVE_PAGE_AS_PNG"));
			pngMenuItem = 	new JMenuItem(new CommandAction(
										AtCommonResource.MESSAGE_RESOURCE.getText("PDF_SAVE_AS_PNG_MENU"),
										AtCommonResource.MESSAGE_RESOURCE.getMnemonic("PDF_SAVE_AS_PNG_MENU"),
										PNG_CMD, null, al));

			jpeg = createImageButton(JPEG_CMD,AtImageList.IMAGE_LIST.JPEG,al);
			jpeg.setToolTipText(AtCommonResource.MESSAGE_RESOURCE.getText("PDF_SAVE_PAGE_AS_JPEG"));
			jpegMenuItem = 	new JMenuItem(new CommandAction(
										AtCommonResource.MESSAGE_RESOURCE.getText("PDF_SAVE_AS_JPEG_MENU"),
										AtCommonResource.MESSAGE_RESOURCE.getMnemonic("PDF_SAVE_AS_JPEG_MENU"),
										JPEG_CMD, null, al));

			help = createImageButton(HELP_CMD,AtImageList.IMAGE_LIST.HELP,al);
			help.setToolTipText(AtCommonResource.MESSAGE_RESOURCE.getText("HELP_TOOLTIP"));

			helpMenuItem = 	new JMenuItem(new CommandAction(
										AtCommonResource.MESSAGE_RESOURCE.getText("PDF_HELP_MENU_ITEM"),
										AtCommonResource.MESSAGE_RESOURCE.getMnemonic("PDF_HELP_MENU"),
										HELP_CMD, null, al));
			
			// The about entry has no toolbar button, so it is registered only in
			// menuItemsByCommand and not in actionMap.
			aboutMenuItem = 	new JMenuItem(new CommandAction(
										AtCommonResource.MESSAGE_RESOURCE.getText("PDF_HELP_ABOUT"),
										AtCommonResource.MESSAGE_RESOURCE.getMnemonic("PDF_HELP_ABOUT"),
										"AboutSmartJPrint", null, al));


			close = createImageButton(CLOSE_CMD,AtImageList.IMAGE_LIST.CLOSE_X,al);
			close.setToolTipText(AtCommonResource.MESSAGE_RESOURCE.getText("CLOSE_TOOLTIP"));
			
			closeMenuItem = 	new JMenuItem(new CommandAction(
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
			
			// percentValues is read at this point, so it must be filled before the panel is
			// constructed. The combo is editable, so a typed value reaches ZoomComboListener as
			// well as a picked one. It uses its own listener and command rather than the shared
			// listener.
			percentCombo = new JComboBox(percentValues);
			percentCombo.setEditable(true);
			percentCombo.setToolTipText(AtCommonResource.MESSAGE_RESOURCE.getText("Select_or_type_the_required_zoom_in_percent"));
			percentCombo.setActionCommand("zoomChangeCmd");
			ZoomComboListener zoomComboListener = new ZoomComboListener();
			percentCombo.addActionListener(zoomComboListener);
			
			// Maps each command to its toolbar button for later lookup by command. A repeated key
			// keeps only the last value stored for it.
			actionMap.put("FitToWidth"     	, rotateClockwiseButton);
			actionMap.put(FIT_TO_HEIGHT     , rotateClockwiseButton);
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

			// Same mapping as above, but from command to menu item.
			menuItemsByCommand.put(FIT_TO_HEIGHT     , rotateClockwiseMenu);
			menuItemsByCommand.put("FitToWidth"     , rotateClockwiseMenu);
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
			// The column count only sets the preferred width. It does not cap how many characters
			// can be entered.
			pageField = new JTextField(3);
			pageField.setDocument(new AtIntegerTypeDocument());
			printField = new JTextField(6);
			// The print field starts with a range covering the whole document, built from the
			// resource prefix followed by pageCount.
			printField.setText(AtCommonResource.MESSAGE_RESOURCE.getText("PDF_ONE_DASH")+pageCount);

			fileToolBar = new JToolBar();
			// Zero gaps keep the buttons flush. The 1-pixel right border, one shade darker than
			// the bar background, acts as a divider from the next bar.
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
			// Borders on both sides set this bar off from its neighbours. The same pattern is used
			// for the page and print bars.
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
			// Besides the two rotate buttons, this bar also holds the three fit buttons.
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

			locationBar = new JToolBar(AtCommonResource.MESSAGE_RESOURCE.getText("PDF_ADDRESS"));
			// Only the combo in column 1 has horizontal weight, so it takes all extra width. The
			// label and button keep their preferred widths.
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

			// Places a 10-pixel horizontal gap between the toolbars, plus a 2-pixel inset all
			// round.
			AtInsetsPanel toolPane = new AtInsetsPanel(new FlowLayout(FlowLayout.LEADING,10,0));
			toolPane.setInsets(new Insets(2,2,2,2));
			
			toolPane.add(thumbnailsBar);
			toolPane.add(browseBar);
			toolPane.add(pageBar);
			toolPane.add(printBar);
			toolPane.add(rotateBar);
			toolPane.add(zoomBar);
			toolPane.add(help);

			// The file bar comes first, ahead of all other toolbars, on the same row.
			JPanel toolPane1 = new JPanel(new FlowLayout(FlowLayout.LEADING,0,0));
			toolPane1.add(fileToolBar);
			toolPane1.add(toolPane);

			// Wrapping in a second FlowLayout panel keeps toolPane1 at its preferred size. Placed
			// directly in BorderLayout.NORTH it would be stretched to the full width.
			JPanel toolPane2 = new JPanel(new FlowLayout(FlowLayout.LEADING,0,0));
			toolPane2.add(toolPane1);

			// The toolbar row takes only its preferred height at the top. The address bar fills
			// all the remaining space, with a 1-pixel gap between them.
			setLayout(new BorderLayout(1,1));
			add(toolPane2, BorderLayout.NORTH);
			add(locationBar, BorderLayout.CENTER);


//			bind the print and page fields to their commands
			new EnterKeyBinding(al,printField,PRINT_CMD);
			// Enter in the page field fires GO_CMD, the same command the go button sends.
			new EnterKeyBinding(al,pageField,GO_CMD);
		}
	}
}
