/*
 * Supplies the diagram hover stylesheet and file URLs for hover icons. The stylesheet is read from
 * the class path once and cached in a static field. On the first icon request, if the icons folder
 * is missing from the plugin state location, every icon is copied there from the bundle so HTML
 * can reference it by file URL. Later calls only look the file up.
 */
package com.lanronia.diagram.ui.hover;

import com.lanronia.common.datasource.logging.ETLogFactory;
import com.lanronia.diagram.ui.DiagramUIPlugin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.commons.logging.Log;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.osgi.framework.Bundle;

public final class DiagramHoverUtils {
	
	/**
	 * Maps each hover image kind to its file name in the icons folder; NONE names no file, and two
	 * constants share the view image.
	 */
	protected enum EnumDiagramHoverImageName {
		OBJECT_TYPE_INDEX("index.gif"),  //$NON-NLS-1$
		OBJECT_TYPE_PRIMARY_KEY("primary_key.gif"),  //$NON-NLS-1$
		OBJECT_TYPE_COLUMN("column.gif"),  //$NON-NLS-1$
		OBJECT_TYPE_FILTERED_COLUMN("filtered_column.gif"),  //$NON-NLS-1$
		OBJECT_TYPE_TABLE("table.gif"),  //$NON-NLS-1$
		OBJECT_TYPE_VIEW("view.png"),  //$NON-NLS-1$
		OBJECT_TYPE_MATERIALIZED_VIEW("materialized_view.png"),  //$NON-NLS-1$
		OBJECT_TYPE_QUERY("subquery.gif"),  //$NON-NLS-1$
		OBJECT_TYPE_CTE("cte.png"),  //$NON-NLS-1$
		MERGE_JOIN("merge_join.png"),  //$NON-NLS-1$
		NESTED_LOOP("nested_loop.png"),  //$NON-NLS-1$
		FILTER("filter_ps.gif"),  //$NON-NLS-1$
		CONCATENATE("concatenate.png"),  //$NON-NLS-1$
		UNION("union.png"),  //$NON-NLS-1$
		MINUS("minus.gif"),  //$NON-NLS-1$
		INTERSECTION("intersection.gif"),  //$NON-NLS-1$
		VIEW("view.png"),  //$NON-NLS-1$
		
		NONE("");  //$NON-NLS-1$

		private String value;

		EnumDiagramHoverImageName(String value) {
			this.value = value;
		}

		@Override
		public String toString() {
			return this.value;
		}
	}
	
	private static Log log = ETLogFactory.getLog(DiagramUIPlugin.getDefault(),
			DiagramHoverUtils.class);
	private static final String HOVER_STYLE_DIR = "hover_styles/";//$NON-NLS-1$
	private static final String DIAGRAM_HOVER_STYLE_CSS = "DiagramHoverStyle.css";//$NON-NLS-1$
	private static final String HOVER_ICONS_DIR = "icons/";//$NON-NLS-1$

	/**
	 * Stylesheet text; null until the first getDiagramHoverStyle call.
	 */
	private static String sqlHoverStyle;

	private DiagramHoverUtils() {
	}

	public static String getDiagramHoverStyle() {
		if (sqlHoverStyle == null) {
			sqlHoverStyle = getHoverStyle(DIAGRAM_HOVER_STYLE_CSS);
		}
		return sqlHoverStyle;
	}

	public static String getHoverImagePath(EnumDiagramHoverImageName imageType) {
		IPath statePath = DiagramUIPlugin.getDefault().getStateLocation();
		// The copy runs only when the folder is absent; once the folder exists, later calls do not
		// copy again.
		if (!statePath.append(HOVER_ICONS_DIR).toFile().exists()) {
			copyImages();
		}

		File tempDir = statePath.append(HOVER_ICONS_DIR).toFile();

		File image = null;
		URL url = null;

		// NONE, a missing file or a failed URL conversion all give an empty string.
		if (imageType != EnumDiagramHoverImageName.NONE) {
			image = new File(tempDir, imageType.toString());
			if (image.exists()) {
				try {
					url = image.toURI().toURL();
				} catch (MalformedURLException e) {
					// won't throw exception
				}
			}
		}
		
		return url == null ? "" : url.toString();//$NON-NLS-1$
	}

	/**
	 * Copies the hover icons from the bundle into the plugin state location.
	 */
	private static void copyImages() {
		IPath statePath = DiagramUIPlugin.getDefault().getStateLocation();
		statePath.append(HOVER_ICONS_DIR).toFile().mkdirs();

		Bundle bundle = DiagramUIPlugin.getDefault().getBundle();
		Path iconsDirPath = new Path(HOVER_ICONS_DIR);

		// Each image is copied in its own try block, so a failed copy is logged at debug level and
		// the loop moves on to the next image.
		for (EnumDiagramHoverImageName imageName : DiagramHoverUtils.EnumDiagramHoverImageName.values()) {
			Path imagePath = new Path(iconsDirPath.toString() + imageName.toString());
			URL imageURL = FileLocator.find(bundle, imagePath, null);
			InputStream in = null;
			FileOutputStream fileOut = null;
			try {

				in = imageURL.openStream();
				fileOut = new FileOutputStream(statePath.append(
						HOVER_ICONS_DIR + imageName.toString()).toFile());
				int n = 0;

				byte[] buffer = new byte[1024];
				// Copies in 1 KB chunks until read reports no more bytes.
				while ((n = in.read(buffer)) > 0) {
					fileOut.write(buffer, 0, n);
				}
				fileOut.flush();

			} catch (IOException e) {
				log.debug(e.getLocalizedMessage());
			} finally {
				// Both streams are closed here whether the copy succeeded or not.
				try {
					if (in != null) {
						in.close();
					}
					if (fileOut != null) {
						fileOut.close();
					}
				} catch (IOException e) {
					log.debug(e.getLocalizedMessage());
				}
			}
		}
	}

	/**
	 * Reads a stylesheet from the class path and joins its lines without their line breaks; on a
	 * read error it returns what was read so far.
	 */
	private static String getHoverStyle(String fileName) {

		String css = ""; //$NON-NLS-1$
		InputStream inputStream = DiagramHoverUtils.class.getClassLoader()
				.getResourceAsStream(HOVER_STYLE_DIR + fileName);
		BufferedReader reader = new BufferedReader(new InputStreamReader(
				inputStream));

		try {
			String line = null;
			while ((line = reader.readLine()) != null) {
				css += line;
			}
		} catch (IOException e) {
			log.debug(e.getLocalizedMessage());
		} finally {
			try {
				reader.close();
			} catch (IOException e) {
				log.debug(e.getLocalizedMessage());
			}
		}
		return css;
	}
}
