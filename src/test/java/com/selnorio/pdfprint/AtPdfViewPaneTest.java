/*
 * Tests AtPdfViewPane by putting it in a frame and giving it the five pages that loadPages builds.
 * Each command is then driven through the pane's buttons, menus and public methods. Every Swing
 * call runs on the event thread through onEdt or call. A command that opens a modal dialog is
 * queued with later instead, so the test thread can find the dialog with find and work it. Each
 * test gets a new temporary home directory, set as user.home before the pane is built, so the
 * preferences file is written there. close disposes every window, so no dialog is left over for
 * the next test's find.
 */
package com.selnorio.pdfprint;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.*;
import java.awt.image.BufferedImage;
import java.awt.print.PrinterGraphics;
import java.io.*;
import java.lang.reflect.*;
import java.nio.file.*;
import java.util.*;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.*;

import javax.imageio.ImageIO;
import javax.print.*;
import javax.print.attribute.AttributeSet;
import javax.swing.*;
import javax.swing.tree.*;

import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;

import com.selnorio.common.*;
import com.selnorio.doc.*;
import com.selnorio.pdfprint.objects.AtPdfReadUtil;
import com.selnorio.pdfprint.objects.PdfDocumentPrintable;
import com.selnorio.swing.*;
import com.selnorio.utils.AtCommonResource;

/**
 * Drives the viewer's commands through its buttons, menus and API. Pages are handed to the pane
 * as a caller may (the pane's own loading ends in the licence check's refusal): outline.pdf has
 * five pages, each "Page N" above a filled square, red, green, blue, yellow, cyan, and bookmarks.
 */
class AtPdfViewPaneTest {

	/**
	 * A path relative to the working directory, so the tests must run from the project root.
	 */
	static final File PDF = new File("src/test/resources/parser/outline.pdf");
	/**
	 * 24-bit RGB values, compared with colourAt's results, which have the alpha byte masked off.
	 */
	static final int RED = 0xff0000, GREEN = 0x00ff00, WHITE = 0xffffff;

	/**
	 * JUnit makes a new directory for each test; open makes it user.home, and the preferences test
	 * reads the properties file from it.
	 */
	@TempDir
	Path home;
	JFrame frame;
	AtPdfViewPane pane;
	DefaultMutableTreeNode bookmarks;
	/**
	 * Passed to every page when it is loaded; a test can add the pane's own document listeners to
	 * it so that page render events reach them.
	 */
	final DocListenerManager pageListeners = new DocListenerManager();
	/**
	 * A synchronized list, because the printable appends to it from whatever thread runs the print
	 * job.
	 */
	final List<Boolean> printedFits = new Vector<>();

	@BeforeEach
	void open() throws Throwable {
		// Set before the pane exists, so the pane's reading and writing of its preferences file
		// goes to this test's directory.
		System.setProperty("user.home", home.toString());
		// Loaded on the test thread before the pane is built; this call also fills bookmarks,
		// which the next step hands to the pane.
		AtStreamPdfPage[] pages = loadPages();
		pane = call(() -> show(new AtPdfViewPane(false)));
		onEdt(() -> {
			pane.setPages(pages);
			pane.showFirst();
			pane.setBookmark(bookmarks);
		});
	}

	@AfterEach
	void close() throws Exception {
		// Also closes any dialogs left open by a failed test, because find searches every window
		// that is showing.
		onEdt(() -> Arrays.stream(Window.getWindows()).forEach(Window::dispose));
	}

	/**
	 * The pages as AtPdfStreamPrinter's loader builds them for a printer format, with pageListeners
	 * told of renders and printedFits given the fit flag of each page painted by a print job.
	 */
	AtStreamPdfPage[] loadPages() throws Throwable {
		PdfPageRenderer document = LoadedPages.load("parser/outline.pdf");
		// Wraps the document's own renderPage, so the pages are drawn exactly as before while the
		// print calls are recorded.
		PdfDocumentPrintable printable = (graphics, format, index, box, fit, scale, flag) -> {
			// Only a printer's graphics are counted, so screen renders and image exports add
			// nothing to printedFits.
			if (graphics instanceof PrinterGraphics)
				printedFits.add(fit);
			return document.renderPage(graphics, format, index, box, fit, scale, flag);
		};
		bookmarks = AtPdfReadUtil.getBookmarkView(document.toDocument());
		// A default PageFormat, the letter page with one-inch margins that the image test's margin
		// check depends on.
		return LoadedPages.pages(document, printable, new java.awt.print.PageFormat(), pageListeners);
	}

