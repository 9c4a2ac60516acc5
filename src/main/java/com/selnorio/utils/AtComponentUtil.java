package com.selnorio.utils;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Window;
import java.awt.print.PageFormat;
import java.util.Enumeration;

import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class AtComponentUtil {

	/** The window holding the component (the component itself if it is one), or null. */
	public static Window getWindowForComponent(Component component) {
		if (component == null || component instanceof Window)
			return (Window) component;
		return SwingUtilities.getWindowAncestor(component);
	}

	/**
	 * Expands the node of the tree. With allLevels every node below it is expanded as well;
	 * otherwise only its children become visible.
	 */
	public static void expand(JTree tree, DefaultMutableTreeNode node, boolean allLevels) {
		tree.expandPath(new TreePath(node.getPath()));
		if (!allLevels)
			return;
		for (Enumeration<TreeNode> e = node.children(); e.hasMoreElements();) {
			DefaultMutableTreeNode child = (DefaultMutableTreeNode) e.nextElement();
			if (!child.isLeaf())
				expand(tree, child, true);
		}
	}

	/** A copy of the format (with its own Paper), or null for null. */
	public static PageFormat getClonedPageFormat(PageFormat pageFormat) {
		if (pageFormat == null)
			return null;
		return (PageFormat) pageFormat.clone();
	}

	/**
	 * Places the component in the middle of the container, or of the screen when the container is
	 * null or not showing. The component is kept inside that area when it is larger.
	 */
	public static void centerOnContainer(Component container, Component component) {
		Rectangle area;
		if (container != null && container.isShowing())
			area = new Rectangle(container.getLocationOnScreen(), container.getSize());
		else
			area = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
		int x = area.x + Math.max(0, (area.width - component.getWidth()) / 2);
		int y = area.y + Math.max(0, (area.height - component.getHeight()) / 2);
		component.setLocation(x, y);
	}

	/** Turns on anti-aliasing of shapes and text; other Graphics are left as they are. */
	public static void applyAntiAlias(Graphics g) {
		if (g instanceof Graphics2D) {
			Graphics2D g2d = (Graphics2D) g;
			g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		}
	}
}
