/*
 * Looks up strings in a resource bundle that is loaded once, when the class initializes.
 */
package com.belvalor.dse.client;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class TyArraysMessages {
	private static final String BUNDLE_NAME = "com.belvalor.dse.client.TyArraysmessages"; //$NON-NLS-1$

	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle
			.getBundle(BUNDLE_NAME);

	private TyArraysMessages() {
	}

	public static String getString(String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			// A missing key such as "title" comes back as "!title!" rather than as an exception.
			return '!' + key + '!';
		}
	}
}