	AtPdfViewPane show(AtPdfViewPane viewPane) {
		frame = new JFrame();
		frame.getContentPane().add(viewPane);
		frame.setJMenuBar(viewPane.getMenuBar());
		// These bounds are the "10 20 900 700" that the preferences test expects to find saved.
		frame.setBounds(10, 20, 900, 700);
		frame.setVisible(true);
		return viewPane;
	}

	@Test
	void windowHasMenusToolbarsTabsAndStatusBar() throws Exception {
		JMenuBar bar = frame.getJMenuBar();
		assertEquals("File View Help", bar.getMenu(0).getText() + " " + bar.getMenu(1).getText() + " " + bar.getMenu(2).getText());
		assertEquals("Pages", pane.leftTab.getTitleAt(0));
		assertEquals("Bookmarks", pane.leftTab.getTitleAt(1));
		for (Component c : new Component[] { pane.pdfOpen, pane.next, pane.pageField, pane.print, pane.rotateBar, pane.percentCombo,
				pane.locationCombo, pane.statusBar.statusPane })
			assertTrue(c.isShowing());
		assertEquals("1 of 5", status(1));
		// A y of 0.6 falls inside the square under the "Page N" heading; red means page 1 is the
		// one shown.
		assertEquals(RED, colourAt(pane.getPageAsImage(), 0.5, 0.6));
	}

	@Test
	void navigationCommandsShowTheirPage() throws Exception {
		click(pane.next);
		assertEquals(1, pane.getDisplayedPageIndex());
		assertEquals("2 of 5", status(1));
		assertEquals(GREEN, colourAt(pane.getPageAsImage(), 0.5, 0.6));
		click(pane.previous);
		assertEquals(0, pane.getDisplayedPageIndex());
		assertFalse(pane.previous.isEnabled());
		onEdt(pane::showLast);
		assertEquals(4, pane.getDisplayedPageIndex());
		assertFalse(pane.next.isEnabled());
		// The page number is typed into the field and applied by the Go button, not by the field
		// itself.
		onEdt(() -> pane.pageField.setText("3"));
		click(pane.go);
		assertEquals("3 of 5", status(1));
		onEdt(() -> {
			pane.pageField.setText("999999999");
			// Appending a tenth digit would give 9999999999, which is above Integer.MAX_VALUE
			// (2147483647), so the field keeps its nine digits.
			pane.pageField.replaceSelection("9"); // past the largest int: not taken
		});
		assertEquals("999999999", pane.pageField.getText());
		// Page 999999999 is beyond the five pages, and the pane answers by showing the last page,
		// index 4.
		click(pane.go);
		assertEquals(4, pane.getDisplayedPageIndex());
	}

	@Test
	void zoomCommandsScaleThePage() throws Exception {
		int width = pane.getPageAsImage().getWidth();
		// The zoom steps by 0.1, so one zoom-in goes from 1.0 to 1.1, and two zoom-outs then give
		// 0.9.
		click(pane.zoomin);
		assertEquals(1.1, pane.getCurrentZoom(), 1e-6);
		// A tolerance of one pixel allows for the rounding of the page image size.
		assertEquals((int) (width * 1.1), pane.getPageAsImage().getWidth(), 1);
		click(pane.zoomout);
		click(pane.zoomout);
		assertEquals(0.9, pane.getCurrentZoom(), 1e-6);
		// Entry 12 of the percent list is "200%"; the page image width doubles.
		onEdt(() -> pane.percentCombo.setSelectedIndex(12));
		assertEquals("200%", pane.percentCombo.getSelectedItem().toString());
		assertEquals(2 * width, pane.getPageAsImage().getWidth(), 1);
		// A typed value with a space before the percent sign is still read as 0.5.
		onEdt(() -> pane.percentCombo.setSelectedItem("50 %"));
		assertEquals(0.5, pane.getCurrentZoom(), 1e-6);
		click(pane.fullScreen);
		// After fullScreen, the page image has the width it had at the start again.
		assertEquals(width, pane.getPageAsImage().getWidth());
		onEdt(() -> pane.setCurrentZoom(4.95f));
		// 4.95 + 0.1 would be 5.05, so the zoom stops at the 5.0 limit and status cell 0 reports
		// it.
		click(pane.zoomin);
		assertEquals(5.0, pane.getCurrentZoom(), 1e-6);
		assertTrue(status(0).contains(text("crossed_maximum_limit")), status(0));
	}

