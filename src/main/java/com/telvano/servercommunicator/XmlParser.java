/*
 * Parses the server's XML answers into a DOM and reads the text of named elements from it.
 */
package com.telvano.servercommunicator;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Reads the server's XML answers.
 */
public class XmlParser {

	public Document getDomElement(String xml) {
		try {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new InputSource(new StringReader(xml)));
		} catch (Exception e) {
			// Any parse failure, including a null string, gives null, so callers must check before
			// use.
			return null;
		}
	}

	public String getValue(Element element, String tag) {
		NodeList nodes = element.getElementsByTagName(tag);
		// The first element with the tag anywhere below, not just direct children, or an empty
		// string when there is none.
		return nodes.getLength() == 0 ? "" : nodes.item(0).getTextContent();
	}
}
