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
  public final void onCandidate(AdCandidate paramAdCandidate)
  {
    // The picked media file, and an HTML ad (it has no VAST candidate, so null comes here), need
    // no media step, so the callback finishes at once.
    if (paramAdCandidate == null || paramAdCandidate.type == AdType.DEFAULT)
    {
      this.listener.onResourcesReady();
      return;
    }
    HtmlImpression htmlImpression = (HtmlImpression)paramAdCandidate.impression;
    try
    {
      HtmlImpression localHtmlImpression = htmlImpression;
      List localList = AdSelector.getEligibleAdsOfType(localHtmlImpression, AdType.VAST, OrientationHelper.getOrientation());
      VastRequest localVastRequest1 = null;
      Iterator localIterator1 = localList.iterator();
      while (localIterator1.hasNext())
      {
        AdCandidate localAdCandidate = (AdCandidate)localIterator1.next();
        // Only the first eligible VAST candidate that is at hand (cached) is parsed.
        if (isCached(localAdCandidate))
        {
          localVastRequest1 = (VastRequest)localAdCandidate;
          break;
        }
      }
      VastParser localVastParser2 = null;
      if (localVastRequest1 != null)
      {
        VastAdsParser localVastAdsParser2 = VastParser.parseVast(localVastRequest1);
        // A null parse result is reported as a general error, not a wrapper error.
        if (localVastAdsParser2 == null)
          throw new VastException(VastErrorCode.GENERAL_ERROR);
        localVastParser2 = new VastParser(localHtmlImpression, localVastAdsParser2);
      }
      else
        throw new VastException(VastErrorCode.GENERAL_ERROR);
      int i = 1;
      localVastParser2.trackingEvents = localVastParser2.rootVast.getAdsByType(AdKind.WRAPPER);
      // resolve wrapper ads, at most five levels deep
      while (true)
      {
        try
        {
          // A pass runs only while wrappers remain and the depth i is at most 5. Each pass that
          // resolves every wrapper adds one to i, so three nested wrappers leave i at 4.
          if ((!localVastParser2.trackingEvents.isEmpty()) && (i <= 5))
          {
            Object[] arrayOfObject1 = new Object[2];
            arrayOfObject1[0] = Integer.valueOf(i);
            arrayOfObject1[1] = Integer.valueOf(localVastParser2.trackingEvents.size());
            Iterator localIterator5 = localVastParser2.trackingEvents.iterator();
            int j = 0;
            while (localIterator5.hasNext())
            {
              if (isCached(localVastParser2.createRequest((VastAd)localIterator5.next())))
                j++;
            }
            int k = j;
            // No wrapper can be handled here: each wrapper request is queued and passed on, and
            // the loop stops with the wrappers still listed. The inline step below then does not
            // run.
            if (k == 0)
            {
              Object[] arrayOfObject2 = new Object[1];
              arrayOfObject2[0] = Integer.valueOf(i);
              Iterator localIterator6 = localVastParser2.trackingEvents.iterator();
              while (localIterator6.hasNext())
              {
                AdCandidate localAdCandidate2 = localVastParser2.createRequest((VastAd)localIterator6.next());
                enqueueTask(localVastParser2.adRequest, localAdCandidate2);
                fetch(localAdCandidate2);
              }
            }
            else if (k == localVastParser2.trackingEvents.size())
            {
              Object[] arrayOfObject3 = new Object[1];
              arrayOfObject3[0] = Integer.valueOf(i);
              Iterator localIterator7 = localVastParser2.trackingEvents.iterator();
              while (localIterator7.hasNext())
              {
                VastAd localVastAd = (VastAd)localIterator7.next();
                VastAdsParser localVastAdsParser3 = localVastParser2.rootVast;
                // The wrapper leaves the root list before its resolved ads are added, so it is
                // never resolved twice.
                localVastAdsParser3.getAds().remove(localVastAd);
                VastAdsParser localVastAdsParser4 = VastParser.parseVast(localVastParser2.createRequest(localVastAd));
                // A wrapper's document without a VAST element is no response after the wrapper.
                if (localVastAdsParser4 == null)
                  throw new VastException(VastErrorCode.NO_INLINE_AD, localVastAd);
                // carry the wrapper's errors, impressions and linear tracking over to the resolved ads
                Iterator localIterator10 = localVastAdsParser4.getAds().iterator();
                while (localIterator10.hasNext())
                {
                  VastAd localVastAd2 = (VastAd)localIterator10.next();
                  // The resolved ad also fires the wrapper's error and impression URLs. Linear
                  // tracking and click trackers are copied onto each linear creative of the
                  // resolved ad.
                  localVastAd2.getErrors().addAll(localVastAd.getErrors());
                  localVastAd2.getImpressions().addAll(localVastAd.getImpressions());
                  Iterator localIterator11 = localVastAd.getCreatives().iterator();
                  while (localIterator11.hasNext())
                  {
                    Creative localCreative = (Creative)localIterator11.next();
                    if (localCreative.getKind() == CreativeKind.LINEAR)
                    {
                      LinearCreative localLinearCreative2 = (LinearCreative)localCreative;
                      Iterator localIterator12 = localVastAd2.getCreativesByType(CreativeKind.LINEAR).iterator();
                      while (localIterator12.hasNext())
                      {
                        LinearCreative localLinearCreative3 = (LinearCreative)((Creative)localIterator12.next());
                        localLinearCreative3.getTrackingEvents().addAll(localLinearCreative2.getTrackingEvents());
                        localLinearCreative3.getClickTrackers().addAll(localLinearCreative2.getClickTrackers());
                      }
                    }
                  }
                }
                localVastAdsParser3.getAds().addAll(localVastAdsParser4.getAds());
              }
              // The list is built again because resolved ads can be wrappers themselves, which
              // need another pass.
              localVastParser2.trackingEvents = localVastParser2.rootVast.getAdsByType(AdKind.WRAPPER);
              i++;
              continue;
            }
            else
            {
              // Only some wrappers can be handled: resolving stops and the wrappers stay listed.
              // The download still running calls back; for the ad itself (enabled, unlike a
              // downloaded wrapper) none runs, so the missing wrappers are fetched.
              Object[] arrayOfObject9 = new Object[3];
              arrayOfObject9[0] = Integer.valueOf(i);
              arrayOfObject9[1] = Integer.valueOf(k);
              arrayOfObject9[2] = Integer.valueOf(localVastParser2.trackingEvents.size());
              Iterator localIterator8 = localVastParser2.trackingEvents.iterator();
              while (paramAdCandidate.enabled && localIterator8.hasNext())
              {
                AdCandidate localAdCandidate3 = localVastParser2.createRequest((VastAd)localIterator8.next());
                if (!isCached(localAdCandidate3))
                {
                  enqueueTask(localVastParser2.adRequest, localAdCandidate3);
                  fetch(localAdCandidate3);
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
      if ((!localVastParser2.trackingEvents.isEmpty()) && (i > 5))
        throw new VastException(VastErrorCode.WRAPPER_LIMIT_REACHED, localVastParser2.trackingEvents);
      if (localVastParser2.trackingEvents.isEmpty())
      {
        List localList1 = localVastParser2.rootVast.getAdsByType(AdKind.INLINE);
        VastAd localVastAd1;
        Iterator localIterator3 = localList1.iterator();
        // The first inline ad that has a linear creative is taken. If none has one, every inline
        // ad is passed along for error logging.
        while (true)
        {
          if (!localIterator3.hasNext())
            throw new VastException(VastErrorCode.NO_INLINE_AD, localList1);
          localVastAd1 = (VastAd)localIterator3.next();
          if (!localVastAd1.getCreativesByType(CreativeKind.LINEAR).isEmpty())
            break;
        }
        InLineAd localInLineAd2 = (InLineAd)localVastAd1;
        List localList2 = localInLineAd2.getCreativesByType(CreativeKind.LINEAR);
        if (localList2.isEmpty())
          throw new VastException(VastErrorCode.NO_LINEAR_CREATIVE, localInLineAd2);
        LinearCreative localLinearCreative1 = (LinearCreative)localList2.get(0);
        AdConfig localAdConfig = ConfigManager.getInstance().getConfig();
        Point localPoint = ScreenUtils.getScreenSize(AdBuddiz.getContext());
        float f = DisplayUtils.getDensity(AdBuddiz.getContext());
        Object[] arrayOfObject2 = new Object[2];
        // Screen size in density-independent units, e.g. 1080x1920 px at density 3.0 gives
        // 360x640.
        arrayOfObject2[0] = Integer.valueOf((int)(localPoint.x / f));
        arrayOfObject2[1] = Integer.valueOf((int)(localPoint.y / f));
        ImpressionPositioner localImpressionPositioner = new ImpressionPositioner(localAdConfig.segment, localPoint.x, localPoint.y, f);
        List localList4 = localLinearCreative1.getMediaFiles();
        // keep the media files whose type matches the segment, then score them
        List localList3 = new ArrayList();
        ListIterator localListIterator = localList4.listIterator();
        while (localListIterator.hasNext())
        {
          MediaFile localMediaFile1 = (MediaFile)localListIterator.next();
          if (localMediaFile1.getType().matches(localImpressionPositioner.config.name))
          {
            ScoredMediaFile localMediaScore = new ScoredMediaFile();
            localMediaScore.mediaFile = localMediaFile1;
            localMediaScore.score = 0.0D;
            localList3.add(localMediaScore);
          }
        }
        localImpressionPositioner.applyStepOffsets(localList3);
        localImpressionPositioner.applyMediaOffsets(localList3);
        localImpressionPositioner.applyDurationOffsets(localList3);
        // This check comes after scoring, so the scoring passes may receive an empty list.
        if (localList3.isEmpty())
          throw new VastException(VastErrorCode.NO_SUPPORTED_MEDIA_FILE, localInLineAd2);
        Collections.sort(localList3, new PositionComparator(localImpressionPositioner));
        // After the sort, the first entry is the best file by PositionComparator.
        MediaFile localMediaFile = ((ScoredMediaFile)localList3.get(0)).mediaFile;

        Object[] arrayOfObject5 = new Object[1];
        arrayOfObject5[0] = localMediaFile.getType();
        Object[] arrayOfObject6 = new Object[2];
        arrayOfObject6[0] = localMediaFile.getWidth();
        arrayOfObject6[1] = localMediaFile.getHeight();
        Object[] arrayOfObject7 = new Object[1];
        arrayOfObject7[0] = localMediaFile.getDelivery();
        if (localMediaFile.getBitrate() != null)
        {
          Object[] arrayOfObject8 = new Object[1];
          arrayOfObject8[0] = localMediaFile.getBitrate();
        }
        if (localMediaFile == null)
          throw new VastException(VastErrorCode.NO_SUPPORTED_MEDIA_FILE);

        // A streaming file goes straight to handleAction. A progressive file goes to
        // handleCandidate first and reaches handleAction only when that returns false. Any other
        // delivery type is an error.
        if (localMediaFile.getDelivery() == DeliveryType.STREAMING)
        {
          HtmlImpression localHtmlImpression3 = localHtmlImpression;
          try
          {
            URL localURL2 = new URL(localMediaFile.getUrl());
            StreamingTask localStreamingTask1 = new StreamingTask(localHtmlImpression3, localMediaFile, localURL2);
            enqueueTask(localHtmlImpression3, localStreamingTask1);
            onCandidate(localStreamingTask1);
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
          if (localMediaFile.getDelivery() != DeliveryType.PROGRESSIVE)
            throw new VastException(VastErrorCode.GENERAL_ERROR, localMediaFile.creative.ad);
          HtmlImpression localHtmlImpression2 = localHtmlImpression;
          try
          {
            URL localURL1 = new URL(localMediaFile.getUrl());
            DownloadTask localDownloadTask1 = new DownloadTask(localHtmlImpression2, localMediaFile, localURL1);
            enqueueTask(localHtmlImpression2, localDownloadTask1);
            if (!fetch(localDownloadTask1))
              onCandidate(localDownloadTask1);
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
      Iterator localIterator2 = vastException.errors.iterator();
      while (localIterator2.hasNext())
      {
        VastAd localVastAd2 = (VastAd)localIterator2.next();
        VastErrorCode localVastErrorCode = vastException.error;
        List localList2 = localVastAd2.getErrors();
        VastTracker.track("Error-" + localVastErrorCode.code, localList2, null, null);
      }
      this.listener.onResourceFailed(vastException);
    }
  }

  @Override
  public final void onImpression(Impression paramImpression)
  {
    // Picks the first enabled, fetchable VAST candidate that matches the current orientation. It
    // passes null when there is none.
    AdRequest localOrientation = OrientationHelper.getOrientation();
    AdType localAdType = AdType.VAST;
    ArrayList localArrayList = new ArrayList();
    Iterator localIterator = paramImpression.getFetchables().iterator();
    while (localIterator.hasNext())
    {
      AdCandidate localAdCandidate = (AdCandidate)localIterator.next();
      if ((localAdCandidate.type == localAdType) && (localAdCandidate.enabled) && (localAdCandidate.targeting.matches(localOrientation)) && (isCached(localAdCandidate)))
        localArrayList.add(localAdCandidate);
    }
    AdCandidate localAdCandidate1 = null;
    if (!localArrayList.isEmpty())
      localAdCandidate1 = (AdCandidate)localArrayList.get(0);
    this.onCandidate(localAdCandidate1);
  }

  @Override
  public final void cleanUp(Impression paramImpression1, Impression paramImpression2)
  {
    // For each fetchable candidate that passes the check, the app-private file named by
    // FileStore.fileName is deleted.
    Iterator localIterator = paramImpression1.getFetchables().iterator();
    while (localIterator.hasNext())
     {
       AdCandidate localAdCandidate = (AdCandidate)localIterator.next();
       if ((localAdCandidate.needsCaching()) && (isCached(localAdCandidate)))
       {
         Object[] arrayOfObject = new Object[1];
         arrayOfObject[0] = localAdCandidate.toJson();
         AdBuddiz.getContext().deleteFile(FileStore.fileName(localAdCandidate));
       }
    }
  }

  @Override
  public final boolean isReady(Impression paramImpression, AdRequest paramOrientation)
  {
    // Only the first DEFAULT candidate (the picked media file) for the orientation is checked. The result is false when there
    // is none.
    AdCandidate localAdCandidate = AdSelector.findFirstOfType(paramImpression, AdType.DEFAULT, paramOrientation);
    if (localAdCandidate == null)
      return false;
    return isCached(localAdCandidate);
  }

  private void enqueueTask(HtmlImpression paramHtmlImpression, AdCandidate paramAdCandidate)
  {
    // The resource is added before the callback runs, so the callback sees the impression with the
    // new task in it.
    paramHtmlImpression.resources.add(paramAdCandidate);
    this.listener.onImpression(paramHtmlImpression);
  }
}
