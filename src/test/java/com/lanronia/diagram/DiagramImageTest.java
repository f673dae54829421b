package com.lanronia.diagram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.eclipse.draw2d.FreeformFigure;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.gef.editparts.ScalableFreeformRootEditPart;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The diagram exports as an image of its whole extent, scaled down to fit the limits. */
public class DiagramImageTest {
	private DiagramFixture fixture;
	private Image image;

	@Before
	public void setUp() throws Exception {
		fixture = new DiagramFixture();
	}

	@After
	public void tearDown() {
		if (image != null) {
			image.dispose();
		}
		fixture.dispose();
	}

	private Dimension extent() {
		FreeformFigure figure = (FreeformFigure) ((ScalableFreeformRootEditPart) fixture.viewer.getRootEditPart())
				.getZoomManager().getScalableFigure();
		return figure.getFreeformExtent().getCopy().union(0, 0).getSize();
	}

	@Test
	public void imageOfWholeExtent() {
		image = fixture.viewer.getDiagramImage(10000, 10000);
		Dimension full = extent();
		assertEquals(full.width, image.getBounds().width);
		assertEquals(full.height, image.getBounds().height);
		ImageData data = image.getImageData();
		int background = data.getPixel(0, 0);
		boolean drawn = false;
		for (int x = 0; x < data.width && !drawn; x++) {
			for (int y = 0; y < data.height && !drawn; y++) {
				drawn = data.getPixel(x, y) != background;
			}
		}
		assertTrue("nothing drawn", drawn);
		// the export released its drawing GC, so the caller can draw on the image
		new GC(image).dispose();
		image.dispose();

		// a canvas smaller than the diagram lets the export zoom out until the limits are met
		fixture.shell.setSize(400, 300);
		DiagramFixture.spin();
		int maxHeight = full.height * 2 / 3;
		int maxWidth = full.width * 2 / 3;
		image = fixture.viewer.getDiagramImage(maxHeight, maxWidth);
		assertTrue(image.getBounds().toString(), image.getBounds().width <= maxWidth && image.getBounds().height <= maxHeight);
		DiagramFixture.spin();
	}
}
