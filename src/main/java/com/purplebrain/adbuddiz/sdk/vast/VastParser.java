/*
 * Parses a VAST XML document from an ad's cached stream into a VastAdsParser, and builds requests
 * for wrapper ads. An instance holds the impression being resolved, the root parse result and a
 * wrappers list. createRequest turns a WrapperAd's ad tag URI into a ResourceRequest of type VAST
 * marked VAST_WRAPPER. parseVast is static and maps every read or parse failure to a VastException
 * code.
 */
package com.purplebrain.adbuddiz.sdk.vast;

import com.purplebrain.adbuddiz.sdk.config.AdRequest;
import com.purplebrain.adbuddiz.sdk.config.impression.HtmlImpression;
import com.purplebrain.adbuddiz.sdk.config.impression.Impression;
import com.purplebrain.adbuddiz.sdk.config.impression.candidate.AdCandidate;
import com.purplebrain.adbuddiz.sdk.config.impression.candidate.AdType;
import com.purplebrain.adbuddiz.sdk.config.impression.candidate.ResourceRequest;
import com.purplebrain.adbuddiz.sdk.manager.AdCache;
import com.purplebrain.adbuddiz.sdk.vast.ad.VastAdsParser;
import com.purplebrain.adbuddiz.sdk.vast.ad.element.VastAd;
import com.purplebrain.adbuddiz.sdk.vast.ad.element.WrapperAd;
import com.purplebrain.adbuddiz.sdk.vast.error.VastErrorCode;
import com.purplebrain.adbuddiz.sdk.vast.error.VastException;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public final class VastParser {
	
    public VastAdsParser rootVast = null;
    public HtmlImpression impression;
    public List wrappers = new ArrayList();

	public VastParser(Impression request, VastAdsParser parser) {
		// The request must be an HtmlImpression, or the cast throws ClassCastException.
		impression = (HtmlImpression)request;
		rootVast = parser;
	}

	public final AdCandidate createRequest(VastAd ad) throws MalformedURLException {
		// The ad must be a WrapperAd. A malformed tag URI surfaces as MalformedURLException to the
		// caller.
		final WrapperAd wrapAd = (WrapperAd) ad;
		
		return new ResourceRequest(impression, AdType.VAST, false, AdRequest.VAST_WRAPPER, new URL(wrapAd.getAdTagUri()));
	}

	public static VastAdsParser parseVast(AdCandidate wrapperAdRequest) throws VastException {
		Document document;
		InputStream in = null;
		
		try {
			DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
			try {
				// Turns off loading of external entities referenced by the XML. Parsers without
				// these features throw ParserConfigurationException, which is ignored so parsing
				// still proceeds.
				builderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				builderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (ParserConfigurationException e) {
				// the platform parser may not support these features
			}
			DocumentBuilder xmlBuilder = builderFactory.newDocumentBuilder();
			in = AdCache.openAdStream(wrapperAdRequest);
			
			// IOException maps to IO_ERROR; any other failure, from the builder, the cache or the
			// parser, maps to PARSE_ERROR.
			document = xmlBuilder.parse(in);
		} catch (IOException e) {
			throw new VastException(VastErrorCode.IO_ERROR);
		} catch (Throwable e) {
			throw new VastException(VastErrorCode.PARSE_ERROR);
		} finally {
			// Runs in every case. Close failures, including when no stream was opened, are
			// swallowed.
			try{
				in.close();
			} catch (Throwable t) { }
		}
		
		NodeList nodes = document.getChildNodes();
		
		// Only top-level nodes are searched; the first one named exactly "VAST" is wrapped, and
		// null is returned when none exists.
		for(int i = 0; i < nodes.getLength(); i++) {
			if ("VAST".equals(nodes.item(i).getNodeName())) {
                return new VastAdsParser(nodes.item(i));
			}
		}
		
		return null;
	}
}
