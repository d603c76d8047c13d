package com.purplebrain.adbuddiz.sdk.manager.cache;

import android.graphics.Point;

import com.purplebrain.adbuddiz.sdk.AdBuddiz;
import com.purplebrain.adbuddiz.sdk.config.AdRequest;
import com.purplebrain.adbuddiz.sdk.config.AdConfig;
import com.purplebrain.adbuddiz.sdk.config.impression.HtmlImpression;
import com.purplebrain.adbuddiz.sdk.config.impression.Impression;
import com.purplebrain.adbuddiz.sdk.config.impression.candidate.AdCandidate;
import com.purplebrain.adbuddiz.sdk.config.impression.candidate.AdType;
import com.purplebrain.adbuddiz.sdk.config.impression.candidate.VastRequest;
import com.purplebrain.adbuddiz.sdk.manager.ConfigManager;
import com.purplebrain.adbuddiz.sdk.manager.resource.ResourceManager;
import com.purplebrain.adbuddiz.sdk.util.AdSelector;
import com.purplebrain.adbuddiz.sdk.util.DebugLog;
import com.purplebrain.adbuddiz.sdk.util.FileStore;
import com.purplebrain.adbuddiz.sdk.util.ScreenUtils;
import com.purplebrain.adbuddiz.sdk.display2.DisplayUtils;
import com.purplebrain.adbuddiz.sdk.display2.OrientationHelper;
import com.purplebrain.adbuddiz.sdk.vast.ImpressionPositioner;
import com.purplebrain.adbuddiz.sdk.vast.PositionComparator;
import com.purplebrain.adbuddiz.sdk.vast.ScoredMediaFile;
import com.purplebrain.adbuddiz.sdk.vast.VastTracker;
import com.purplebrain.adbuddiz.sdk.vast.VastParser;
import com.purplebrain.adbuddiz.sdk.vast.ad.VastAdsParser;
import com.purplebrain.adbuddiz.sdk.vast.ad.element.AdKind;
import com.purplebrain.adbuddiz.sdk.vast.ad.element.InLineAd;
import com.purplebrain.adbuddiz.sdk.vast.ad.element.VastAd;
import com.purplebrain.adbuddiz.sdk.vast.ad.creative.Creative;
import com.purplebrain.adbuddiz.sdk.vast.ad.creative.CreativeKind;
import com.purplebrain.adbuddiz.sdk.vast.ad.creative.DeliveryType;
import com.purplebrain.adbuddiz.sdk.vast.ad.creative.LinearCreative;
import com.purplebrain.adbuddiz.sdk.vast.ad.creative.MediaFile;
import com.purplebrain.adbuddiz.sdk.vast.error.VastErrorCode;
import com.purplebrain.adbuddiz.sdk.vast.error.VastException;
import com.purplebrain.adbuddiz.sdk.vast.media.DownloadTask;
import com.purplebrain.adbuddiz.sdk.vast.media.StreamingTask;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/**
 * Resolves a VAST candidate's wrapper chain, picks one media file of its first linear creative,
 * and queues a streaming or download task for it. Every VastException ends in the listener's
 * onResourceFailed.
 */