	@Test
	void fitCommandsFitThePageToTheView() throws Exception {
		click(pane.fitToWidthButton);
		// The expected fit zooms leave 40 pixels of the scroller free for a 612 x 792 point page.
		// For example, a scroller 700 wide gives (700 - 40) / 612 ≈ 1.078.
		double widthZoom = (pane.pageScroller.getWidth() - 40) / 612.0;
		double heightZoom = (pane.pageScroller.getHeight() - 40) / 792.0;
		assertEquals(widthZoom, pane.getCurrentZoom(), 1e-3);
		assertEquals((int) (612 * widthZoom), pane.getPageAsImage().getWidth(), 1);
		click(pane.fitToHeightButton);
		assertEquals(heightZoom, pane.getCurrentZoom(), 1e-3);
		click(pane.zoomin);
		// The zoom-in before this step shows that fit-to-page resets the zoom instead of keeping
		// it. It takes the smaller of the two fits, so the whole page shows.
		click(pane.fitToPageButton);
		assertEquals(Math.min(widthZoom, heightZoom), pane.getCurrentZoom(), 1e-3);
		// After a quarter turn, the page's 792-point height lies across, so it becomes the divisor
		// for the width fit, and 612 becomes the divisor for the height fit.
		click(pane.rotateClockwiseButton);
		click(pane.fitToWidthButton);
		assertEquals((pane.pageScroller.getWidth() - 40) / 792.0, pane.getCurrentZoom(), 1e-3);
		click(pane.fitToHeightButton);
		assertEquals((pane.pageScroller.getHeight() - 40) / 612.0, pane.getCurrentZoom(), 1e-3);
	}

	@Test
	void rotateCommandsTurnThePageBothWays() throws Exception {
		// A clockwise turn moves the square, which lies below the page's middle, to the left of
		// the page (see turnedPageColour).
		click(pane.rotateClockwiseButton);
		assertEquals(RED, turnedPageColour());
		click(pane.rotateAntiClockwiseButton);
		// Turning back twice leaves the page a quarter turn anticlockwise, which puts the square
		// on the right, so the left sample is white.
		click(pane.rotateAntiClockwiseButton);
		assertEquals(WHITE, turnedPageColour());
	}

	@Test
	void onLoadPropertiesApplyToTheShownPage() throws Exception {
		onEdt(() -> {
			pane.addOnLoadProperty(AtPdfViewPane.PROPERTY_ON_LOAD_FIT_TO_HEIGHT);
			pane.addOnLoadProperty(AtPdfViewPane.PROPERTY_ON_LOAD_ROTATION_ANTI_CLOCKWISE);
			// The on-load properties only act while onLoad is true, so they are applied by the
			// showPageIndex call between the two setOnLoad calls.
			pane.setOnLoad(true);
			pane.showPageIndex(0);
			pane.setOnLoad(false);
		});
		assertEquals((pane.pageScroller.getHeight() - 40) / 792.0, pane.getCurrentZoom(), 1e-3);
		assertEquals(WHITE, turnedPageColour());
	}

	@Test
	void bookmarkClickShowsItsPage() throws Exception {
		// This bookmark points to the fourth page, index 3.
		selectBookmark("Part Two action");
		assertEquals(3, pane.getDisplayedPageIndex());
	}

	@Test
	void listenersSeeTheCommandsAndCanVetoThem() throws Exception {
		List<String> commands = new Vector<>();
		// Records each command the pane reports. It vetoes Next and any bookmark selection (whose
		// source is the bookmark node data) by throwing the veto exception, so both leave page
		// index 0.
		pane.addPdfActionListener(event -> {
			commands.add(event.getActionCommand());
			if (event.getActionCommand().equals(AtPdfViewPane.NEXT_CMD) || event.getSource() instanceof AtPdfTOCNodeData)
				throw new AtUserActionVetoException();
		});
		List<String> docEvents = new Vector<>();
		pane.addDocListener(event -> docEvents.add(event.getType() + ":" + event.getValue() + ":" + event.getSource()));
		// The pane's document listeners are added to the listener list the pages were built with,
		// so render events from the pages reach docEvents.
		Arrays.stream(pane.getDocListeners()).forEach(pageListeners::addDocListener);
		click(pane.next);
		selectBookmark("Part Two action");
		assertEquals(0, pane.getDisplayedPageIndex());
		click(pane.rotateClockwiseButton);
		onEdt(pane.zoominMenuItem::doClick);
		// The zoom-in menu item reports two commands, its own and "zoomChangeCmd"; only the first
		// five commands are compared.
		assertEquals(List.of(AtPdfViewPane.NEXT_CMD, "bookmarkSelection", "RotateClockwise", AtPdfViewPane.ZOOMIN_CMD, "zoomChangeCmd"),
				commands.subList(0, 5));
		onEdt(() -> pane.showPageIndex(3));
		// The entry is the event type 2, page index 3 and the reason source, as rendered when
		// showPageIndex displays that page.
		assertTrue(docEvents.contains("2:3:PageRenderingReasonViewing"), docEvents.toString());
	}

