package com.selnorio.swing;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * A file chooser set up for one kind of file: its filter, title and approve button.
 */
public class AtFileChooser {

	protected JFileChooser fileChooser;
	private final String approveButtonText;

	/**
	 * @param currentDirectory where the chooser starts
	 * @param filterDescription the filter's text, e.g. "PDF Documents (*.pdf)"
	 * @param approveButtonText the approve button's text and its mnemonic
	 * @param dialogTitle the title of the dialog
	 * @param fileExtensions the extensions the filter shows, without dot, e.g. {"pdf"}
	 * @param fileDescription the description of the files; the caller passes the filter text
	 *        again, so it is not used
	 * @param allowMultiSelect whether several files may be chosen
	 */
	public AtFileChooser(File currentDirectory, String filterDescription, String approveButtonText, char approveMnemonic,
			String dialogTitle, String[] fileExtensions, String fileDescription, boolean allowMultiSelect) {
		this.approveButtonText = approveButtonText;
		fileChooser = new JFileChooser(currentDirectory);
		fileChooser.setDialogTitle(dialogTitle);
		fileChooser.setMultiSelectionEnabled(allowMultiSelect);
		FileNameExtensionFilter filter = new FileNameExtensionFilter(filterDescription, fileExtensions);
		fileChooser.addChoosableFileFilter(filter);
		fileChooser.setFileFilter(filter);
		fileChooser.setApproveButtonMnemonic(approveMnemonic);
	}

	/**
	 * Shows the chooser with this chooser's approve button and returns the chosen file, or null
	 * when cancelled. The approve button makes it a custom dialog whatever the dialog type given.
	 */
	public File showDialog(int dialogType, Component parent) {
		return fileChooser.showDialog(parent, approveButtonText) == JFileChooser.APPROVE_OPTION
				? fileChooser.getSelectedFile() : null;
	}
}