public final class MediaCacheHandler extends ResourceManager
{
  @Override
  public final void onCandidate(AdCandidate candidate)
  {
    // The picked media file, and an HTML ad (it has no VAST candidate, so null comes here), need
    // no media step, so the callback finishes at once.
    if (candidate == null || candidate.type == AdType.DEFAULT)
    {
      this.listener.onResourcesReady();
      return;
    }
    HtmlImpression htmlImpression = (HtmlImpression)candidate.impression;
    try
    {
      List eligible = AdSelector.getEligibleAdsOfType(htmlImpression, AdType.VAST, OrientationHelper.getOrientation());
      VastRequest vastRequest = null;
      Iterator eligibleIterator = eligible.iterator();
      while (eligibleIterator.hasNext())
      {
        AdCandidate eligibleAd = (AdCandidate)eligibleIterator.next();
        // Only the first eligible VAST candidate that is at hand (cached) is parsed.
        if (isCached(eligibleAd))
        {
          vastRequest = (VastRequest)eligibleAd;
          break;
        }
      }
      VastParser parser = null;
      if (vastRequest != null)
      {
        VastAdsParser vast = VastParser.parseVast(vastRequest);
        // A null parse result is reported as a general error, not a wrapper error.
        if (vast == null)
          throw new VastException(VastErrorCode.GENERAL_ERROR);
        parser = new VastParser(htmlImpression, vast);
      }
      else
        throw new VastException(VastErrorCode.GENERAL_ERROR);
      int level = 1;
      parser.wrappers = parser.rootVast.getAdsByType(AdKind.WRAPPER);
      // resolve wrapper ads, at most five levels deep
      while (true)
      {
        try
        {
          // A pass runs only while wrappers remain and the level is at most 5. Each pass that
          // resolves every wrapper adds one to level, so three nested wrappers leave level at 4.
          if ((!parser.wrappers.isEmpty()) && (level <= 5))
          {
            Iterator cachedIterator = parser.wrappers.iterator();
            int cached = 0;
            while (cachedIterator.hasNext())
            {
              if (isCached(parser.createRequest((VastAd)cachedIterator.next())))
                cached++;
            }
            // No wrapper can be handled here: each wrapper request is queued and passed on, and
            // the loop stops with the wrappers still listed. The inline step below then does not
            // run.
            if (cached == 0)
            {
              Iterator wrapperIterator = parser.wrappers.iterator();
              while (wrapperIterator.hasNext())
              {
                AdCandidate wrapperRequest = parser.createRequest((VastAd)wrapperIterator.next());
                enqueueTask(parser.impression, wrapperRequest);
                fetch(wrapperRequest);
              }
            }
            else if (cached == parser.wrappers.size())
            {
              Iterator wrapperIterator = parser.wrappers.iterator();
              while (wrapperIterator.hasNext())
              {
                VastAd wrapper = (VastAd)wrapperIterator.next();
                VastAdsParser root = parser.rootVast;
                // The wrapper leaves the root list before its resolved ads are added, so it is
                // never resolved twice.
                root.getAds().remove(wrapper);
                VastAdsParser resolved = VastParser.parseVast(parser.createRequest(wrapper));
                // A wrapper's document without a VAST element is no response after the wrapper.
                if (resolved == null)
                  throw new VastException(VastErrorCode.NO_INLINE_AD, wrapper);
                // carry the wrapper's errors, impressions and linear tracking over to the resolved ads
                Iterator resolvedIterator = resolved.getAds().iterator();
                while (resolvedIterator.hasNext())
                {
                  VastAd resolvedAd = (VastAd)resolvedIterator.next();
                  // The resolved ad also fires the wrapper's error and impression URLs. Linear
                  // tracking and click trackers are copied onto each linear creative of the
                  // resolved ad.
                  resolvedAd.getErrors().addAll(wrapper.getErrors());
                  resolvedAd.getImpressions().addAll(wrapper.getImpressions());
                  Iterator creativeIterator = wrapper.getCreatives().iterator();
                  while (creativeIterator.hasNext())
                  {
                    Creative creative = (Creative)creativeIterator.next();
                    if (creative.getKind() == CreativeKind.LINEAR)
                    {
                      LinearCreative wrapperLinear = (LinearCreative)creative;
                      Iterator linearIterator = resolvedAd.getCreativesByType(CreativeKind.LINEAR).iterator();
                      while (linearIterator.hasNext())
                      {
                        LinearCreative resolvedLinear = (LinearCreative)linearIterator.next();
                        resolvedLinear.getTrackingEvents().addAll(wrapperLinear.getTrackingEvents());
                        resolvedLinear.getClickTrackers().addAll(wrapperLinear.getClickTrackers());
                      }
                    }
                  }
                }
                root.getAds().addAll(resolved.getAds());
              }
              // The list is built again because resolved ads can be wrappers themselves, which
              // need another pass.
              parser.wrappers = parser.rootVast.getAdsByType(AdKind.WRAPPER);
              level++;
              continue;
            }
            else
            {
              // Only some wrappers can be handled: resolving stops and the wrappers stay listed.
              // The download still running calls back; for the ad itself (enabled, unlike a
              // downloaded wrapper) none runs, so the missing wrappers are fetched.
              Iterator wrapperIterator = parser.wrappers.iterator();
              while (candidate.enabled && wrapperIterator.hasNext())
              {
                AdCandidate wrapperRequest = parser.createRequest((VastAd)wrapperIterator.next());
                if (!isCached(wrapperRequest))
                {
                  enqueueTask(parser.impression, wrapperRequest);
                  fetch(wrapperRequest);
                }
              }
            }
          }
        }
        catch (MalformedURLException e)
        {
          // A bad URL while building or parsing a wrapper request gets its own error code.
          throw new VastException(VastErrorCode.MALFORMED_WRAPPER_URL);
        }
        break;
      }
      // Wrappers left after five resolved levels are over the limit (a level whose document is
      // still downloading is not). The exception carries the unresolved wrappers so their error
      // URLs are logged in the catch below.
      if ((!parser.wrappers.isEmpty()) && (level > 5))
        throw new VastException(VastErrorCode.WRAPPER_LIMIT_REACHED, parser.wrappers);
      if (parser.wrappers.isEmpty())
      {
        List inlineAds = parser.rootVast.getAdsByType(AdKind.INLINE);
        VastAd inlineAd;
        Iterator inlineIterator = inlineAds.iterator();
        // The first inline ad that has a linear creative is taken. If none has one, every inline
        // ad is passed along for error logging.
        while (true)
        {
          if (!inlineIterator.hasNext())
            throw new VastException(VastErrorCode.NO_INLINE_AD, inlineAds);
          inlineAd = (VastAd)inlineIterator.next();
          if (!inlineAd.getCreativesByType(CreativeKind.LINEAR).isEmpty())
            break;
        }
        InLineAd inLineAd = (InLineAd)inlineAd;
        List linearCreatives = inLineAd.getCreativesByType(CreativeKind.LINEAR);
        if (linearCreatives.isEmpty())
          throw new VastException(VastErrorCode.NO_LINEAR_CREATIVE, inLineAd);
        LinearCreative linear = (LinearCreative)linearCreatives.get(0);
        AdConfig config = ConfigManager.getInstance().getConfig();
        Point screenSize = ScreenUtils.getScreenSize(AdBuddiz.getContext());
        float density = DisplayUtils.getDensity(AdBuddiz.getContext());
        ImpressionPositioner positioner = new ImpressionPositioner(config.segment, screenSize.x, screenSize.y, density);
        List mediaFiles = linear.getMediaFiles();
        // keep the media files whose type matches the segment, then score them
        List scored = new ArrayList();
        ListIterator mediaIterator = mediaFiles.listIterator();
        while (mediaIterator.hasNext())
        {
          MediaFile mediaFile = (MediaFile)mediaIterator.next();
          if (mediaFile.getType().matches(positioner.segment.mimeTypePattern))
          {
            ScoredMediaFile scoredFile = new ScoredMediaFile();
            scoredFile.mediaFile = mediaFile;
            scoredFile.score = 0.0D;
            scored.add(scoredFile);
          }
        }
        positioner.scoreBySize(scored);
        positioner.scoreByType(scored);
        positioner.scoreByBitrate(scored);
        // This check comes after scoring, so the scoring passes may receive an empty list.
        if (scored.isEmpty())
          throw new VastException(VastErrorCode.NO_SUPPORTED_MEDIA_FILE, inLineAd);
        Collections.sort(scored, new PositionComparator(positioner));
        // After the sort, the first entry is the best file by PositionComparator.
        MediaFile mediaFile = ((ScoredMediaFile)scored.get(0)).mediaFile;

        if (mediaFile == null)
          throw new VastException(VastErrorCode.NO_SUPPORTED_MEDIA_FILE);

        // A streaming file goes straight to onCandidate. A progressive file goes to fetch first
        // and reaches onCandidate only when that returns false. Any other delivery type is an
        // error.
        if (mediaFile.getDelivery() == DeliveryType.STREAMING)
        {
          try
          {
            URL url = new URL(mediaFile.getUrl());
            StreamingTask streamingTask = new StreamingTask(htmlImpression, mediaFile, url);
            enqueueTask(htmlImpression, streamingTask);
            onCandidate(streamingTask);
            return;
          }
          catch (MalformedURLException e)
          {
            DebugLog.error("MediaFile URL is malformed.", e);
            throw new VastException(VastErrorCode.GENERAL_ERROR);
          }
        }
        else
        {
          if (mediaFile.getDelivery() != DeliveryType.PROGRESSIVE)
            throw new VastException(VastErrorCode.GENERAL_ERROR, mediaFile.creative.ad);
          try
          {
            URL url = new URL(mediaFile.getUrl());
            DownloadTask downloadTask = new DownloadTask(htmlImpression, mediaFile, url);
            enqueueTask(htmlImpression, downloadTask);
            if (!fetch(downloadTask))
              onCandidate(downloadTask);
            return;
          }
          catch (MalformedURLException e)
          {
            DebugLog.error("MediaFile URL is malformed.", e);
            throw new VastException(VastErrorCode.GENERAL_ERROR);
          }
        }
      }
    }
    catch (VastException vastException)
    {
      // Each ad in the exception has its own error URLs logged as "Error-<code>". onError is still
      // called once when the list is empty.
      Iterator errorIterator = vastException.errors.iterator();
      while (errorIterator.hasNext())
      {
        VastAd failedAd = (VastAd)errorIterator.next();
        VastErrorCode errorCode = vastException.error;
        List errorUrls = failedAd.getErrors();
        VastTracker.track("Error-" + errorCode.code, errorUrls, null, null);
      }
      this.listener.onResourceFailed(vastException);
    }
  }

