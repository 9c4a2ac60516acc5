/*
 * Builds and runs the viewer's print dialog, a form of printer, page choice, copies, collate, fit
 * and job name, with Print and Cancel buttons. The caller sets the starting choices, shows the
 * dialog, then reads isOkPressed and the getters. The printer list is looked up once, and the
 * combo's item indexes match it. getRange turns the page choice into sorted 1-based page numbers
 * that lie within the document.
 */
package com.selnorio.pdfprint;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.print.PageFormat;
import java.awt.print.PrinterJob;
import java.util.StringTokenizer;
import java.util.TreeSet;

import javax.print.DocFlavor;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

import com.selnorio.utils.AtCommonResource;
import com.selnorio.utils.AtCommonUtil;
import com.selnorio.utils.AtDebug;

/**
 * The viewer's print dialog: printer, pages (all, the current page or a range such as "1-3,5"),
 * copies, collate, fit to page and the job name. After it closes, isOkPressed tells whether the
 * user chose Print, and the getters give the choices.
 */
public class AtPdfPrintDialog extends JDialog {

	/** Range selection types for setRangeSelectionType. */
	public static final int ALL_PAGES = 1;
	public static final int CURRENT_PAGE = 2;
	public static final int PAGE_RANGE = 3;

	/**
	 * Combo items are added in this array's order, so a combo index is also an index here; with no
	 * printers the combo holds only a placeholder item.
	 */
	private final PrintService[] services = PrintServiceLookup.lookupPrintServices(DocFlavor.SERVICE_FORMATTED.PAGEABLE, null);
	private final JComboBox<String> printerCombo = new JComboBox<>();
	private final JRadioButton allPages = new JRadioButton();
	private final JRadioButton currentPage = new JRadioButton();
	private final JRadioButton pageRange = new JRadioButton();
	private final JTextField rangeField = new JTextField(10);
	/**
	 * Starts at 1 and steps by 1 between 1 and 999.
	 */
	private final JSpinner copies = new JSpinner(new SpinnerNumberModel(1, 1, 999, 1));
	private final JCheckBox collate = new JCheckBox();
	private final JCheckBox fitToPage = new JCheckBox();
	private final JTextField jobName = new JTextField(16);
	private boolean okPressed;

	public AtPdfPrintDialog(Frame owner, String title, boolean modal) {
		super(owner, title, modal);
		buildContent();
	}

	public AtPdfPrintDialog(Dialog owner, String title, boolean modal) {
		super(owner, title, modal);
		buildContent();
	}

	/** Each showing starts with OK not pressed. */
	public void setVisible(boolean visible) {
		// Reset on each showing, so a Print pressed in an earlier showing doesn't carry over.
		if (visible)
			okPressed = false;
		super.setVisible(visible);
	}

	public boolean isOkPressed() {
		return okPressed;
	}

	public void setCopies(int number) {
		copies.setValue(Integer.valueOf(Math.max(1, number)));
	}

	public int getCopies() {
		return ((Integer) copies.getValue()).intValue();
	}

	public void setCopiesEnabled(boolean enabled) {
		copies.setEnabled(enabled);
	}

	public void setCollate(boolean value) {
		collate.setSelected(value);
	}

	public boolean isCollate() {
		return collate.isSelected();
	}

	public void setFitToPage(boolean value) {
		fitToPage.setSelected(value);
	}

	public boolean isFitToPage() {
		return fitToPage.isSelected();
	}

	/** ALL_PAGES (1), CURRENT_PAGE (2) or PAGE_RANGE (3). */
	public void setRangeSelectionType(int type) {
		(type == CURRENT_PAGE ? currentPage : type == PAGE_RANGE ? pageRange : allPages).setSelected(true);
	}

	/** Fills the range field with the whole document, e.g. "1-12" for 12 pages. */
	public void setRange(int pageCount) {
		// A page count of zero or less leaves the field empty, which getRange turns into null when
		// the range button is chosen.
		rangeField.setText(pageCount > 0 ? "1-" + pageCount : "");
	}

	public void setPrintAllPagesEnabled(boolean enabled) {
		allPages.setEnabled(enabled);
	}

	public void setPrintCurrentPageEnabled(boolean enabled) {
		currentPage.setEnabled(enabled);
	}

	public void setPrintRangeOfPagesEnabled(boolean enabled) {
		// The field is switched with its button, so a disabled range can't be typed into.
		pageRange.setEnabled(enabled);
		rangeField.setEnabled(enabled);
	}

	/** The chosen printer, or null when the machine has none. */
	public PrintService getSelectedPrintService() {
		int index = printerCombo.getSelectedIndex();
		// The index is -1 when nothing is selected, and 0 for the placeholder when services is
		// empty; both give null.
		return index >= 0 && index < services.length ? services[index] : null;
	}

	/** The default page of the chosen printer, or the library's default page without one. */
	public PageFormat getSelectedPageFormat() {
		PrintService service = getSelectedPrintService();
		if (service != null) {
			// Any failure while asking the printer for its page is logged, and the library default
			// is used instead.
			try {
				PrinterJob job = PrinterJob.getPrinterJob();
				job.setPrintService(service);
				return job.defaultPage();
			} catch (Throwable t) {
				AtDebug.debug(t);
			}
		}
		return AtCommonUtil.getDefaultPrinterPageFormat();
	}

