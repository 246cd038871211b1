// Stand-in for ksoap2's SoapEnvelope (not served by any registry here): the SOAP 1.1 envelope
// constants and the request and response bodies.
package org.ksoap2;

public class SoapEnvelope {
	public static final int VER10 = 100;
	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	public Object bodyIn;
	public Object bodyOut;
	public int version;

	public SoapEnvelope(int version) {
		this.version = version;
	}
}
