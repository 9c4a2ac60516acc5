/*
 * Renders each row of the bookmark tree. The default renderer styles the row first. Rows whose
 * node carries bookmark data then get the bookmark title as their text and a tooltip, and any
 * other value keeps the default rendering.
 */
package com.selnorio.pdfprint.tree;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

import com.selnorio.pdfprint.AtPdfTOCNodeData;

/**
 * Shows a bookmark node by its title, with the title and target page as tooltip, e.g.
 * "Chapter 3 (3)".
 */
public class TocTreeCellRenderer extends DefaultTreeCellRenderer {

	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
			boolean leaf, int row, boolean hasFocus) {
		super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
		Object userObject = value instanceof DefaultMutableTreeNode ? ((DefaultMutableTreeNode) value).getUserObject() : null;
		if (userObject instanceof AtPdfTOCNodeData) {
			AtPdfTOCNodeData data = (AtPdfTOCNodeData) userObject;
			setText(data.getTitle());
			String pageNo = data.getPageNo();
			// An empty or missing page number leaves the tooltip as the bare title.
			setToolTipText(pageNo == null || pageNo.length() == 0 ? data.getTitle() : data.getTitle() + " (" + pageNo + ")");
		}
		return this;
	}
}
