/*
 * Turns the children of a VAST root node into ad objects. getAds selects each Ad's InLine or
 * Wrapper child by XPath, wraps it as an InLineAd or WrapperAd, and caches the list. getAdsByType
 * filters that cached list by kind and keeps only ads whose parent Ad has no sequence attribute.
 */
package com.purplebrain.adbuddiz.sdk.vast.ad;

import android.annotation.SuppressLint;

import com.purplebrain.adbuddiz.sdk.util.XmlUtils;
import com.purplebrain.adbuddiz.sdk.vast.ad.element.InLineAd;
import com.purplebrain.adbuddiz.sdk.vast.ad.element.VastAd;
import com.purplebrain.adbuddiz.sdk.vast.ad.element.WrapperAd;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/** Parses VAST xml document node tree and returns collection of VAST Ads. **/
@SuppressLint("NewApi")
public final class VastAdsParser {
	
	private Node node;
	private List ads = null;

	public VastAdsParser(Node node) {
		this.node = node;
	}
	
	
	/** Returns all Ads. */
	public final List getAds() {
		// Built on the first call only; later calls return the same list instance.
		if (ads == null) {
			ads = new ArrayList();
			// The union yields nodes in document order, so an Ad holding both children adds two
			// entries.
			NodeList adsNodeList = XmlUtils.evaluateXPath(node, "Ad/InLine | Ad/Wrapper");
			for (int i = 0; i < adsNodeList.getLength(); i++) {
				Node adNode = adsNodeList.item(i);
				VastAd ad = null;
				if ("InLine".equals(adNode.getNodeName())) {
					ad = new InLineAd(adNode);
				} else if ("Wrapper".equals(adNode.getNodeName())) {
					ad = new WrapperAd(adNode);
				}
				if (ad != null) {
					ads.add(ad);
				}
			}
		}
		return ads;
	}
	
	/** Returns all Ads of specified type that have no sequence. */
	public final List getAdsByType(int adType) {
		List adsByType = new ArrayList();
		List ads = getAds();
		for (Iterator it = ads.iterator(); it.hasNext();) {
			VastAd ad = (VastAd) it.next();
			// A null sequence means the parent Ad lacks the attribute, so sequenced ads are left
			// out.
			if (ad.getAdType() == adType && ad.getSequence() == null) {
				adsByType.add(ad);
			}
		}
		return adsByType;
	}
	
}
