/*
 * A non-modal help window that shows HTML supplied by a subclass in a read-only, scrolling pane of
 * fixed size, with a Close button that is also the default button.
 */
package com.selnorio.swing;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import com.selnorio.utils.AtCommonResource;

/**
 * A window showing the HTML text that getHelpText returns, with a Close button. Subclasses build
 * the text in getHelpText, usually into helpText.
 */
public class HelpDialog extends JDialog {

	protected String helpText;

	public HelpDialog(Frame owner, String title) {
		super(owner, title, false);
		buildContent();
	}

	public HelpDialog(Dialog owner, String title) {
		super(owner, title, false);
		buildContent();
	}

	public String getHelpText() {
		return helpText;
	}

	private void buildContent() {
		// getHelpText is read only once, while the constructor runs, so later changes to helpText
		// do not reach the pane.
		JEditorPane text = new JEditorPane("text/html", getHelpText());
		text.setEditable(false);
		// Puts the caret at the start so the pane opens scrolled to the top of the text.
		text.setCaretPosition(0);
		JButton close = new JButton(AtCommonResource.MESSAGE_RESOURCE.getText("DIALOG_CLOSE"));
		close.addActionListener(e -> dispose());
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(close);
		getContentPane().add(new JScrollPane(text), BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		getRootPane().setDefaultButton(close);
		setSize(new Dimension(600, 450));
	}
}