	@Test
	void helpAndAboutDialogsOpen() throws Exception {
		// Help is clicked on the event thread directly, while About goes through later, because
		// its dialog blocks until it is closed.
		click(pane.help);
		HelpDialog help = find(HelpDialog.class, d -> true);
		assertEquals(text("PDF_PREVIEW_HELP_WINDOW_TITLE"), help.getTitle());
		assertTrue(help.getHelpText().contains(text("PDF_ZOOM_HELP")));
		later(pane.aboutMenuItem::doClick);
		AboutDialog about = find(AboutDialog.class, d -> true);
		assertEquals(text("PDF_ABOUT_SMARTJPRINT"), about.getTitle());
		onEdt(about::dispose);
	}

	@Test
	void printPrintsTheChosenPagesThroughThePrintDialog() throws Exception {
		ByteArrayOutputStream postscript = new ByteArrayOutputStream();
		// A PostScript stream service writing into memory; the test counts its page markers.
		StreamPrintService printer = StreamPrintServiceFactory.lookupStreamPrintServiceFactories(DocFlavor.SERVICE_FORMATTED.PAGEABLE,
				"application/postscript")[0].getPrintService(postscript);
		// The lookup returns only that service, so both the print dialog's printer list and the
		// default printer resolve to it.
		PrintServiceLookup.registerServiceProvider(new PrintServiceLookup() { // a stream service cannot be registered
			public PrintService[] getPrintServices(DocFlavor flavor, AttributeSet attributes) {
				return new PrintService[] { printer };
			}

			public PrintService[] getPrintServices() {
				return new PrintService[] { printer };
			}

			public MultiDocPrintService[] getMultiDocPrintServices(DocFlavor[] flavors, AttributeSet attributes) {
				return new MultiDocPrintService[0];
			}

			public PrintService getDefaultPrintService() {
				return printer;
			}
		});
		List<Integer> docEvents = new Vector<>();
		// Only event types are kept; the check below expects exactly 21 and then 22 around the
		// job, and waitFor waits for the 22.
		pane.addDocListener(event -> docEvents.add(event.getType()));
		later(pane.print::doClick);
		AtPdfPrintDialog dialog = find(AtPdfPrintDialog.class, d -> true);
		onEdt(() -> {
			find(dialog, JComboBox.class, c -> true).setSelectedItem(printer.getName());
			// The range field is found by its default text "1-5" (all five pages) and narrowed to
			// pages 2 to 3.
			find(dialog, JTextField.class, t -> t.getText().equals("1-5")).setText("2-3");
			find(dialog, JRadioButton.class, b -> b.getText().equals(text("PRINT_PAGES"))).doClick();
			find(dialog, JButton.class, b -> b.getText().equals(text("DIALOG_PRINT"))).doClick();
		});
		waitFor(() -> docEvents.contains(22));
		assertEquals(List.of(21, 22), docEvents);
		// Splitting on the page marker gives one more part than there are markers, so two pages
		// give a count of 2.
		assertEquals(2, postscript.toString("ISO-8859-1").split("%%Page: ").length - 1);
		assertEquals(Set.of(true), new HashSet<>(printedFits)); // fitted into the printable area, not cropped by the margins
		postscript.reset();
		onEdt(() -> pane.printPageIndex(true, 0, 2)); // two copies of the displayed page on the default printer
		assertEquals(2, postscript.toString("ISO-8859-1").split("%%Page: ").length - 1);
	}

