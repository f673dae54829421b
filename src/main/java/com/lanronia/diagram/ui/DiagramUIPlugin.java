package com.lanronia.diagram.ui;

import com.lanronia.common.datasource.commons.support.ETConfigManager;
import com.lanronia.diagram.ui.icons.ETSharedImageEnum;
import com.lanronia.diagram.ui.icons.IETImageInfo;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

public class DiagramUIPlugin extends AbstractUIPlugin 
{
	public static final String PLUGIN_ID = "com.lanronia.diagram.ui"; //$NON-NLS-1$
	private static DiagramUIPlugin plugin;
	
	private static final String CONFIG_FILE = "com/lanronia/diagram/ui/icons/config/SharedImagesConfig.xml"; //$NON-NLS-1$
	private static final String DIGESTER_FILE = "com/lanronia/diagram/ui/icons/config/SharedImagesConfigDigester.xml"; //$NON-NLS-1$
	/**
	 * Keyed by image ID from the config file. Static, so one map serves every plugin instance and
	 * is filled at start.
	 */
	private static final Map<String, IETImageInfo> SHARED_IMAGES_MAP = new HashMap<String, IETImageInfo>();
	
	public DiagramUIPlugin() {
		super();
		plugin = this;
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.core.runtime.Plugin#start(org.osgi.framework.BundleContext)
	 */
	@Override
	public void start(BundleContext context) throws Exception 
	{
		super.start(context);
		// Images load only after the bundle has started. Until then getSharedImageInfo returns
		// null for every image.
		loadSharedImages();
	}

	/* (non-Javadoc)
	 * @see org.eclipse.core.runtime.Plugin#stop(org.osgi.framework.BundleContext)
	 */
	@Override
	public void stop(BundleContext context) throws Exception 
	{
		// The shared instance is cleared before the bundle stops, so getDefault returns null from
		// here on.
		plugin = null;
		super.stop(context);
	}
	
	/**
	 * Returns the shared instance.
	 *
	 * @return the shared instance.
	 */
	public static DiagramUIPlugin getDefault() {
		return plugin;
	}
	
	/**
	 * Returns the information about a shared image from the shared image configuration file.
	 *
	 * @param image - The shared image from the ETSharedImageEnum enumeration
	 * @return the associated information from the shared image configuration file or null if not defined.
	 */
	public static IETImageInfo getSharedImageInfo(ETSharedImageEnum image) {
		// The enum's name must match an image ID in the config file. A null image or an unknown
		// name yields null.
		return (image == null) ? null : SHARED_IMAGES_MAP.get(image.getName());
	}
	
	@SuppressWarnings("unchecked")
	private void loadSharedImages() {		
		Collection<IETImageInfo> collection =
			(Collection<IETImageInfo>)ETConfigManager.digestInternalXMLFile(getClass().getClassLoader(), DIGESTER_FILE, CONFIG_FILE);
		
		// With no digested collection the map stays empty and every lookup returns null.
		if (collection == null) {
			return;
		}
		
		Iterator<IETImageInfo> iter = collection.iterator();
		while (iter.hasNext()) {
			IETImageInfo info = iter.next();
			// Null entries are skipped. A repeated image ID keeps the entry read last.
			if (info != null) {
				SHARED_IMAGES_MAP.put(info.getImageID(), info);
			}
		}
	}
}
