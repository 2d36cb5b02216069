/*
 * Stand-in for the Android PDF library's cache switch (not served by any registry): a plain flag.
 */
package net.sf.andpdf.refs;

public class HardReference {
	public static boolean sKeepCaches = false;
}
