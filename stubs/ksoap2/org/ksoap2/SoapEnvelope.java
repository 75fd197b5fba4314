// Stand-in for ksoap2-android (no registry reached here serves it): only the members this app calls.
package org.ksoap2;

public class SoapEnvelope {

	public static final int VER12 = 120;

	public int version;
	public Object bodyOut;
	public Object bodyIn;

	public SoapEnvelope(int version) {
		this.version = version;
	}
}
