package com.purplebrain.adbuddiz.sdk.vast.ad.creative;

import com.purplebrain.adbuddiz.sdk.util.XmlUtils;
import com.purplebrain.adbuddiz.sdk.vast.ad.element.VastAd;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/** VAST <Linear> element. Its lists are read once, and stay open to the trackers of its wrappers. */
public final class LinearCreative extends Creative {

	private List trackingEvents = null;
	private List clickTrackers = null;
	private List mediaFiles = null;

	public LinearCreative(VastAd ad, Node node) {
		super(ad, node);
	}

	@Override
	public final int getKind() {
		return CreativeKind.LINEAR;
	}

	/** The <Tracking> events of the kinds this player reports. */
	public final List getTrackingEvents() {
		if (trackingEvents == null) {
			trackingEvents = new ArrayList();
			NodeList nodes = XmlUtils.evaluateXPath(node, "TrackingEvents/Tracking");
			for (int i = 0; i < nodes.getLength(); i++) {
				TrackingEvent event = new TrackingEvent(nodes.item(i));
				if (event.eventType != null) {
					trackingEvents.add(event);
				}
			}
		}
		return trackingEvents;
	}

	/** The <ClickTracking> URLs. */
	public final List getClickTrackers() {
		if (clickTrackers == null) {
			clickTrackers = new ArrayList();
			Node videoClicks = XmlUtils.getFirstChild(node, "VideoClicks");
			if (videoClicks != null) {
				clickTrackers.addAll(XmlUtils.getChildTexts(videoClicks, "ClickTracking"));
			}
		}
		return clickTrackers;
	}

	public final List getMediaFiles() {
		if (mediaFiles == null) {
			mediaFiles = new ArrayList();
			NodeList nodes = XmlUtils.evaluateXPath(node, "MediaFiles/MediaFile");
			for (int i = 0; i < nodes.getLength(); i++) {
				mediaFiles.add(new MediaFile(this, nodes.item(i)));
			}
		}
		return mediaFiles;
	}

	/** The <ClickThrough> URL, or null. */
	public final String getClickThrough() {
		Node videoClicks = XmlUtils.getFirstChild(node, "VideoClicks");
		return videoClicks == null ? null : XmlUtils.getChildText(videoClicks, "ClickThrough");
	}

	/** The <Duration> text, HH:MM:SS or HH:MM:SS.mmm. */
	public final String getDuration() {
		return XmlUtils.getChildText(node, "Duration");
	}

	/** The skipoffset attribute, a time or a percentage, or null. */
	public final String getSkipOffset() {
		return XmlUtils.getAttribute(node, "skipoffset");
	}
}
