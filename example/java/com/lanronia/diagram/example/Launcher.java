/*
 * Starts an OSGi framework found through ServiceLoader, with its state under TARGET_DIR/osgi wiped
 * on each run. It installs each jar of TARGET_DIR/bundles in place, wrapping plain jars as
 * directory bundles, then adds a JFace fragment, the plug-in classes and their test fragment.
 * Bundles that are not fragments are started, and any left unresolved are printed. It then either
 * runs the *Test classes through the plug-in bundle or invokes a static no-argument Class#method.
 * Finally it stops the framework and exits with the resulting code.
 */
package com.lanronia.diagram.example;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ServiceLoader;
import java.util.TreeSet;
import java.util.jar.JarFile;
import java.util.jar.Manifest;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.launch.Framework;
import org.osgi.framework.launch.FrameworkFactory;

/**
 * The host's part: starts Equinox, installs the runtime bundles, the plug-in (target/classes) and its test fragment
 * (target/test-classes), then runs the JUnit tests inside the framework ("test") or calls a static
 * {@code Class#method} of the fragment on the main thread.
 * Usage: Launcher TARGET_DIR (test | Class#method)
 */
public final class Launcher {

	private Launcher() {
	}

	public static void main(String[] args) throws Exception {
		File target = new File(args[0]).getAbsoluteFile();
		String what = args.length > 1 ? args[1] : "test";
		File osgi = new File(target, "osgi");
		if (osgi.exists()) { // a fresh framework each run: the extension registry caches bundle ids
			try (Stream<Path> paths = Files.walk(osgi.toPath())) {
				// Reverse path order visits children before their directory, so each directory is
				// already empty when it is deleted.
				paths.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
			}
		}

		Map<String, String> config = new HashMap<String, String>();
		config.put("osgi.configuration.area", new File(osgi, "configuration").getPath());
		config.put("osgi.instance.area", new File(osgi, "workspace").getPath());
		config.put("osgi.user.area", new File(osgi, "user").getPath());
		config.put("osgi.install.area", osgi.getPath());
		config.put("eclipse.ignoreApp", "true");
		config.put("eclipse.consoleLog", "true");
		// The system bundle exports JUnit and Hamcrest from the launcher's class path, so the test
		// fragment and JUnitCore here share one copy of those classes.
		config.put("org.osgi.framework.system.packages.extra",
				"org.junit,org.junit.runner,org.junit.runner.notification,org.hamcrest");

		// The first FrameworkFactory on the class path is used; if there is none, next() throws
		// NoSuchElementException.
		Framework framework = ServiceLoader.load(FrameworkFactory.class).iterator().next().newFramework(config);
		framework.start();
		BundleContext context = framework.getBundleContext();

		List<Bundle> bundles = new ArrayList<Bundle>();
		File[] jars = new File(target, "bundles").listFiles();
		for (File jar : jars) {
			if (jar.getName().startsWith("org.eclipse.osgi-")) {
				continue; // the framework itself
			}
			// The reference: scheme installs each jar or directory where it lies, without copying
			// it into the framework's storage.
			bundles.add(context.installBundle("reference:" + bundleLocation(jar, osgi).toURI()));
		}
		// The JFace fragment, the plug-in and its test fragment come after all the jars. Of the
		// three, only the plug-in joins the list of bundles to start.
		context.installBundle("reference:" + jfaceCompatFragment(target, osgi).toURI());
		Bundle host = context.installBundle("reference:" + new File(target, "classes").toURI());
		bundles.add(host);
		context.installBundle("reference:" + new File(target, "test-classes").toURI());

		for (Bundle bundle : bundles) {
			if (bundle.getHeaders().get("Fragment-Host") == null) {
				// Fragments cannot be started, so they are skipped. The plug-in and SCR start at
				// once. Any other bundle that declares a lazy activation policy waits for its
				// first class load, and one without such a policy starts now.
				boolean eager = bundle == host || "org.apache.felix.scr".equals(bundle.getSymbolicName());
				bundle.start(eager ? 0 : Bundle.START_ACTIVATION_POLICY);
			}
		}
		for (Bundle bundle : context.getBundles()) {
			// A bundle that is still INSTALLED at this point did not resolve.
			if (bundle.getState() == Bundle.INSTALLED) {
				System.out.println("Unresolved bundle: " + bundle.getSymbolicName());
			}
		}

		int exit;
		if ("test".equals(what)) {
			exit = runTests(host, new File(target, "test-classes"));
		} else {
			// For example, com.lanronia.diagram.example.Example#show loads Example through the
			// plug-in bundle and invokes its public no-argument static method with a null target,
			// on the main thread.
			String[] parts = what.split("#");
			Method method = host.loadClass(parts[0]).getMethod(parts[1]);
			method.invoke(null);
			exit = 0;
		}
		framework.stop();
		// The launcher waits up to 10 seconds for the framework to stop before it exits.
		framework.waitForStop(10000);
		System.exit(exit);
	}

