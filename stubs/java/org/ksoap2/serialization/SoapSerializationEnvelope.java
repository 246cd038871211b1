// Stand-in for ksoap2's SoapSerializationEnvelope: holds the request object and the parsed reply.
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;

import java.io.IOException;

public class SoapSerializationEnvelope extends SoapEnvelope {
	public boolean dotNet;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}

	/** The reply's first property, null for an empty reply; a SOAP Fault throws. */
	public Object getResponse() throws IOException {
		SoapObject body = (SoapObject) bodyIn;
		if (body == null || body.getPropertyCount() == 0) {
			return null;
		}
		if ("Fault".equals(body.getName())) {
			throw new IOException("SOAP Fault: " + body.getProperty("faultstring"));
		}
		return body.getProperty(0);
	}
}