  @Override
  public final void onImpression(Impression impression)
  {
    // Picks the first enabled, fetchable VAST candidate that matches the current orientation. It
    // passes null when there is none.
    AdRequest orientation = OrientationHelper.getOrientation();
    ArrayList matching = new ArrayList();
    Iterator fetchables = impression.getFetchables().iterator();
    while (fetchables.hasNext())
    {
      AdCandidate fetchable = (AdCandidate)fetchables.next();
      if ((fetchable.type == AdType.VAST) && (fetchable.enabled) && (fetchable.targeting.matches(orientation)) && (isCached(fetchable)))
        matching.add(fetchable);
    }
    AdCandidate first = null;
    if (!matching.isEmpty())
      first = (AdCandidate)matching.get(0);
    this.onCandidate(first);
  }

  @Override
  public final void cleanUp(Impression current, Impression next)
  {
    // For each fetchable candidate that passes the check, the app-private file named by
    // FileStore.fileName is deleted.
    Iterator fetchables = current.getFetchables().iterator();
    while (fetchables.hasNext())
     {
       AdCandidate fetchable = (AdCandidate)fetchables.next();
       if ((fetchable.needsCaching()) && (isCached(fetchable)))
       {
         // toJson also records the caching flag ("dl") in the candidate's data.
         fetchable.toJson();
         AdBuddiz.getContext().deleteFile(FileStore.fileName(fetchable));
       }
    }
  }

  @Override
  public final boolean isReady(Impression impression, AdRequest orientation)
  {
    // Only the first DEFAULT candidate (the picked media file) for the orientation is checked. The result is false when there
    // is none.
    AdCandidate mediaFile = AdSelector.findFirstOfType(impression, AdType.DEFAULT, orientation);
    if (mediaFile == null)
      return false;
    return isCached(mediaFile);
  }

  private void enqueueTask(HtmlImpression impression, AdCandidate candidate)
  {
    // The resource is added before the callback runs, so the callback sees the impression with the
    // new task in it.
    impression.resources.add(candidate);
    this.listener.onImpression(impression);
  }
}
