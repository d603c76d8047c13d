/*
 * Small DOM helpers for reading XML: attribute maps and single attributes, direct children by node
 * name, their text with newlines and tabs removed, and XPath node-set queries. Child lookups scan
 * only direct children and return null or an empty list when nothing matches.
 */
package com.purplebrain.adbuddiz.sdk.util;

import android.annotation.SuppressLint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

@SuppressLint("NewApi")
public final class XmlUtils {
	/**
	 * Only newline and tab characters are removed; spaces and carriage returns remain.
	 */
	public static String stripWhitespace(String x) {
		return x.replaceAll("\n|\t", "");
	}

	public static Map<String, String> getAttributeMap(Node n) {
		Map<String, String> m = new HashMap<String, String>();
		// A node without attributes, such as a text node, yields an empty map.
		if (n.getAttributes() != null) {
			for (int i = 0; i < n.getAttributes().getLength(); i++) {
				Node n1 = n.getAttributes().item(i);
				m.put(n1.getNodeName(), n1.getNodeValue());
			}
		}
		return m;
	}

	/**
	 * The factory is created lazily on first use and then reused, while each call still makes its
	 * own XPath object.
	 */
	private static XPathFactory xpathFactory = null;

	public static NodeList evaluateXPath(Node n, String expression) {
		try {
			if (xpathFactory == null) {
				xpathFactory = XPathFactory.newInstance();
			}
			XPath xpath = xpathFactory.newXPath();
			return (NodeList) xpath.evaluate(expression, n,
					XPathConstants.NODESET);
		} catch (XPathExpressionException e) {
			// A bad expression surfaces as an unchecked RuntimeException that wraps the XPath
			// error.
			throw new RuntimeException(e);
		}
	}

	public static Node getFirstChild(Node n, String name) {
		List<Node> nl = new ArrayList<Node>();
		NodeList nodeList = n.getChildNodes();
		for (int i = 0; i < nodeList.getLength(); i++) {
			if (name.equals(nodeList.item(i).getNodeName())) {
				nl.add(nodeList.item(i));
			}
		}
		// Returns the first matching child in document order.
		return nl.size() == 0 ? null : nl.get(0);
	}

	public static List<String> getChildTexts(Node n, String name) {
		List<String> out = new ArrayList<String>();
		NodeList nodeList = n.getChildNodes();
		for (int i = 0; i < nodeList.getLength(); i++) {
			if (name.equals(nodeList.item(i).getNodeName())) {
				out.add(stripWhitespace(nodeList.item(i).getTextContent()));
			}
		}
		return out;
	}

	public static String getChildText(Node n, String name) {
		n = getFirstChild(n, name);
		return n == null ? null : stripWhitespace(n.getTextContent());
	}

	/**
	 * Returns null when the node has no attribute map or lacks the named attribute.
	 */
	public static String getAttribute(Node n, String name) {
		return n.getAttributes() == null ? null : n.getAttributes()
				.getNamedItem(name) == null ? null : n.getAttributes()
				.getNamedItem(name).getTextContent();
	}

	public static Integer getIntAttribute(Node n, String name) {
		String s = getAttribute(n, name);
		// A value that is present but not numeric makes parseInt throw NumberFormatException.
		return s == null ? null : Integer.parseInt(s);
	}
}
