package com.purplebrain.adbuddiz.sdk.vast.ad.creative;

import android.annotation.SuppressLint;

import com.purplebrain.adbuddiz.sdk.util.XmlUtils;

import org.w3c.dom.Node;

/** VAST <MediaFile> element. */
@SuppressLint("NewApi")
public final class MediaFile {
	
	/**
	 * Back-reference to the creative that holds this media file.
	 */
	public Creative creative;
	private Node node;

	public MediaFile(Creative creative, Node node) {
		this.creative = creative;
		this.node = node;
	}
	
	
	/** Delivery method of the video file, UNKNOWN if it cannot be read. */
	public final DeliveryType getDelivery() {
		// Any failure while reading or mapping the attribute gives UNKNOWN, so callers never see
		// an exception here.
		try {
			return DeliveryType.fromValue(XmlUtils.getAttribute(node, "delivery"));
		} catch (Throwable e) {
			return DeliveryType.UNKNOWN;
		}
	}
	
	/** MIME type for video file. */
	public final String getType() {
		return XmlUtils.getAttribute(node, "type");
	}
	
	/** Width of the video file in pixels. */
	public final Integer getWidth() {
		return XmlUtils.getIntAttribute(node, "width");
	}
	
	/** Height of the video file in pixels. */
	public final Integer getHeight() {
		return XmlUtils.getIntAttribute(node, "height");
	}
	
	/** Bit rate of the video file. */
	public final Integer getBitrate() {
		return XmlUtils.getIntAttribute(node, "bitrate");
	}
	
	/** Streamable URI of a video file. */
	public final String getUrl() {
		// Text content may hold whitespace around the URI, so it is stripped before use.
		return XmlUtils.stripWhitespace(node.getTextContent());
	}

}
