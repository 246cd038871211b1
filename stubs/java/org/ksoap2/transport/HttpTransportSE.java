// Stand-in for ksoap2's HttpTransportSE: posts the request as a SOAP 1.1 envelope over HTTP and
// parses the reply into SoapObjects. The stubs.server property redirects it (stubs.Network).
package org.ksoap2.transport;

import android.util.Xml;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;

import stubs.Network;

public class HttpTransportSE {
	private final String url;
	private final int timeout;

	public HttpTransportSE(String url, int timeout) {
		this.url = url;
		this.timeout = timeout;
	}

	public void call(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException {
		SoapObject request = (SoapObject) envelope.bodyOut;
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		// Always writes a SOAP 1.1 envelope with untyped child elements and ignores the envelope's
		// version and dotNet flag, whereas ksoap2 picks the envelope namespace from the version.
		xml.append("<soap:Envelope xmlns:soap=\"").append(SoapEnvelope.ENV).append("\"><soap:Body>");
		xml.append("<m:").append(request.getName()).append(" xmlns:m=\"").append(request.getNamespace()).append("\">");
		for (int i = 0; i < request.getPropertyCount(); i++) {
			String name = request.getPropertyName(i);
			xml.append('<').append(name).append('>').append(escape(String.valueOf(request.getProperty(i))))
					.append("</").append(name).append('>');
		}
		xml.append("</m:").append(request.getName()).append("></soap:Body></soap:Envelope>");

		HttpURLConnection connection = (HttpURLConnection) Network.url(url).openConnection();
		connection.setConnectTimeout(timeout);
		connection.setReadTimeout(timeout);
		connection.setDoOutput(true);
		connection.setRequestMethod("POST");
		connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
		connection.setRequestProperty("SOAPAction", soapAction);
		OutputStream out = connection.getOutputStream();
		out.write(xml.toString().getBytes("UTF-8"));
		out.close();
		// A SOAP Fault comes with status 500 and is parsed like a reply; other errors throw here.
		InputStream in = connection.getResponseCode() == 500 ? connection.getErrorStream() : connection.getInputStream();
		String reply = Network.read(in);
		connection.disconnect();

		XmlPullParser parser = Xml.newPullParser();
		parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
		parser.setInput(new StringReader(reply));
		envelope.bodyIn = null;
		while (parser.next() != XmlPullParser.END_DOCUMENT) {
			if (parser.getEventType() == XmlPullParser.START_TAG && "Body".equals(parser.getName())) {
				if (parser.nextTag() == XmlPullParser.START_TAG) {
					envelope.bodyIn = parse(parser);
				}
				break;
			}
		}
	}

	/** An element with child elements or no content is a SoapObject; one with only text is that text. */
	private Object parse(XmlPullParser parser) throws IOException, XmlPullParserException {
		SoapObject object = new SoapObject(parser.getNamespace(), parser.getName());
		StringBuilder text = new StringBuilder();
		for (int event = parser.next(); event != XmlPullParser.END_TAG; event = parser.next()) {
			if (event == XmlPullParser.START_TAG) {
				String name = parser.getName();
				object.addProperty(name, parse(parser));
			} else if (event == XmlPullParser.TEXT) {
				text.append(parser.getText());
			}
		}
		// Text-only elements come back here as plain Strings, where ksoap2 gives SoapPrimitive
		// objects for them.
		return object.getPropertyCount() == 0 && text.length() > 0 ? text.toString() : object;
	}

	private static String escape(String value) {
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
