/*
 * Stand-in for the browser's Java plug-in, which JDK 17 no longer has: the exception its
 * JSObject throws when the page can't be reached.
 */
package netscape.javascript;

public class JSException extends RuntimeException {
}
