package com.purplebrain.adbuddiz.sdk.vast.ad.element;

import com.purplebrain.adbuddiz.sdk.util.XmlUtils;

import org.w3c.dom.Node;

/** VAST <Wrapper> element, which points at another VAST document. */
public final class WrapperAd extends VastAd {

	public WrapperAd(Node node) {
		super(node);
	}

	@Override
	public final int getAdType() {
		return AdKind.WRAPPER;
	}

	/** The <VASTAdTagURI> of the next document. */
	public final String getAdTagUri() {
		return XmlUtils.getChildText(node, "VASTAdTagURI");
	}
}