	private static int runTests(Bundle host, File testClasses) throws Exception {
		TreeSet<String> names = new TreeSet<String>();
		collectTests(testClasses, "", names);
		List<Class<?>> classes = new ArrayList<Class<?>>();
		for (String name : names) {
			classes.add(host.loadClass(name));
		}
		Result result = JUnitCore.runClasses(classes.toArray(new Class<?>[0]));
		for (Failure failure : result.getFailures()) {
			System.out.println("FAILED " + failure.getTestHeader());
			System.out.println(failure.getTrace());
		}
		int failed = result.getFailureCount();
		System.out.println((result.getRunCount() - failed) + " passed, " + failed + " failed");
		// The exit code is 1 when any test fails and also when no test ran, so an empty
		// test-classes tree does not pass.
		return failed == 0 && result.getRunCount() > 0 ? 0 : 1;
	}

	/**
	 * Class names are built from the directory path, so com/x/FooTest.class becomes com.x.FooTest.
	 * The TreeSet keeps the names sorted, so tests run in name order.
	 */
	private static void collectTests(File dir, String prefix, TreeSet<String> names) {
		for (File file : dir.listFiles()) {
			if (file.isDirectory()) {
				collectTests(file, prefix + file.getName() + ".", names);
			} else if (file.getName().endsWith("Test.class")) {
				names.add(prefix + file.getName().substring(0, file.getName().length() - ".class".length()));
			}
		}
	}

	/**
	 * GEF 3.2 calls org.eclipse.jface.util.Assert, which current JFace lacks: the stand-in compiled from stubs/ is
	 * attached to the JFace bundle as a fragment.
	 */
	private static File jfaceCompatFragment(File target, File osgi) throws IOException {
		// The class is copied from target/classes into a directory fragment whose manifest names
		// org.eclipse.jface as host, so that bundle can load org.eclipse.jface.util.Assert.
		File dir = new File(osgi, "jface-compat");
		File classes = new File(dir, "org/eclipse/jface/util");
		classes.mkdirs();
		new File(dir, "META-INF").mkdirs();
		Files.copy(new File(target, "classes/org/eclipse/jface/util/Assert.class").toPath(),
				new File(classes, "Assert.class").toPath(), StandardCopyOption.REPLACE_EXISTING);
		try (PrintWriter out = new PrintWriter(new FileOutputStream(new File(dir, "META-INF/MANIFEST.MF")))) {
			out.print("Manifest-Version: 1.0\nBundle-ManifestVersion: 2\nBundle-SymbolicName: org.eclipse.jface.compat\n"
					+ "Bundle-Version: 1.0.0\nFragment-Host: org.eclipse.jface\n");
		}
		return dir;
	}

	/**
	 * A jar that is no bundle (batik, xmlgraphics, xml-apis-ext: needed by e4.ui.css.core) is wrapped into a directory
	 * bundle that exports its packages.
	 */
	private static File bundleLocation(File jar, File osgi) throws IOException {
		try (JarFile jarFile = new JarFile(jar)) {
			Manifest manifest = jarFile.getManifest();
			// A jar whose manifest has a Bundle-SymbolicName is already a bundle and is installed
			// as it is.
			if (manifest != null && manifest.getMainAttributes().getValue("Bundle-SymbolicName") != null) {
				return jar;
			}
			TreeSet<String> packages = new TreeSet<String>();
			for (ZipEntry entry : Collections.list(jarFile.entries())) {
				String name = entry.getName();
				// Packages are taken from the directory part of each class entry; classes in the
				// default package, which have no slash, are left out.
				if (name.endsWith(".class") && name.indexOf('/') > 0) {
					packages.add(name.substring(0, name.lastIndexOf('/')).replace('/', '.'));
				}
			}
			// Version and artifact are split at the last hyphen: a-b-1.2.jar gives version 1.2 and
			// symbolic name org.apache.a.b, while batik-x-1.2.jar gives org.apache.batik.x. A name
			// with no hyphen makes substring throw.
			String base = jar.getName().substring(0, jar.getName().length() - ".jar".length());
			String version = base.substring(base.lastIndexOf('-') + 1);
			String artifact = base.substring(0, base.lastIndexOf('-'));
			String symbolicName = artifact.startsWith("batik-") ? "org.apache.batik." + artifact.substring(6).replace('-', '.')
					: "org.apache." + artifact.replace('-', '.');
			File dir = new File(osgi, "wrapped/" + base);
			new File(dir, "META-INF").mkdirs();
			Files.copy(jar.toPath(), new File(dir, jar.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
			try (PrintWriter out = new PrintWriter(new FileOutputStream(new File(dir, "META-INF/MANIFEST.MF")))) {
				out.print("Manifest-Version: 1.0\nBundle-ManifestVersion: 2\n");
				out.print("Bundle-SymbolicName: " + symbolicName + "\nBundle-Version: " + version + "\n");
				// The copied jar becomes the bundle's class path, and DynamicImport-Package * lets
				// its classes load any package the framework exports at run time.
				out.print("Bundle-ClassPath: " + jar.getName() + "\nDynamicImport-Package: *\n");
				if (!packages.isEmpty()) {
					// Each export carries the jar's version, and entries are joined by a newline
					// and a space, the manifest's continuation form, so each package sits on its
					// own line.
					out.print("Export-Package: " + String.join(",\n ", packages.stream()
							.map(p -> p + ";version=\"" + version + "\"").toArray(String[]::new)) + "\n");
				}
			}
			return dir;
		}
	}
}