	@Test
	void pngAndJpegSaveTheChosenPages() throws Exception {
		// Letters in the page range are what make the first PNG export fail with the
		// illegal-characters message.
		onEdt(() -> pane.printField.setText("a-b"));
		later(pane.png::doClick);
		ImageOutputSetupDialog png = find(ImageOutputSetupDialog.class, d -> true);
		saveImages(png, "out.png", "IMAGE_OUTPUT_PAGE_INTERVAL");
		JOptionPane message = find(JOptionPane.class, p -> true);
		assertEquals(text("STRING_HAS_ILLEGAL_CHARS"), message.getMessage());
		onEdt(() -> SwingUtilities.getWindowAncestor(message).dispose());
		// The failed export must finish before the next one starts; the pane's cursor returning to
		// the default shows that it has.
		waitFor(() -> pane.getCursor().getType() == Cursor.DEFAULT_CURSOR);
		later(pane.png::doClick);
		find(ImageOutputSetupDialog.class, d -> true);
		// The same dialog object is used again with its file name left as "out.png", and this time
		// all pages are saved.
		saveImages(png, null, "IMAGE_OUTPUT_ALL_PAGES");
		// An empty task on the event thread returns only after the tasks queued before it have
		// run.
		onEdt(() -> {});
		// Each page gets its number in the file name; out2.png shows page 2's green square.
		assertEquals(GREEN, colourAt(ImageIO.read(home.resolve("out2.png").toFile()), 0.5, 0.6));
		assertTrue(Files.exists(home.resolve("out5.png")));
		click(pane.next);
		later(pane.jpeg::doClick);
		// The PNG dialog may still exist, so the JPEG dialog is told apart from it by identity.
		ImageOutputSetupDialog jpeg = find(ImageOutputSetupDialog.class, d -> d != png);
		// Given "page" and no page choice, the dialog writes the shown page (page 2, after Next)
		// to page.jpg.
		saveImages(jpeg, "page", null);
		onEdt(() -> {});
		BufferedImage image = ImageIO.read(home.resolve("page.jpg").toFile());
		// 612 is the page's width in points at zoom 1.
		assertEquals(612, image.getWidth());
		// JPEG is lossy, so only the top bit of each channel is compared. For example, 0x05F80A ^
		// 0x00FF00 = 0x05070A, and masking with 0x808080 leaves 0, which counts as green.
		assertEquals(0, Integer.bitCount((colourAt(image, 0.5, 0.6) ^ GREEN) & 0x808080));
		assertEquals(0, Integer.bitCount((colourAt(image, 0.15, 0.6) ^ GREEN) & 0x808080)); // not moved by the printer format's margin
	}

