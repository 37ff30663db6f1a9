/*
 * Reads book metadata and page lists from XML byte arrays with a DOM parser, asking the factory to
 * reject DOCTYPE declarations where the parser supports that. parseBookInfo fills a Product
 * supplied by the caller and reports success as a boolean, while parseBookPages builds and returns
 * a new list of Attachment objects. Both close the input stream in a finally block and ignore any
 * error from closing it.
 */
package com.jalrarex.childstory.bookshop.net;

import android.util.Log;

import com.jalrarex.childstory.bookshop.model.Attachment;
import com.jalrarex.childstory.bookshop.model.Product;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XmlParser {

	/**
	 * Reads only direct children of the root: bookID goes into product.id and bookName into
	 * product.title, and all other or nested elements are skipped. Fields set before a failure
	 * keep their values: a valid bookID followed by an empty bookName leaves the id written and
	 * returns false, because getFirstChild is null on an empty element. A non-numeric bookID also
	 * returns false.
	 */
	public static boolean parseBookInfo(byte[] xmlData, Product product){
		boolean result = true;
		
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// Refuse DOCTYPE declarations; not every parser supports this feature
		try {
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (ParserConfigurationException e) {
		}
		DocumentBuilder builder;
		ByteArrayInputStream is = null;

		try {
			builder = factory.newDocumentBuilder();
			is = new ByteArrayInputStream(xmlData);
			Document doc = builder.parse(is);
			Element root = doc.getDocumentElement();
			
			NodeList cNodes = root.getChildNodes();
			for(int i=0; i<cNodes.getLength(); i++) {
				Node cNode = cNodes.item(i);
				
				if (cNode.getNodeType() == Node.ELEMENT_NODE) {
					if("bookID".equals(cNode.getNodeName())) {
						product.id = Integer.parseInt(cNode.getFirstChild().getNodeValue());
					} else if("bookName".equals(cNode.getNodeName())) {
						product.title = cNode.getFirstChild().getNodeValue();
					}
				}
			}
		} catch(Exception e) {	
			e.printStackTrace();
			result =  false;
		} finally {
			try {
				if (is != null) {
					is.close();
				}
			} catch(Exception e) {
			}
		}

		return result;
	}
	
	/**
	 * Finds every page element at any depth and copies its child elements page_sn, pic_bg,
	 * pic_text and audio into id, title, url and localPath. A failure, such as an empty child or a
	 * non-numeric page_sn, stops parsing and returns the pages collected so far without signalling
	 * an error; the page that failed is not added.
	 */
	public static List<Attachment> parseBookPages(byte[] xmlData) {
		List<Attachment> pages = new ArrayList<Attachment>();
		
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// Refuse DOCTYPE declarations; not every parser supports this feature
		try {
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (ParserConfigurationException e) {
		}
		DocumentBuilder builder;
		ByteArrayInputStream is = null;

		try {
			builder = factory.newDocumentBuilder();
			is = new ByteArrayInputStream(xmlData);
			Document doc = builder.parse(is);
			Element root = doc.getDocumentElement();
			
			NodeList nl = root.getElementsByTagName("page");
			for(int i=0; i<nl.getLength(); i++) {
				Attachment page = new Attachment();

				Element el = (Element)nl.item(i);
				NodeList cNodes = el.getChildNodes();
				for(int j=0; j<cNodes.getLength(); j++) {
					Node cNode = cNodes.item(j);
					if (cNode.getNodeType() == Node.ELEMENT_NODE) {
						// Reassigning el doesn't disturb the loop, because cNodes was already
						// taken from the page element.
						el = (Element)cNode;
						// A child element with no text makes getFirstChild null, and the exception
						// ends the whole parse.
						String value = el.getFirstChild().getNodeValue();
						if ("page_sn".equals(el.getNodeName())) {
							page.id = Integer.parseInt(value);
						} else if ("pic_bg".equals(el.getNodeName())) {
							page.title = value;
						} else if ("pic_text".equals(el.getNodeName())) {
							page.url = value;
						} else if ("audio".equals(el.getNodeName())) {
							page.localPath = value;
						}
					}	
				}
				Log.i("Child", "page_sn=" + page.id + ",pic_bg=" + page.title
						+ ",pic_text=" + page.url + ",audio=" + page.localPath);
				pages.add(page);
			}
		} catch(Exception e) {			
			e.printStackTrace();
		} finally {
			try {
				if (is != null) {
					is.close();
				}
			} catch(Exception e) {
			}
		}

		return pages;
	}
}
