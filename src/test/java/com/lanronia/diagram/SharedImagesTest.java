/*
 * Checks the icon registry against the plugin's image configuration and checks the consumer
 * counting of cached images. The first test walks every shared image entry and every element type.
 * The second writes a small PNG to a temporary file and loads it by URL to count consumers. Each
 * image taken from the manager is unregistered again, balancing its registration.
 */
package com.lanronia.diagram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.lanronia.common.datasource.core.support.ETElementTypeEnum;
import com.lanronia.diagram.ui.DiagramUIPlugin;
import com.lanronia.diagram.ui.icons.ETIconManager;
import com.lanronia.diagram.ui.icons.ETModelTypeUtils;
import com.lanronia.diagram.ui.icons.ETSharedImageEnum;
import com.lanronia.diagram.ui.icons.IETImageInfo;

import java.io.File;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Path;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.graphics.PaletteData;
import org.junit.Test;

/** Shared images from the configuration files, and the consumer counting of cached images. */
public class SharedImagesTest {

	@Test
	public void everySharedImageAndElementTypeHasAnImage() {
		for (Object o : ETSharedImageEnum.getEnumList()) {
			ETSharedImageEnum shared = (ETSharedImageEnum) o;
			IETImageInfo info = DiagramUIPlugin.getSharedImageInfo(shared);
			assertNotNull(shared.getName(), info);
			// The configured file must exist inside the bundle; FileLocator looks it up with no
			// substitution map.
			assertNotNull(info.getImageFile(), FileLocator.find(DiagramUIPlugin.getDefault().getBundle(),
					new Path(info.getImageFile()), null));
			Image image = ETIconManager.getSharedCachedImage(shared);
			assertFalse(shared.getName(), image == null || image.isDisposed());
			// Releases the consumer registration taken by the cached lookup.
			ETIconManager.unregisterImage(image);
		}
		for (ETElementTypeEnum type : ETElementTypeEnum.values()) {
			// A type named X_KEY maps to the image X_KEY_INDEX, except FOREIGN_KEY; every other
			// type, FOREIGN_KEY included, maps to an image of its own name.
			String expected = type.getName().endsWith("_KEY") && type != ETElementTypeEnum.FOREIGN_KEY
					? type.getName() + "_INDEX" : type.getName();
			assertEquals(expected, ETModelTypeUtils.toETSharedImageEnum(type).getName());
		}
	}

	@Test
	public void imageDisposedOnlyWhenLastConsumerUnregisters() throws Exception {
		File file = File.createTempFile("consumer", ".png");
		try {
			ImageLoader loader = new ImageLoader();
			// Builds a 4x4, 24-bit direct-palette image with red, green and blue masks, which is
			// enough to write a valid PNG.
			loader.data = new ImageData[] { new ImageData(4, 4, 24, new PaletteData(0xff0000, 0xff00, 0xff)) };
			loader.save(file.getPath(), SWT.IMAGE_PNG);
			String url = file.toURI().toURL().toString();

			Image first = ETIconManager.getPluginImage(url);
			// A second lookup of the same URL returns the cached image and adds a second consumer.
			assertSame(first, ETIconManager.getPluginImage(url));
			// The first release leaves one consumer, so the image stays undisposed and registered;
			// the second release disposes it and drops it from the registry.
			ETIconManager.unregisterImage(first);
			assertFalse(first.isDisposed());
			assertTrue(ETIconManager.isRegistered(first));
			ETIconManager.unregisterImage(first);
			assertTrue(first.isDisposed());
			assertFalse(ETIconManager.isRegistered(first));

			// After disposal, a new lookup loads a new image instead of returning the disposed
			// one.
			Image again = ETIconManager.getPluginImage(url);
			assertNotSame(first, again);
			assertFalse(again.isDisposed());
			ETIconManager.unregisterImage(again);
		} finally {
			// The temp file is removed even when an assertion fails.
			file.delete();
		}
	}
}