	public String getPrintJobName() {
		String name = jobName.getText().trim();
		// A blank name falls back to the resource text.
		return name.length() > 0 ? name : AtCommonResource.MESSAGE_RESOURCE.getText("PDF_SMARTJPRINT");
	}

	/**
	 * The 1-based numbers of the pages to print: every page, the current page, or the pages of
	 * the range field in ascending order, each once, leaving out numbers outside 1..pageCount
	 * ("3-5,1" with 4 pages gives 1, 3, 4). Null when nothing is left or the range is not valid.
	 */
	public int[] getRange(int pageCount, int currentPageNumber) {
		// A TreeSet sorts the numbers and keeps each one once.
		TreeSet<Integer> numbers = new TreeSet<>();
		if (allPages.isSelected()) {
			for (int i = 1; i <= pageCount; i++)
				numbers.add(i);
		} else if (currentPage.isSelected()) {
			numbers.add(currentPageNumber);
		} else {
			try {
				// Spaces are removed before splitting at commas; the tokenizer skips empty parts,
				// so "1,,3" gives 1 and 3.
				StringTokenizer parts = new StringTokenizer(rangeField.getText().replace(" ", ""), ",");
				while (parts.hasMoreTokens()) {
					String part = parts.nextToken();
					// The dash is looked for from the second character, so a leading minus is read
					// as a sign: "-2" gives page -2, which is dropped later, while "3-5" gives 3
					// to 5.
					int dash = part.indexOf('-', 1);
					int first = Integer.parseInt(dash < 0 ? part : part.substring(0, dash));
					int last = dash < 0 ? first : Integer.parseInt(part.substring(dash + 1));
					// A reversed part such as "5-3" adds nothing.
					for (int i = first; i <= last; i++)
						numbers.add(i);
				}
			} catch (NumberFormatException e) {
				// One unreadable part, such as "3-" or "a", voids the whole range.
				return null;
			}
		}
		// Numbers outside the document are dropped: "3-5,1" with 4 pages gives {1,3,4,5} and then
		// {1,3,4}.
		numbers.removeIf(n -> n < 1 || n > pageCount);
		if (numbers.isEmpty())
			return null;
		return numbers.stream().mapToInt(Integer::intValue).toArray();
	}

	private void buildContent() {
		AtCommonResource texts = AtCommonResource.MESSAGE_RESOURCE;
		PrintService defaultService = PrintServiceLookup.lookupDefaultPrintService();
		// The system's default printer is preselected; otherwise the combo keeps its first item.
		for (PrintService service : services) {
			printerCombo.addItem(service.getName());
			if (service.equals(defaultService))
				printerCombo.setSelectedIndex(printerCombo.getItemCount() - 1);
		}
		if (services.length == 0)
			printerCombo.addItem(texts.getText("PRINT_NO_PRINTER"));
		allPages.setText(texts.getText("PRINT_ALL"));
		currentPage.setText(texts.getText("PRINT_CURRENT"));
		pageRange.setText(texts.getText("PRINT_PAGES"));
		collate.setText(texts.getText("PRINT_COLLATE"));
		fitToPage.setText(texts.getText("PRINT_FIT"));
		// The group lets only one of the three page choices be selected at a time.
		ButtonGroup group = new ButtonGroup();
		group.add(allPages);
		group.add(currentPage);
		group.add(pageRange);
		allPages.setSelected(true);
		fitToPage.setSelected(true); // pages print fitted unless unticked, as on the viewer's other print paths
		// Clicking into the range field chooses the range button, but only while that button is
		// enabled.
		rangeField.addFocusListener(new java.awt.event.FocusAdapter() {
			public void focusGained(java.awt.event.FocusEvent e) {
				if (pageRange.isEnabled())
					pageRange.setSelected(true);
			}
		});

		JPanel form = new JPanel(new GridBagLayout());
		// Each row holds a label text (null for none) and the component beside it.
		Object[][] rows = { { texts.getText("PRINT_PRINTER"), printerCombo }, { texts.getText("PRINT_RANGE"), allPages },
				{ null, currentPage }, { null, row(pageRange, rangeField) }, { texts.getText("PRINT_COPIES"), row(copies, collate) },
				{ null, fitToPage }, { texts.getText("PRINT_JOB_NAME"), jobName } };
		for (int i = 0; i < rows.length; i++) {
			// Column 0 holds the label at its own size.
			GridBagConstraints c = new GridBagConstraints(0, i, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
					new Insets(4, 8, 4, 8), 0, 0);
			if (rows[i][0] != null)
				form.add(new JLabel((String) rows[i][0]), c);
			// Column 1 takes the spare width and stretches its component across it.
			c.gridx = 1;
			c.weightx = 1;
			c.fill = GridBagConstraints.HORIZONTAL;
			form.add((java.awt.Component) rows[i][1], c);
		}

		JButton ok = new JButton(texts.getText("DIALOG_PRINT"));
		ok.addActionListener(e -> {
			// okPressed is set before hiding, since setVisible(false) leaves it as it is.
			okPressed = true;
			setVisible(false);
		});
		JButton cancel = new JButton(texts.getText("DIALOG_CANCEL"));
		cancel.addActionListener(e -> setVisible(false));
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(ok);
		buttons.add(cancel);
		getContentPane().add(form, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		// Enter in the dialog presses Print.
		getRootPane().setDefaultButton(ok);
		pack();
	}

	private static JPanel row(java.awt.Component first, java.awt.Component second) {
		// The two components sit side by side with no gaps.
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		panel.add(first);
		panel.add(second);
		return panel;
	}
}
