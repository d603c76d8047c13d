package com.purplebrain.adbuddiz.sdk.vast.ad.element;

import android.annotation.SuppressLint;

import com.purplebrain.adbuddiz.sdk.util.XmlUtils;
import com.purplebrain.adbuddiz.sdk.vast.ad.creative.Creative;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/** VAST <Ad> element. */
@SuppressLint("NewApi")
public abstract class VastAd {
	
	protected Node node;
	
	private List errors = null;
	private List impressions = null;
	private List creatives = null;

	public VastAd(Node node) {
		this.node = node;
	}
	
	/** Returns the kind of this ad, one of the AdKind values. */
	public abstract int getAdType();
	
	/** Returns the sequence attribute of the <Ad> element. */
	public final Integer getSequence() {
		// The attribute sits on the enclosing <Ad>, because node is its <InLine> or <Wrapper>
		// child.
		return XmlUtils.getIntAttribute(node.getParentNode(), "sequence");
	}
	
	/** Returns all VAST <Creative> elements. */
	public final List getCreatives() {
		// Parsed once and cached; the same list instance is returned afterwards.
		if (creatives == null) {
			creatives = new ArrayList();
			// Matches the typed child of each <Creative>, so Creative.create receives that node,
			// not <Creative>.
			String xpath = "Creatives/Creative/Linear | Creatives/Creative/CompanionAds | Creatives/Creative/NonLinearAds";
			NodeList creativeNetworkList = XmlUtils.evaluateXPath(node, xpath);
			for (int i = 0; i < creativeNetworkList.getLength(); i++) {
				Node creativeNode = creativeNetworkList.item(i);
				Creative creative = Creative.create(this, creativeNode);
				// Nodes that Creative.create returns null for are skipped.
				if (creative != null) {
					creatives.add(creative);
				}
			}
		}
		return creatives;
	}
	
	/** Returns all VAST <Creative> element of specified kind. */
	public final List getCreativesByType(int kind) {
		// A new list on each call, filtered from the cached creatives.
		List creativesByKind = new ArrayList();
		List creatives = getCreatives();
		for (Iterator it = creatives.iterator(); it.hasNext();) {
			Creative creative = (Creative) it.next();
			if (creative.getKind() == kind) {
				creativesByKind.add(creative);
			}
		}
		return creativesByKind;
	}
	
	/** Returns all VAST <Error> elements of this <Ad>. */
	public final List getErrors() {
		// Read once; later calls return the cached list.
		if (errors == null) {
			errors = XmlUtils.getChildTexts(node, "Error");
		}
		return errors;
	}
	
	/** Returns all VAST <Impression> elements of this <Ad>. */
	public final List getImpressions() {
		if (impressions == null) {
			impressions = XmlUtils.getChildTexts(node, "Impression");
		}
		return impressions;
	}
	
}
