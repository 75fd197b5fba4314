// Stand-in for ksoap2-android (no registry reached here serves it): only the members this app calls.
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;

public class SoapSerializationEnvelope extends SoapEnvelope {

	public boolean dotNet;
	public boolean implicitTypes;
	public boolean addAdornments = true;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	public void setAddAdornments(boolean addAdornments) {
		this.addAdornments = addAdornments;
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}

	// the first child of the answer's ...Response element: null when it has none
	public Object getResponse() {
		// Returns bodyIn as set. ksoap2 unwraps it and throws when it is a SoapFault.
		return bodyIn;
	}
}
