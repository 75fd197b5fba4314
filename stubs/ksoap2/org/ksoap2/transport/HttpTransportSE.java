// Stand-in for ksoap2-android (no registry reached here serves it): writes the SOAP 1.2 envelope,
// POSTs it with HttpURLConnection and parses the answer into SoapObject / SoapPrimitive.
package org.ksoap2.transport;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Writes the envelope's outgoing SoapObject as a SOAP 1.2 request, posts it and parses the reply
 * into SoapObject and SoapPrimitive values in bodyIn.
 */
public class HttpTransportSE {

	private static final String SOAP12 = "http://www.w3.org/2003/05/soap-envelope";

	private final String url;
	/**
	 * Never read in this stub, so no request or response dump is kept, unlike ksoap2.
	 */
	public boolean debug;

	public HttpTransportSE(String url) {
		this.url = url;
	}

	public void call(String soapAction, SoapEnvelope envelope) throws IOException {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		// This stub always uses the SOAP 1.2 namespace, whatever the envelope's version, unlike
		// ksoap2, which follows that version.
		xml.append("<soap12:Envelope xmlns:soap12=\"").append(SOAP12).append("\"><soap12:Body>");
		write(xml, (SoapObject) envelope.bodyOut);
		xml.append("</soap12:Body></soap12:Envelope>");
		byte[] body = xml.toString().getBytes(StandardCharsets.UTF_8);

		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setDoOutput(true);
		connection.setRequestMethod("POST");
		connection.setRequestProperty("Content-Type", "application/soap+xml;charset=utf-8;action=\"" + soapAction + "\"");
		try (OutputStream out = connection.getOutputStream()) {
			out.write(body);
		}
		int status = connection.getResponseCode();
		byte[] answer = readAll(status < 400 ? connection.getInputStream() : connection.getErrorStream());
		connection.disconnect();

		Element bodyIn;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			Element root = factory.newDocumentBuilder().parse(new ByteArrayInputStream(answer)).getDocumentElement();
			bodyIn = firstElement(firstElement(root));
		} catch (Exception e) {
			throw new IOException("HTTP " + status + ": unreadable answer", e);
		}
		if (bodyIn == null || "Fault".equals(bodyIn.getLocalName())) {
			// A fault becomes a plain IOException with the fault text in this stub, not ksoap2's
			// SoapFault.
			throw new IOException("HTTP " + status + ": " + (bodyIn == null ? "empty body" : bodyIn.getTextContent()));
		}
		// an empty result is an object without properties (a list of no rows), as ksoap2 reads it
		Element result = firstElement(bodyIn);
		envelope.bodyIn = result == null ? null
				: result.hasChildNodes() ? read(result) : new SoapObject(result.getNamespaceURI(), result.getLocalName());
	}

	private static void write(StringBuilder xml, SoapObject request) {
		xml.append('<').append(request.getName()).append(" xmlns=\"").append(request.getNamespace()).append("\">");
		for (int i = 0; i < request.getPropertyCount(); i++) {
			PropertyInfo p = new PropertyInfo();
			request.getPropertyInfo(i, p);
			String value = p.value == null ? "" : p.value.toString();
			xml.append('<').append(p.name).append('>')
				.append(value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"))
				.append("</").append(p.name).append('>');
		}
		xml.append("</").append(request.getName()).append('>');
	}

	private static Object read(Element element) {
		Element child = firstElement(element);
		if (child == null) {
			return new SoapPrimitive(element.getTextContent());
		}
		SoapObject object = new SoapObject(element.getNamespaceURI(), element.getLocalName());
		for (; child != null; child = nextElement(child)) {
			PropertyInfo p = new PropertyInfo();
			p.setName(child.getLocalName());
			p.setValue(read(child));
			object.addProperty(p);
		}
		return object;
	}

	private static Element firstElement(Node parent) {
		return parent == null ? null : elementFrom(parent.getFirstChild());
	}

	private static Element nextElement(Node node) {
		return elementFrom(node.getNextSibling());
	}

	private static Element elementFrom(Node node) {
		while (node != null && node.getNodeType() != Node.ELEMENT_NODE) {
			node = node.getNextSibling();
		}
		return (Element) node;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		if (in == null) {
			return new byte[0];
		}
		try (InputStream input = in) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = input.read(buffer)) != -1;) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		}
	}
}
