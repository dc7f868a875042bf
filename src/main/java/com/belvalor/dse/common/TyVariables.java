/*
 * The constructor loads the settings file once, and each lookup checks the system properties
 * first, then the file, then the caller's default.
 */
package com.belvalor.dse.common;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The server's settings. They are read from the settings file belvalor.properties in the working
 * directory (another file can be named with the system property belvalor.settings); a system
 * property of the same name (for example -Dbelvalor.url=//localhost:2099/) takes precedence, and
 * CSFServer's arguments key=value set such properties.
 */
public class TyVariables {

	private static final String PREFIX = "belvalor.";

	private final Properties props = new Properties();

	public TyVariables() {
		// The file name is read only from the system properties, never from the file itself.
		String file = System.getProperty(PREFIX + "settings", "belvalor.properties");
		try (InputStream in = new FileInputStream(file)) {
			props.load(in);
		} catch (IOException e) {
			// no settings file: the defaults and system properties apply
		}
	}

	/**
	 * The setting of the given name (without the belvalor. prefix), or def when it is not set.
	 */
	public String getSetting(String name, String def) {
		// Example: with belvalor.name = Alpha in the file and no -Dbelvalor.name,
		// getSetting("name", "Belvalor") gives Alpha; adding -Dbelvalor.name=Beta gives Beta. The
		// winning value is trimmed.
		return System.getProperty(PREFIX + name, props.getProperty(PREFIX + name, def)).trim();
	}

	/**
	 * Whether the server is exported over RMI and bound in the registry (rmi, default true).
	 */
	public boolean useRMI() {
		// parseBoolean gives true only for true in any letter case, so any other value turns RMI
		// off.
		return Boolean.parseBoolean(getSetting("rmi", "true"));
	}

	/**
	 * The name the server is bound under (name, default Belvalor).
	 */
	public String getBelvalor() {
		return getSetting("name", "Belvalor");
	}

	/**
	 * The registry URL that the name is appended to (url, default //localhost:1099/).
	 */
	public String getUrl() {
		return getSetting("url", "//localhost:1099/");
	}
}
