/*
 * Fetches and parses XML in two separate calls. getXmlFromUrl downloads the body as UTF-8 text
 * with 15-second connect and read timeouts. getDomElement parses such a string into a W3C
 * Document.
 */
package com.solnevo.cliplol.base;

import java.io.IOException;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import vn.pelranix.library.base.RestServiceJsonReader;

/**
 * Fetches an XML document and parses it into a DOM.
 */
public class XMLParse {

	public String getXmlFromUrl(String url) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(15000);
			return RestServiceJsonReader.readAll(connection.getInputStream());
		} finally {
			// This runs even when reading throws, so the connection is released on failure too.
			connection.disconnect();
		}
	}

	public Document getDomElement(String xml) throws ParserConfigurationException, SAXException,
			IOException {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new InputSource(new StringReader(xml)));
	}
}
