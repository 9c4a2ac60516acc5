/*
 * Loads a PDF from a File, URL or byte array into one printable object per page, then either sends
 * those pages to a Java PrinterJob or returns them as a Pageable. Each print overload checks its
 * arguments and adjusts the page format to the chosen printer. It then loads the pages through the
 * inner loader and wraps them in a Book according to the copy and collation settings. Listener
 * events are fired before and after the job. The loader writes the open renderer, failure flag,
 * error type, message and bookmark tree into this object's fields, so they always describe the
 * most recent load; password and fit-to-page settings must be set before loading.
 */
package com.selnorio.pdfprint;

import com.selnorio.doc.DocEvent;
import com.selnorio.doc.DocListener;
import com.selnorio.doc.DocListenerManager;
import com.selnorio.doc.DocPageable;
import com.selnorio.exceptions.AtLicenseException;
import com.selnorio.license.LicenseChecker;
import com.selnorio.license.LicenseInfo;
import com.selnorio.pdfprint.exception.AtPdfException;
import com.selnorio.pdfprint.objects.AtPdfReadUtil;
import com.selnorio.utils.AtCommonResource;
import com.selnorio.utils.AtCommonUtil;
import com.selnorio.utils.AtComponentUtil;
import com.selnorio.utils.AtDebug;

import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Paper;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.Serializable;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Map;

import javax.print.DocPrintJob;
import javax.print.PrintService;
import javax.swing.tree.DefaultMutableTreeNode;

import org.w3c.dom.Document;

/**
 * AtPdfStreamPrinter
 * This handles all the work of getting a printable and subsequently printing a PDF document.
 * 
 */

public class AtPdfStreamPrinter implements Serializable {

	//-----------------------------------------------------------------
	// Event Listeners
	//-----------------------------------------------------------------
	
	public void addDocListener(DocListener listener) {
		// Listener registration and removal are all delegated to the shared DocListenerManager,
		// which the loader also hands to every page it builds.
		listeners.addDocListener(listener);
	}

	public void removeDocListener(DocListener listener) {
		listeners.removeDocListener(listener);
	}

	public void removeAllDocListeners() {
		listeners.removeAllDocListeners();
	}

	public int getDocListenerCount() {
		return listeners.getDocListenerCount();
	}

	public DocListener[] getDocListeners() {
		return listeners.getDocListeners();
	}

	/**
	 * Fires event code 4 with the document's page count; the loader calls it once the count is
	 * known and before any page object is built.
	 */
	void notifyPageCount(int numPages, Object src) {
		DocEvent evt = new DocEvent(null, 4, numPages, src);
		listeners.notifyDocListeners(evt);
	}

	void notifyPageLoaded(AtStreamPdfPage page) {
		//la fiecare incarcare de pagina
		int pg = page.getPageIndex();
		// Event code 1 carries the page's own index as its value and the page itself as source,
		// once per page in load order.
		DocEvent evt = new DocEvent(null, 1, pg, page);
		listeners.notifyDocListeners(evt);
	}

	/**
	 * Fires event code 25 with the final page count after every page has been appended; a null
	 * pageable fires nothing.
	 */
	void notifyDocumentLoaded(Pageable pdf) {
		//pe la sfarsitul incarcarii pdf-ului
		if (pdf != null) {
			DocEvent evt = new DocEvent(null, 25, pdf.getNumberOfPages(), pdf);
			listeners.notifyDocListeners(evt);
		}
	}

	//las si posibilitatea de a pasa lui listeneri un eveniment de tip DocEvent
	public void notifyEvent(DocEvent evt) {
		listeners.notifyDocListeners(evt);
	}

	/**
	 * Every page load, version query and password check goes through this helper's loader.
	 */
	protected PageMaker pageMaker = new PageMaker();
	/**
	 * Read by the loader only when a document is encrypted and has no object streams, so it must
	 * be set before the load that needs it.
	 */
	protected String encryptionPassword;

