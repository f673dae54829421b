/*
 * Builds two legend panels on one shell and checks the rows of the second. It then checks that
 * disposing the first leaves the images still usable by the second. The shell is created with the
 * test instance and disposed after the test, which disposes both panels with it.
 */
package com.lanronia.diagram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.lanronia.diagram.ui.editor.DiagramLegend;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.junit.After;
import org.junit.Test;

/** The legend panel lists an icon and a text for each symbol of the diagram. */
public class LegendTest {
	private final Shell shell = new Shell(Display.getDefault());

	@After
	public void tearDown() {
		shell.dispose();
	}

	@Test
	public void listsRowsAndKeepsSharedImagesOfOtherLegends() {
		Composite first = DiagramLegend.getDiagramLegend(shell);
		Composite second = DiagramLegend.getDiagramLegend(shell);
		// Once a second legend exists on the same shell, the first one is not visible; only the
		// second's content is examined.
		assertFalse(first.isVisible());

		// The returned composite is a ScrolledComposite whose content composite holds the title,
		// rows and filler as direct children.
		Control[] children = ((Composite) ((ScrolledComposite) second).getContent()).getChildren();
		// title, 17 rows of icon and text, filler
		assertEquals(36, children.length);
		assertEquals("Legend", ((StyledText) children[0]).getText());
		List<String> texts = new ArrayList<String>();
		List<Image> images = new ArrayList<Image>();
		// Children alternate from index 1: an image label at odd i and its text at i+1. The 17
		// pairs span indices 1 to 34, and index 35 is the filler.
		for (int i = 1; i < 35; i += 2) {
			images.add(((Label) children[i]).getImage());
			texts.add(((StyledText) children[i + 1]).getText());
		}
		assertEquals("[Table, View, Materialized view, Subquery, Common table expression, Column, Index, Primary key,"
				+ " Unique key, Filtered object, Remote object, Many to many, Many to one, One to one, Outer join, Exists,"
				+ " Not exists]", texts.toString());

		// the legends share the images: disposing one leaves the other's in use
		first.dispose();
		// A null image fails as well, so every row must have had an icon.
		for (Image image : images) {
			assertFalse(image == null || image.isDisposed());
		}
	}
}
