/*
 * A dialog that collects an output file and a page choice for saving pages as images. The caller
 * shows it, reads isOkPressed, and only when that is true reads getFileName and getOuputMode. OK
 * and Cancel only hide the dialog, so those fields stay readable. The extension and its
 * description feed both the file-name completion and the Browse chooser's filter.
 */
package com.selnorio.swing;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.filechooser.FileNameExtensionFilter;

import com.selnorio.utils.AtCommonResource;

/**
 * Asks where and which pages to save as images. getOuputMode gives DISPLAYED_PAGE (100),
 * PAGE_INTERVAL (101, the pages typed in the viewer's print field) or ALL_PAGES (102).
 * getFileName gives the file name, with ".extension" added when it has none.
 */
public class ImageOutputSetupDialog extends JDialog {

	public static final int DISPLAYED_PAGE = 100;
	public static final int PAGE_INTERVAL = 101;
	public static final int ALL_PAGES = 102;

	private final String extension;
	private final String fileDescription;
	private final JTextField fileField = new JTextField(28);
	private final JRadioButton displayedPage = new JRadioButton();
	private final JRadioButton pageInterval = new JRadioButton();
	private final JRadioButton allPages = new JRadioButton();
	/**
	 * Set only by OK when the file field is not blank, and reset each time the dialog is shown.
	 */
	private boolean okPressed;

	public ImageOutputSetupDialog(Frame owner, String title, String extension, String fileDescription, boolean modal) {
		super(owner, title, modal);
		this.extension = extension;
		this.fileDescription = fileDescription;
		buildContent();
	}

	public ImageOutputSetupDialog(Dialog owner, String title, String extension, String fileDescription, boolean modal) {
		super(owner, title, modal);
		this.extension = extension;
		this.fileDescription = fileDescription;
		buildContent();
	}

	/** Each showing starts with OK not pressed. */
	public void setVisible(boolean visible) {
		if (visible)
			okPressed = false;
		super.setVisible(visible);
	}

	public boolean isOkPressed() {
		return okPressed;
	}

	public String getFileName() {
		String name = fileField.getText().trim();
		// Only the last part of the path is checked, so a dot in a folder name doesn't count: with
		// extension "png", "/tmp/out" becomes "/tmp/out.png", while "/tmp/out.jpg" is left as it
		// is.
		if (new File(name).getName().indexOf('.') < 0)
			name += "." + extension;
		return name;
	}

	public int getOuputMode() {
		// The radio buttons share a group, so at most one is selected. DISPLAYED_PAGE is both the
		// fallback and the initial choice.
		return pageInterval.isSelected() ? PAGE_INTERVAL : allPages.isSelected() ? ALL_PAGES : DISPLAYED_PAGE;
	}

	private void buildContent() {
		AtCommonResource texts = AtCommonResource.MESSAGE_RESOURCE;
		displayedPage.setText(texts.getText("IMAGE_OUTPUT_DISPLAYED_PAGE"));
		pageInterval.setText(texts.getText("IMAGE_OUTPUT_PAGE_INTERVAL"));
		allPages.setText(texts.getText("IMAGE_OUTPUT_ALL_PAGES"));
		ButtonGroup group = new ButtonGroup();
		JPanel pagesPanel = new JPanel(new GridLayout(0, 1));
		pagesPanel.setBorder(BorderFactory.createTitledBorder(texts.getText("PRINT_RANGE")));
		for (JRadioButton button : new JRadioButton[] { displayedPage, pageInterval, allPages }) {
			group.add(button);
			pagesPanel.add(button);
		}
		displayedPage.setSelected(true);

		JButton browse = new JButton(texts.getText("DIALOG_BROWSE"));
		browse.addActionListener(e -> {
			// The chooser starts from whatever path is typed in the field, and the chosen file's
			// absolute path replaces the field text.
			JFileChooser chooser = new JFileChooser(fileField.getText());
			chooser.setFileFilter(new FileNameExtensionFilter(fileDescription, extension));
			if (chooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION)
				fileField.setText(chooser.getSelectedFile().getAbsolutePath());
		});
		JPanel filePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		filePanel.add(new JLabel(texts.getText("IMAGE_OUTPUT_FILE")));
		filePanel.add(fileField);
		filePanel.add(browse);

		JButton ok = new JButton(texts.getText("DIALOG_OK"));
		ok.addActionListener(e -> {
			// A blank file field leaves the dialog open and okPressed false, so OK never accepts
			// without a file name.
			if (fileField.getText().trim().length() == 0)
				return;
			okPressed = true;
			setVisible(false);
		});
		JButton cancel = new JButton(texts.getText("DIALOG_CANCEL"));
		cancel.addActionListener(e -> setVisible(false));
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(ok);
		buttons.add(cancel);

		getContentPane().add(filePanel, BorderLayout.NORTH);
		getContentPane().add(pagesPanel, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		// Enter triggers OK, which still goes through the blank-name check.
		getRootPane().setDefaultButton(ok);
	}
}
