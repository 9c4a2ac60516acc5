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
	 * @param fileDescription the description of the files the chooser is for
	 * @param allowMultiSelect whether several files may be chosen
	 */
	public AtFileChooser(File currentDirectory, String filterDescription, String approveButtonText, char approveMnemonic,
			String dialogTitle, String[] fileExtensions, String fileDescription, boolean allowMultiSelect) {
		this.approveButtonText = approveButtonText;
		fileChooser = new JFileChooser(currentDirectory);
		fileChooser.setDialogTitle(dialogTitle);
		fileChooser.setMultiSelectionEnabled(allowMultiSelect);
		if (fileExtensions != null && fileExtensions.length > 0) {
			FileNameExtensionFilter filter = new FileNameExtensionFilter(
					filterDescription != null ? filterDescription : fileDescription, fileExtensions);
			fileChooser.addChoosableFileFilter(filter);
			fileChooser.setFileFilter(filter);
		}
		if (approveMnemonic != 0)
			fileChooser.setApproveButtonMnemonic(approveMnemonic);
	}

	/**
	 * Shows the chooser as the given JFileChooser dialog type (OPEN_DIALOG 0 or SAVE_DIALOG 1),
	 * with this chooser's approve button, and returns the chosen file, or null when cancelled.
	 */
	public File showDialog(int dialogType, Component parent) {
		fileChooser.setDialogType(dialogType);
		int result = approveButtonText != null ? fileChooser.showDialog(parent, approveButtonText)
				: dialogType == JFileChooser.SAVE_DIALOG ? fileChooser.showSaveDialog(parent) : fileChooser.showOpenDialog(parent);
		return result == JFileChooser.APPROVE_OPTION ? fileChooser.getSelectedFile() : null;
	}
}
