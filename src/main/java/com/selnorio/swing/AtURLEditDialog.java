/*
 * A dialog that lists the given addresses and lets the user delete selected ones before
 * confirming. The OK and Cancel buttons only hide the dialog, so the list model stays readable
 * afterwards, and the cancelled flag records which of them closed it.
 */
package com.selnorio.swing;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import com.selnorio.utils.AtCommonResource;

/**
 * Lets the user remove addresses from a list. After the dialog closes, isCancelled tells whether
 * it was left with Cancel (or closed), and getItemCount/getItemAt give the list that remains.
 */
public class AtURLEditDialog extends JDialog {

	private final DefaultListModel<String> items = new DefaultListModel<>();
	/**
	 * Starts true so that closing the window by its frame also counts as cancelling; only OK
	 * clears it.
	 */
	private boolean cancelled = true;

	public AtURLEditDialog(String[] urls, Frame owner, String title, boolean modal) {
		super(owner, title, modal);
		buildContent(urls);
	}

	public AtURLEditDialog(String[] urls, Dialog owner, String title, boolean modal) {
		super(owner, title, modal);
		buildContent(urls);
	}

	public boolean isCancelled() {
		return cancelled;
	}

	public int getItemCount() {
		return items.getSize();
	}

	public Object getItemAt(int index) {
		return items.getElementAt(index);
	}

	private void buildContent(String[] urls) {
		AtCommonResource texts = AtCommonResource.MESSAGE_RESOURCE;
		for (int i = 0; i < urls.length; i++)
			items.addElement(urls[i]);
		final JList<String> list = new JList<>(items);
		JButton remove = new JButton(texts.getText("DIALOG_REMOVE"));
		remove.addActionListener(e -> {
			int[] selected = list.getSelectedIndices();
			// Removes from the highest index down, so earlier removals don't shift the indices
			// still to come: with {1, 3} selected, index 3 goes first, then index 1.
			for (int i = selected.length - 1; i >= 0; i--)
				items.remove(selected[i]);
		});
		JButton ok = new JButton(texts.getText("DIALOG_OK"));
		ok.addActionListener(e -> {
			cancelled = false;
			// Hides rather than disposes, so the caller can read the remaining items after the
			// dialog returns.
			setVisible(false);
		});
		JButton cancel = new JButton(texts.getText("DIALOG_CANCEL"));
		cancel.addActionListener(e -> setVisible(false));
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(remove);
		buttons.add(ok);
		buttons.add(cancel);
		getContentPane().add(new JScrollPane(list), BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
	}
}