	/**
	 * Reset to 1 at the start of each load; the loader sets 2 for an encrypted file it cannot
	 * open, 3 for a license check failure, 4 for a load or page-building failure and 5 when that
	 * failure has no message.
	 */
	protected int errorType = 1;
	protected boolean fitToPage = false;
	/**
	 * Assigned only at the end of a successful load, so a failed load or a failed bookmark
	 * extraction leaves the previous tree in place.
	 */
	protected DefaultMutableTreeNode bookmarkRoot;

	/**
	 * Copies and collate are read only when buildBook lays out the print Book.
	 */
	protected int copies = 1;
	protected boolean collate = true;

	/**
	 * Replaced by the license check result at the start of each load.
	 */
	private LicenseInfo reader;
	private DocListenerManager listeners = new DocListenerManager();
	private boolean failed = false;
	private String errorMessage = "";
	/**
	 * Renderer opened by the most recent load; print methods close it after a successful job, and
	 * closePdfFile closes it otherwise.
	 */
	private PdfPageRenderer document = null;

	/**
	 * Parallel arrays: the alias at index j in fontKeys is mapped to fontNames[j], and the mapping
	 * loop is bounded by fontNames.length.
	 */
	private final static String[] fontKeys = { "TimesNewRoman", "CourierNew" };
	private final static String[] fontNames = { "Times New Roman", "Courier New" };

	//constructorul default
	public AtPdfStreamPrinter() {
		super();
	}

	/**
	 * Get # of copies to print
	 * 
	 */
	public int getCopies() {
		return copies;
	}

	/**
	 * Set # of copies to print
	 * 
	 */
	public void setCopies(int copies) {
		this.copies = copies;
	}

	/**
	 * Set collation flag (1,2,3,1,2,3 vs 1,1,2,2,3,3 )
	 * 
	 */
	public void setCollate(boolean b) {
		this.collate = b;
	}

	public boolean isCollate() {
		return this.collate;
	}

	/**
	 * Get what type of error occurred while loading the PDF data.
	 * 
	 */
	public int getErrorType() {
		return this.errorType;
	}

	public String getEncryptionPassword() {
		return encryptionPassword;
	}

	public void setEncryptionPassword(String pwd) {
		this.encryptionPassword = pwd;
	}

	public boolean isPasswordProtected(Object pdf) throws AtPdfException {
		//metoda de partea cliente ce imi spune daca un pdf e protejat printr-o parola
		validateSource(pdf);
		return pageMaker.loader.requiresPassword(pdf);
	}

	//metoda de get a versiunii pdf-ului incarcat
	public String getPdfVersion(Object pdf) throws AtPdfException {
		validateSource(pdf);
		return pageMaker.loader.readPdfVersion(pdf);
	}

	public void setFitToPage(boolean b) {
		fitToPage = b;
	}

	public boolean isFitToPage() {
		return fitToPage;
	}

	public DefaultMutableTreeNode getBookmark() {
		return bookmarkRoot;
	}

