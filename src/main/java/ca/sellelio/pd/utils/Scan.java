/*
 * Holds string constants for a scanner app's package, scan action and key names, with a nested set
 * for its pro variant.
 */
package ca.sellelio.pd.utils;

public final class Scan {
	private Scan() {}
	public static final String PACKAGE = "com.visionsmarts.pic2shop";
	public static final String ACTION = "com.visionsmarts.pic2shop.SCAN";
	public static final String BARCODE = "BARCODE";

	/**
	 * Its PACKAGE and ACTION share names with the outer constants, so refer to them as
	 * Scan.Pro.PACKAGE and Scan.Pro.ACTION.
	 */
	public interface Pro {
		public static final String PACKAGE = "com.visionsmarts.pic2shoppro";
		public static final String ACTION = "com.visionsmarts.pic2shoppro.SCAN";
		public static final String FORMATS = "formats";
		public static final String FORMAT = "format";
	}
}