	@Test
	void preferencesAreWrittenOnCloseAndReadOnTheNextStart() throws Exception {
		// The pane from open is disposed, so that the only panes here are the two built with true,
		// which save and read preferences.
		onEdt(() -> Arrays.stream(Window.getWindows()).forEach(Window::dispose));
		AtPdfViewPane first = call(() -> show(new AtPdfViewPane(true)));
		List<String> urls = List.of("file:/tmp/text14.pdf", "file:/tmp/images.pdf", "file:/tmp/filters.pdf", "file:/tmp/colors.pdf", "file:/tmp/outline.pdf");
		onEdt(() -> urls.forEach(((DefaultComboBoxModel) first.locationCombo.getModel())::addElement));
		// Hiding the thumbnails must clear the menu item too; its state is saved as
		// ThumbnailsVisible.
		click(first.thumbnails);
		assertFalse(first.thumbnailsMenuItem.isSelected());
		// Closing through the menu is what writes the properties file into the home directory.
		onEdt(first.closeMenuItem::doClick);
		Properties saved = new Properties();
		try (InputStream in = new FileInputStream(home.resolve(".smartjprint_properties").toFile())) {
			saved.load(in);
		}
		// The five addresses are saved under indexed keys, so the fifth is PdfUrl4.
		assertEquals(urls.get(4), saved.getProperty("PdfUrl4"));
		assertEquals("10 20 900 700", saved.getProperty("WindowBounds"));
		assertEquals("false", saved.getProperty("ThumbnailsVisible"));
		// A new pane reads the file back: bounds, address list in order, and thumbnails hidden.
		AtPdfViewPane second = call(() -> show(new AtPdfViewPane(true)));
		assertEquals(new Rectangle(10, 20, 900, 700), second.getUserPreferredViewSize());
		assertEquals(urls, call(() -> java.util.stream.IntStream.range(0, 5).mapToObj(second.locationCombo::getItemAt).toList()));
		assertFalse(second.thumbnailsMenuItem.isSelected());
		// The hidden left tab is collapsed by divider location 0, which the split pane keeps until its first
		// layout after the first paint moves it to the pane's left border; paint and lay out before reading.
		int divider = call(() -> {
			second.splitPane.paint(new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).createGraphics());
			second.splitPane.doLayout();
			return second.splitPane.getDividerLocation();
		});
		assertEquals(second.splitPane.getInsets().left, divider);
		// A width of 0 shows that the left tab is collapsed, not merely hidden from the menu.
		assertEquals(0, call(second.leftTab::getWidth));
	}

	@Test
	void editUrlListRemovesTheChosenAddressEvenWhenItIsShown() throws Exception {
		onEdt(() -> {
			((DefaultComboBoxModel) pane.locationCombo.getModel()).addElement("file:/tmp/a.pdf");
			((DefaultComboBoxModel) pane.locationCombo.getModel()).addElement("file:/tmp/b.pdf");
			// The address being removed is the one selected, to show that removing the selection
			// still works.
			pane.locationCombo.setSelectedItem("file:/tmp/a.pdf");
		});
		later(pane.editUrlListButton::doClick);
		AtURLEditDialog dialog = find(AtURLEditDialog.class, d -> true);
		onEdt(() -> {
			find(dialog, JList.class, l -> true).setSelectedValue("file:/tmp/a.pdf", false);
			find(dialog, JButton.class, b -> b.getText().equals(text("DIALOG_REMOVE"))).doClick();
			find(dialog, JButton.class, b -> b.getText().equals(text("DIALOG_OK"))).doClick();
		});
		// Of the two addresses added, only b is left.
		assertEquals(1, call(pane.locationCombo::getItemCount));
		assertEquals("file:/tmp/b.pdf", pane.locationCombo.getItemAt(0));
	}

	@Test
	void eachVisibilitySetterHidesAndShowsItsWidget() throws Exception {
		// The status pane is added by hand; the rest are every non-null, non-static Component
		// field that the pane declares, read by reflection.
		List<Component> widgets = new ArrayList<>(List.of(pane.statusBar.statusPane));
		for (Field field : AtPdfViewPane.class.getDeclaredFields())
			if (Component.class.isAssignableFrom(field.getType()) && !Modifier.isStatic(field.getModifiers())) {
				field.setAccessible(true);
				if (field.get(pane) != null)
					widgets.add((Component) field.get(pane));
			}
		// These boolean setters change behaviour or the tabs rather than a widget's visibility, so
		// they are checked separately or not at all.
		Set<String> notVisibility = Set.of("setOnLoad", "setFitPageToWidthOnViewResize", "setFitPageToHeightOnViewResize",
				"setFitPageToWindowOnViewResize", "setThumbnailsLoadingEnabled", "setResizeListenerEnabled", "setPagesPaneVisible",
				"setBookmarkPaneVisible");
		int setters = 0;
		for (Method setter : AtPdfViewPane.class.getDeclaredMethods()) {
			// Only public setters that take a single boolean are tested.
			if (!Modifier.isPublic(setter.getModifiers()) || !setter.getName().startsWith("set") || notVisibility.contains(setter.getName())
					|| !Arrays.equals(setter.getParameterTypes(), new Class[] { boolean.class }))
				continue;
			setters++;
			List<Boolean> before = visibility(widgets);
			onEdt(() -> setter.invoke(pane, false));
			List<Boolean> hidden = visibility(widgets);
			// Hiding must turn at least one widget from visible to hidden.
			assertTrue(java.util.stream.IntStream.range(0, before.size()).anyMatch(i -> before.get(i) && !hidden.get(i)), setter.getName());
			onEdt(() -> setter.invoke(pane, true));
			// Showing again must restore exactly the visibility all widgets had before.
			assertEquals(before, visibility(widgets), setter.getName());
		}
		// Pins the number of such setters, so adding or removing one makes this test fail.
		assertEquals(61, setters);
		onEdt(() -> {
			pane.setPagesPaneVisible(false);
			pane.setBookmarkPaneVisible(false);
		});
		assertEquals(0, pane.leftTab.getTabCount());
		onEdt(() -> {
			// The tabs come back in the order they are made visible again, so Bookmarks is now
			// first.
			pane.setBookmarkPaneVisible(true);
			pane.setPagesPaneVisible(true);
		});
		assertEquals("Bookmarks Pages", pane.leftTab.getTitleAt(0) + " " + pane.leftTab.getTitleAt(1));
	}

	@Test
	void openFileAndLocationBoxEndInTheLicenceRefusal() throws Exception {
		later(pane.pdfOpen::doClick);
		JFileChooser chooser = find(JFileChooser.class, c -> true);
		onEdt(() -> {
			chooser.setSelectedFile(PDF.getAbsoluteFile());
			chooser.approveSelection();
		});
		// Both ways of opening a file, the file chooser and the location box, show the licence
		// refusal. The five pages handed in by open stay in place.
		assertRefusalShown();
		onEdt(() -> ((JTextField) pane.locationCombo.getEditor().getEditorComponent()).setText(PDF.toURI().toString()));
		later(pane.locationButton::doClick);
		assertRefusalShown();
		assertEquals(5, pane.getPageCount());
	}

	@Test
	void failedPrintsAreShownToTheUser() throws Exception {
		PrintService printer = StreamPrintServiceFactory.lookupStreamPrintServiceFactories(DocFlavor.SERVICE_FORMATTED.PAGEABLE,
				"application/postscript")[0].getPrintService(new ByteArrayOutputStream());
		// Index 5 is one past the last of the five pages (0 to 4).
		later(() -> pane.printPageIndex(printer, pane.getDefaultPrinterPageFormat(), 5, 1)); // a page past the end
		assertErrorShown();
		// A null print service must also end in an error message rather than an exception
		// escaping.
		later(() -> pane.printPages(pane.getPages(), null, pane.getDefaultPrinterPageFormat(), 1)); // no print service
		assertErrorShown();
	}

	@Test
	void failedImageExportIsShownToTheUser() throws Exception {
		later(pane.png::doClick);
		ImageOutputSetupDialog png = find(ImageOutputSetupDialog.class, d -> true);
		// The "missing" directory does not exist in home, so the write fails.
		saveImages(png, "missing/out.png", "IMAGE_OUTPUT_ALL_PAGES");
		assertErrorShown();
	}

	/** Fills the image dialog with the file in home and the page choice, each where given, and presses OK. */
	void saveImages(ImageOutputSetupDialog dialog, String file, String choice) throws Exception {
		onEdt(() -> {
			if (file != null)
				find(dialog, JTextField.class, t -> true).setText(home.resolve(file).toString());
			if (choice != null)
				find(dialog, JRadioButton.class, b -> b.getText().equals(text(choice))).doClick();
			find(dialog, JButton.class, b -> b.getText().equals(text("DIALOG_OK"))).doClick();
		});
	}

	@Test
	void savingThePdfReportsAFailedReadOrWrite() throws Exception {
		File source = home.resolve("source.pdf").toFile();
		// source.pdf does not exist yet, so showing it fails with an error message.
		onEdt(() -> pane.showPdf(source));
		assertErrorShown();
		// Saving while the source file is missing fails before any chooser opens, with a
		// FileNotFoundException as the cause.
		assertInstanceOf(FileNotFoundException.class, saveFailure(null).getCause()); // before any file is chosen
		Files.copy(PDF.toPath(), source.toPath());
		// On Linux, every write to /dev/full fails with a "no space left" error.
		Files.createSymbolicLink(home.resolve("full.pdf"), Paths.get("/dev/full")); // a full disk
		assertInstanceOf(IOException.class, saveFailure("full.pdf").getCause());
	}

	/** Saves the document into the file in home (none: no file dialog), saying yes to overwriting it, and returns the failure thrown. */
	RuntimeException saveFailure(String name) throws Exception {
		// An array is used so the lambda can store the failure that the test thread reads.
		RuntimeException[] failure = new RuntimeException[1];
		// Queued with later because the save can open a modal chooser; any RuntimeException it
		// throws is caught here.
		later(() -> {
			try {
				pane.pdfSaveActionPerformed(null);
			} catch (RuntimeException e) {
				failure[0] = e;
			}
		});
		if (name == null) {
			waitFor(() -> failure[0] != null);
			return failure[0];
		}
		// Checked before saving, because only an existing target brings up the overwrite question.
		boolean exists = Files.exists(home.resolve(name));
		JFileChooser chooser = find(JFileChooser.class, c -> true);
		onEdt(() -> {
			chooser.setSelectedFile(home.resolve(name).toFile());
			chooser.approveSelection();
		});
		if (exists) {
			JOptionPane confirm = find(JOptionPane.class, p -> true);
			onEdt(() -> confirm.setValue(JOptionPane.YES_OPTION));
		}
		waitFor(() -> failure[0] != null);
		return failure[0];
	}

	void assertErrorShown() throws Exception {
		JOptionPane message = find(JOptionPane.class, p -> true);
		assertEquals(JOptionPane.ERROR_MESSAGE, message.getMessageType());
		onEdt(() -> SwingUtilities.getWindowAncestor(message).dispose());
	}

	void assertRefusalShown() throws Exception {
		JOptionPane message = find(JOptionPane.class, p -> true);
		assertEquals("No valid licence is installed.", message.getMessage());
		onEdt(() -> SwingUtilities.getWindowAncestor(message).dispose());
		// After the message is closed, status cell 0 must show the same text.
		waitFor(() -> "No valid licence is installed.".equals(status(0)));
	}

	// ---- helpers

	String status(int cell) {
		return pane.statusBar.statusPane.getStatusCellAt(cell).getText();
	}

	static String text(String key) {
		// Expected texts come from the same message resource the pane uses, not from literal
		// strings.
		return AtCommonResource.MESSAGE_RESOURCE.getText(key);
	}

	static int colourAt(BufferedImage image, double x, double y) {
		// x and y are fractions of the width and height, and the alpha byte is masked off.
		return image.getRGB((int) (image.getWidth() * x), (int) (image.getHeight() * y)) & 0xffffff;
	}

	/** The page view painted; with the first page turned clockwise the red square is left of the middle. */
	int turnedPageColour() throws Exception {
		// Paints the whole view, not just the page image, so its width and height show whether the
		// page was turned.
		Component view = pane.pageScroller.getViewport().getView();
		BufferedImage image = new BufferedImage(view.getWidth(), view.getHeight(), BufferedImage.TYPE_INT_RGB);
		onEdt(() -> view.paint(image.getGraphics()));
		// A turned portrait page is wider than it is tall.
		assertTrue(image.getWidth() > image.getHeight());
		return colourAt(image, 0.25, 0.5);
	}

	void selectBookmark(String title) throws Exception {
		onEdt(() -> {
			JTree tree = pane.getBookmarkTree();
			// Walks the whole tree depth first; if several nodes have the title, the last one
			// selected stays selected.
			for (Enumeration<TreeNode> e = ((DefaultMutableTreeNode) tree.getModel().getRoot()).depthFirstEnumeration(); e.hasMoreElements();) {
				DefaultMutableTreeNode node = (DefaultMutableTreeNode) e.nextElement();
				if (((AtPdfTOCNodeData) node.getUserObject()).getTitle().equals(title))
					tree.setSelectionPath(new TreePath(node.getPath()));
			}
		});
	}

	static List<Boolean> visibility(List<Component> widgets) {
		List<Boolean> visible = new ArrayList<>();
		widgets.forEach(w -> visible.add(w.isVisible()));
		return visible;
	}

	static void click(AbstractButton button) throws Exception {
		onEdt(button::doClick);
	}

	/**
	 * Unlike Runnable, this may throw checked exceptions, such as those from a reflective setter
	 * call.
	 */
	interface EdtTask {
		void run() throws Exception;
	}

	static void onEdt(EdtTask task) throws Exception {
		call(() -> {
			task.run();
			return null;
		});
	}

	/**
	 * Runs the task on the event thread and waits for it. Anything the task throws is rethrown on
	 * the test thread wrapped in an AssertionError, so a failure on the event thread fails the
	 * test. invokeAndWait itself throws an Error if called from the event thread.
	 */
	static <T> T call(Callable<T> task) throws Exception {
		Object[] result = new Object[2];
		SwingUtilities.invokeAndWait(() -> {
			try {
				result[0] = task.call();
			} catch (Throwable t) {
				result[1] = t;
			}
		});
		if (result[1] != null)
			throw new AssertionError(result[1]);
		return (T) result[0];
	}

	/** Runs a command that opens a modal dialog, so the test can work the dialog meanwhile. */
	static void later(Runnable task) {
		// Returns at once, so the test thread can go on to find and work the dialog the task
		// opens.
		SwingUtilities.invokeLater(task);
	}

	static void waitFor(BooleanSupplier condition) throws Exception {
		// Checks the condition on the event thread up to 200 times, 50 ms apart, about 10 seconds,
		// then fails if it still does not hold.
		for (int i = 0; i < 200 && !call(condition::getAsBoolean); i++)
			Thread.sleep(50);
		assertTrue(call(condition::getAsBoolean));
	}

	/** The first showing component of the type (in any window) that passes the test, waiting for it. */
	static <T extends Component> T find(Class<T> type, Predicate<T> test) throws Exception {
		// Each poll stores the component it finds here, so it can be returned once waitFor
		// succeeds.
		Object[] found = new Object[1];
		waitFor(() -> {
			for (Window window : Window.getWindows())
				if (window.isShowing() && (found[0] = find(window, type, test)) != null)
					return true;
			return false;
		});
		return (T) found[0];
	}

	static <T extends Component> T find(Component root, Class<T> type, Predicate<T> test) {
		// Only a component that is showing can match, so hidden or disposed dialogs are skipped.
		if (type.isInstance(root) && root.isShowing() && test.test(type.cast(root)))
			return type.cast(root);
		// Children are searched depth first, in the order of their containers.
		if (root instanceof Container)
			for (Component child : ((Container) root).getComponents()) {
				T found = find(child, type, test);
				if (found != null)
					return found;
			}
		return null;
	}
}