	public boolean hasError() {
		return failed;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void closePdfFile() {
		// Does nothing before the first load.
		if (document != null) {
			AtDebug.debug("closePdfFile()");
			document.close();
		}
	}

	final String UNKNOWN = "unknown";
	String orgHeadlessProp;
	String orgPjProp;

	//-----------------------------------------------------------------
	// Print Methods
	//-----------------------------------------------------------------

	/**
	 * Print the PDF file with the given PageFormat on the given print service.
	 */
	public void print(String fname, PageFormat pf, PrintService pservice, boolean debug) throws AtPdfException {
		try {
			// The path is turned into a URL and passed through AtCommonUtil to handle whitespace
			// before delegating; any failure, including a bad path, comes back wrapped in
			// AtPdfException.
			File fz = new File(fname);
			String uzr = fz.toURL().toString();
			uzr = AtCommonUtil.getWhiteSpaceEnabledURL(uzr);
			URL url = new URL(uzr);
			print(url, pf, pservice, debug);
		} catch (Throwable t) {
			throw new AtPdfException(t);
		}
	}

	/**
	 * Print the PDF file with the given PageFormat on the given print service.
	 */
	public void print(URL pdfUrl, PageFormat pf, PrintService pservice, boolean debug) throws AtPdfException {
		if (pf == null) //formatul printabil
			throw new AtPdfException("Can not print to a null PageFormat");

		if (pdfUrl == null) //fisierul ce trebuie tiparit
			throw new AtPdfException("Can not print null PDF document.");

		if (pservice == null) //imprimanta pe care se tipareste
			throw new AtPdfException("null PrintService");

		try {
			PrinterJob job = PrinterJob.getPrinterJob();
			// The service is set before validatePage so the format is matched to that printer's
			// paper size, orientation and margins.
			job.setPrintService(pservice);
			PageFormat pf2 = job.validatePage(pf); //potriveste dimensiunile, orientarea si marginile paginii cu imprimanta
			// Each loaded page gets its own clone of the validated format.
			Pageable pdf = loadPageable(pdfUrl, pf2, debug);
			// Throws with the loader's recorded message when loading returned null.
			Book book = buildBook(pdf);
			job.setPageable(book); //imprimantei ii dau obiectul de tip book
			AtPdfReadUtil.setRenderingReasonforPages(book, "PageRenderingReasonPrinting");
			int numPages = pdf.getNumberOfPages();

			// Code 21 fires before the job and code 22 after it; both carry the single-copy page
			// count, so with 3 pages and copies = 2 the events report 3 while the Book holds 6
			// entries.
			notifyEvent(new DocEvent(null, 21, numPages, job.getPrintService()));
			job.print(); //ii dai comanda de print
			notifyEvent(new DocEvent(null, 22, numPages, job.getPrintService()));

			// The renderer is closed only when the job finishes; if anything throws it stays open
			// until closePdfFile is called or another load replaces it.
			if (document != null)
				document.close(); //inchid documentul 
		} catch (Throwable t) {
			throw new AtPdfException(t);
		}
	}

	/**
	 * Print the PDF data with the given PageFormat on the given print service.
	 */
	public void print(byte pdfData[], PageFormat pf, PrintService pservice, boolean debug) throws AtPdfException {
		if (pf == null)
			throw new AtPdfException("Can not print to a null PageFormat");
		if (pdfData == null)
			throw new AtPdfException("null PDF pdf document.");
		if (pservice == null)
			throw new AtPdfException("null PrintService");
		// Same sequence as the URL overload, except that the wrapped exception keeps only the
		// message text of the cause.
		try {
			PrinterJob job = PrinterJob.getPrinterJob();
			job.setPrintService(pservice);//presetarea printer-ului

			PageFormat pf2 = job.validatePage(pf);
			Pageable pdf = loadPageable(pdfData, pf2, debug);
			Book book = buildBook(pdf);
			job.setPageable(book);
			AtPdfReadUtil.setRenderingReasonforPages(book, "PageRenderingReasonPrinting");

			int numPages = pdf.getNumberOfPages();

			notifyEvent(new DocEvent(null, 21, numPages, job.getPrintService()));

			job.print();
			notifyEvent(new DocEvent(null, 22, numPages, job.getPrintService()));

			if (document != null) {
				document.close();
			}
		} catch (Throwable t) {
			throw new AtPdfException(t.getMessage());
		}
	}

	/**
	 * Print the PDF file with the given PageFormat on the print service of the given job.
	 */
	public void print(String fname, PageFormat pf, DocPrintJob dpj, boolean debug) throws AtPdfException {
		// File path converted to a URL exactly as in the PrintService overload, then passed on
		// with the job.
		try {
			File fz = new File(fname);
			String uzr = fz.toURL().toString();
			uzr = AtCommonUtil.getWhiteSpaceEnabledURL(uzr);
			URL url = new URL(uzr);
			print(url, pf, dpj, debug);
		} catch (Throwable t) {
			throw new AtPdfException(t);
		}
	}

	/**
	 * Print the PDF file with the given PageFormat on the print service of the given job.
	 */
	public void print(URL pdfUrl, PageFormat pf, DocPrintJob job, boolean debug) throws AtPdfException {
		if (pf == null)
			throw new AtPdfException("Can not print to a null PageFormat");

		if (pdfUrl == null)
			throw new AtPdfException("Can not print null PDF document.");

		if (job == null)
			throw new AtPdfException("null PrintService");
		try {
			// Only the job's print service is used; a fresh PrinterJob does the printing.
			PrinterJob printerJob = PrinterJob.getPrinterJob();
			printerJob.setPrintService(job.getPrintService());

			PageFormat pf2 = printerJob.validatePage(pf);
			Pageable pdf = loadPageable(pdfUrl, pf2, debug);
			Book book = buildBook(pdf);
			printerJob.setPageable(book);
			AtPdfReadUtil.setRenderingReasonforPages(book, "PageRenderingReasonPrinting");

			int numPages = pdf.getNumberOfPages();
			notifyEvent(new DocEvent(null, 21, numPages, printerJob.getPrintService()));
			printerJob.print();
			notifyEvent(new DocEvent(null, 22, numPages, printerJob.getPrintService()));

			if (document != null) {
				document.close(); //inchid documentul daca-i deschis
			}
		} catch (Throwable t) {
			throw new AtPdfException(t.getMessage());
		}
	}

	/**
	 * Print the PDF data with the given PageFormat on the print service of the given job.
	 */
	public void print(byte pdfData[], PageFormat pf, DocPrintJob job, boolean debug) throws AtPdfException {

		if (pf == null)
			throw new AtPdfException("Can not print to a null PageFormat");
		if (pdfData == null)
			throw new AtPdfException("null PDF pdf document.");
		if (job == null)
			throw new AtPdfException("null PrintService");

		try {
			PrinterJob pj = PrinterJob.getPrinterJob();
			pj.setPrintService(job.getPrintService());
			PageFormat pf2 = pj.validatePage(pf);
			Pageable pdf = loadPageable(pdfData, pf2, debug);
			Book book = buildBook(pdf);
			pj.setPageable(book);

			AtPdfReadUtil.setRenderingReasonforPages(book, "PageRenderingReasonPrinting");
			int numPages = pdf.getNumberOfPages();

			notifyEvent(new DocEvent(null, 21, numPages, pj.getPrintService()));
			pj.print();
			notifyEvent(new DocEvent(null, 22, numPages, pj.getPrintService()));

			if (document != null) {
				document.close();
			}
		} catch (Throwable t) {
			throw new AtPdfException(t.getMessage());
		}
	}

	//construieste book-ul ce trebe sa ajunga la Pageable pe partea de print din JAVA
	private Book buildBook(Pageable pages) throws AtPdfException, AtLicenseException {
		//adauga paginile una cate una
		AtStreamPdfPage pg = null;
		// Each entry is appended with the page's own format rather than the format stored in the
		// Book.
		Book book = new Book();

		if (pages == null) {
			// Load failures from the license check (errorType 3) surface as AtLicenseException;
			// every other null result becomes AtPdfException with the stored message.
			if (failed) {
				if (errorType == 3) {
					throw new AtLicenseException(errorMessage);
				} else {
					throw new AtPdfException(errorMessage);
				}
			} else {
				throw new AtPdfException(errorMessage);
			}
		}

		// Collated: with copies = 2 and 3 pages the Book holds pages 0,1,2,0,1,2. Uncollated: each
		// page is appended copies times in one call, giving 0,0,1,1,2,2.
		if (isCollate()) {
			//have copies# go thru each page
			for (int c = 0; c < getCopies(); c++) {
				int i = 0;
				while ((pages != null) && (i < pages.getNumberOfPages())) {
					// The cast relies on the loader having built each printable as an
					// AtStreamPdfPage.
					pg = (AtStreamPdfPage) pages.getPrintable(i);
					book.append(pg, pg.getPageFormat());
					i++;
				}
			}
		} else { //go thru pages and repeat page# copies.
			int i = 0;
			while ((pages != null) && (i < pages.getNumberOfPages())) {
				pg = (AtStreamPdfPage) pages.getPrintable(i);
				book.append(pg, pg.getPageFormat(), getCopies());
				i++;
			}
		}
		return book;
	}

	//-----------------------------------------------------------------
	// getPageable
	//-----------------------------------------------------------------
	public Pageable getPageable(Object pdf) throws AtPdfException {
		// With no page format, the loader appends every page with the default letter format; any
		// exception, including the one thrown below, is rewrapped keeping only its message.
		try {
			validateSource(pdf);
			Pageable pages = loadPageable(pdf, null, false);
			if (pages != null) {
				return pages;
			} else {
				throw new AtPdfException(errorMessage);
			}
		} catch (Throwable t) {
			throw new AtPdfException(t.getMessage());
		}
	}

	public Pageable getPageable(Object pdf, PageFormat pf, boolean debug) throws AtPdfException {
		try {

			validateSource(pdf);
			Pageable pages = loadPageable(pdf, pf, debug);
			if (pages != null) {
				return pages;
			} else {
				throw new AtPdfException(errorMessage);
			}
		} catch (Throwable t) {
			throw new AtPdfException(t.getMessage());
		}
	}

	/**
	 * Builds a Book whose page formats are scaled by factor; the Book is created lazily, so a
	 * document with no pages yields null.
	 */
	public Pageable getPageable(Object pdf, double factor) throws AtPdfException {
		Book book = null;
		AtStreamPdfPage apg = null;
		PageFormat larPgf = null;

		Pageable pgs = getPageable(pdf);

		for (int i = 0; pgs != null && i < pgs.getNumberOfPages(); i++) {
			if (book == null)
				book = new Book();

			apg = (AtStreamPdfPage) pgs.getPrintable(i);
			// Each page gets a format derived from its own media-box printable area, scaled by
			// factor, and is drawn at that factor. The same object serves as both the printer
			// format and the page format.
			larPgf = AtPdfReadUtil.createOutputPageFormat(apg.getMediaBoxInfo().getPrintableArea(), factor);
			apg.getMediaBoxInfo().setZoom(factor);
			apg.setPrinterPageFormat(larPgf);
			apg.setPageFormat(larPgf);
			// The fit-to-page setting is read at the moment each page is rebuilt, not at load
			// time.
			apg.setFitToPrintableArea(isFitToPage());
			apg.setUseResolutionFactor(true);
			book.append(apg, apg.getPrinterPageFormat());

		}
		return book;
	}

	public Pageable getPageable(Object pdf, PageFormat pf, PrintService pservice, boolean debug) throws AtPdfException {
		try {
			validateSource(pdf);

			PageFormat pf2 = null;
			// The print service is optional; without one, the caller's format is passed to the
			// loader unchanged.
			if (pservice != null) {
				PrinterJob pj = PrinterJob.getPrinterJob();

				pj.setPrintService(pservice);
				pf2 = pj.validatePage(pf);
			}
			// Also covers validatePage returning null.
			if (pf2 == null)
				pf2 = pf;
			Pageable pages = loadPageable(pdf, pf2, debug);
			if (pages != null) {
				return pages;
			} else {
				throw new AtPdfException(errorMessage);
			}
		} catch (Throwable t) {
			throw new AtPdfException(t.getMessage());
		}
	}

	public Pageable getPageable(File pdf) throws AtPdfException {
		return getPageable((Object) pdf);
	}

	public Pageable getPageable(URL pdf) throws AtPdfException {
		return getPageable((Object) pdf);
	}

	public Pageable getPageable(byte pdf[]) throws AtPdfException {
		return getPageable((Object) pdf);
	}

	/**
	 * A null source throws NullPointerException rather than AtPdfException; the getPageable
	 * callers catch it and rewrap it.
	 */
	public void validateSource(Object pdf) throws AtPdfException {
		if (pdf == null) {
			throw new NullPointerException("Null PDF source.");
		}

		if (pdf instanceof URL || pdf instanceof File || pdf instanceof byte[]) {
			//validat
		} else {
			throw new AtPdfException("Unknown PDF source. Must be URL, FILE, or byte[] data");
		}
	}

	//incarca paginile din orice fel de sursa pdf
	private Pageable loadPageable(Object pdf, PageFormat pformat, boolean debug) {
		// Returns null on any failure, with the details left in failed, errorType and
		// errorMessage.
		return pageMaker.loader.loadPages(pdf, pformat, debug);
	}

	private PageFormat createDefaultFormat() {
		// default page format in portrait
		PageFormat pformat = new PageFormat();
		Paper paper = new Paper();
		// 612 by 792 points is 8.5 by 11 inches at 72 points per inch; the imageable area covers
		// the whole sheet, leaving no margins.
		paper.setSize(612, 792); //print at 8.5 x 11in piece of paper.
		paper.setImageableArea(0, 0, paper.getWidth(), paper.getHeight());
		pformat.setPaper(paper);

		return pformat;
	}

	/**
	 * Inner classes let the loader write the printer's fields, such as document, failed and
	 * errorType, directly.
	 */
	private class PageMaker implements Serializable {
		PdfLoader loader = new PdfLoader();

		class PdfLoader implements Serializable {
			//incarca paginile,returneaza page-le
			Pageable loadPages(Object pdf, PageFormat pformat, boolean debug) {
				// Steps must stay in this order: reset the state, check the license, set up the
				// renderer, load the source, check encryption, report the page count, build the
				// pages, then read the bookmarks.
				failed = false;
				errorType = 1;
				errorMessage = null;

				try {
					// A failed license check returns before a new renderer is created, so document
					// still refers to the previous one.
					reader = new LicenseChecker().checkLicense(2);
				} catch (Throwable t) {
					errorType = 3;
					failed = true;
					errorMessage = t.getMessage();
					return null;
				}

				//avem doi fonti  0 si 1
				document = new PdfPageRenderer();
				
				// Each alias is wrapped in a one-element array; for j = 0, TimesNewRoman maps to
				// Times New Roman. Aliases and standard fonts are registered before the source is
				// loaded.
				for (int j = 0; j < fontNames.length; j++) {
					String[] ttx = new String[1];
					ttx[0] = fontKeys[j];
					document.mapFontAliases(ttx, fontNames[j]);
				}
				document.registerStandardFonts();
				document.discardAnnotations(true);

				//create the book
				AtStreamPdfPage pg = null;
				DocPageable pdoc = new DocPageable();
				failed = false;

				try {
					if (pdf instanceof File) {
						document.load((File) pdf);
					} else if (pdf instanceof URL) {
						document.loadFromUrl((URL) pdf);
					} else if (pdf instanceof byte[]) {
						document.loadFromBytes((byte[]) pdf);
					}
				} catch (Throwable t) {
					AtDebug.debug(t);
					errorType = 4;
					// describeError returns null only when the throwable is neither
					// UnknownHostException nor FileNotFoundException and has no message; the class
					// name then becomes the message, with errorType 5.
					errorMessage = describeError(t);

					if (errorMessage == null) {
						errorType = 5;
						errorMessage = t.getClass().getName();
					}
					failed = true;
					document.close();
					return null;
				}

				boolean okToGetPagesAndDoc = true;
				// An encrypted document without object streams is treated as unopened. If a
				// password is set, the document is reparsed and accepted once object streams
				// appear; with no password the load fails with errorType 2 and the localized
				// encrypted-file message.
				if (document.isEncrypted() && !document.hasObjectStreams()) {
					okToGetPagesAndDoc = false;
					if (encryptionPassword != null) {
						document.setPassword(encryptionPassword);
						document.reparse();

						if (document.hasObjectStreams()) {
							okToGetPagesAndDoc = true;
						}
					}
				}

				AtDebug.debug("printer...getting page info...");

				if (!okToGetPagesAndDoc) {
					errorMessage = AtCommonResource.MESSAGE_RESOURCE.getText("PDF_ENCRYPTED_PDF_FILE");
					failed = true;
					errorType = 2;
					document.close();
					return null;
				}

				//get page info
				int numPages = document.getPageCount();
				// Listeners learn the total page count before any per-page event.
				notifyPageCount(numPages, pdf);

				Map pgBoxes = document.getPageBoxes();

				//get media box for each page
				AtPdfMediaBox mediabox = null;
				AtPdfMediaBox mb = null;

				//enumerate pages, creaza page pentru fiecare pagina in parte
				for (int i = 0; i < numPages; i++) {
					try {
						// Page boxes are keyed by a 1-based Integer while the loop index is
						// 0-based, so page i = 0 looks up key 1.
						mb = (AtPdfMediaBox) pgBoxes.get(new Integer(i + 1)); //pagina curenta
						// A page with no box reuses the previous page's box; a first page with no
						// box gets a 612 by 792 letter box.
						if (mb == null) {
							if (mediabox != null) {
								mb = mediabox; //folosesc media box-ul paginii anterioare
							} else

								//letter size
								mb = new AtPdfMediaBox("[0 0 612 792]", "[0 0 612 792]");
						}

						// Cloning keeps later per-page changes off the caller's format; a null
						// clone makes the page be appended with the default letter format instead.
						PageFormat xpf = AtComponentUtil.getClonedPageFormat(pformat);
						//construieste o pagina pdf
						pg = new AtStreamPdfPage(document, xpf, i, mb, fitToPage, listeners);
						pdoc.append(pg, (xpf == null) ? createDefaultFormat() : xpf); //append-az
						notifyPageLoaded(pg);

						mediabox = mb;
					} catch (Throwable t) {
						// A failure on any single page aborts the whole load, closes the renderer
						// and returns null.
						AtDebug.debug(t);
						errorType = 4;
						errorMessage = describeError(t);
						failed = true;
						document.close();
						return null;
					}
				}

				//construct bookmark information
				try {

					// Bookmark extraction failures are only logged; the load still succeeds and
					// fires the document-loaded event.
					Document pdfxml = document.toDocument();
					bookmarkRoot = AtPdfReadUtil.getBookmarkView(pdfxml);
				} catch (Throwable ee) {
					AtDebug.debug(ee);
				}

				notifyDocumentLoaded(pdoc);
				return pdoc;
			}

			/**
			 * Adds explanatory text for unknown hosts and missing files; any other throwable
			 * yields its raw message, which may be null.
			 */
			String describeError(Throwable t) {
				String s = "";
				if (t instanceof UnknownHostException) {
					// unknown host name
					s = "Unknown host name \"" + t.getMessage() + "\". " + "\nCheck internet connection.";
				} else if (t instanceof FileNotFoundException) {
					s = "The page cannot be found: " + t.getMessage();
				} else {
					s = t.getMessage();
				}
				return s;
			}

			//folosita ca sa extraga versiunea pdf
			String readPdfVersion(Object inputFile) throws AtPdfException {
				// Uses a separate renderer, so the document field is left untouched; on error it
				// sets failed but not errorMessage or errorType, and the renderer is closed only
				// after a successful load.
				failed = false;
				PdfPageRenderer renderer = new PdfPageRenderer();
				try {
					if (inputFile instanceof File) {
						renderer.load((File) inputFile);
					} else if (inputFile instanceof URL) {
						renderer.loadFromUrl((URL) inputFile);
					} else if (inputFile instanceof byte[]) {
						renderer.loadFromBytes((byte[]) inputFile);
					}
				} catch (Throwable t) {
					AtDebug.debug(t);
					describeError(t);
					failed = true;
					throw new AtPdfException(t.getMessage());
				}
				String version = renderer.getPdfVersion();
				renderer.close();

				return version;
			}

			//metoda ce intoarce un boolean true daca pdf-ul e encriptat si nu poate fi deschis
			boolean requiresPassword(Object inputFile) throws AtPdfException {
				// Returns true when the file is encrypted and has no object streams;
				// encryptionPassword is not consulted, so the answer is the same whether or not a
				// password has been set.
				failed = false;
				PdfPageRenderer renderer = new PdfPageRenderer();
				try {
					if (inputFile instanceof File) {
						renderer.load((File) inputFile);
					} else if (inputFile instanceof URL) {
						renderer.loadFromUrl((URL) inputFile);
					} else if (inputFile instanceof byte[]) {
						renderer.loadFromBytes((byte[]) inputFile);
					}
				} catch (Throwable t) {
					AtDebug.debug(t);
					describeError(t);
					failed = true;
					throw new AtPdfException(t.getMessage());
				}
				boolean okToGetPagesAndDoc = true;
				if (renderer.isEncrypted() && !renderer.hasObjectStreams()) {
					okToGetPagesAndDoc = false;
				}
				renderer.close();

				return !okToGetPagesAndDoc;
			}
		}
	}
}
