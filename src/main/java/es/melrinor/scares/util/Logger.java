/*
 * Log calls whose bodies are empty, so every message is discarded.
 */
package es.melrinor.scares.util;

public class Logger {

	public static void log(String cadena) {
	}

	public static void logError(String cadena, Exception ex) {
	}

}
