/*
 * Reads, writes, names and lists files in the app's private storage for ad candidates. Every name
 * starts with "ABZ_<type code>_", and listFiles and stripPrefix rely on that same prefix to pick
 * out one impression type.
 */
package com.purplebrain.adbuddiz.sdk.util;

import android.content.Context;

import com.purplebrain.adbuddiz.sdk.config.impression.ImpressionType;
import com.purplebrain.adbuddiz.sdk.config.impression.candidate.AdCandidate;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class FileStore
{
  public static String readFile(Context ctx, String filename)
  {
    try
    {
      // Both a missing file and an IOException while reading give null, so callers cannot tell the
      // two apart.
      FileInputStream fis = ctx.openFileInput(filename);
      String fileContent = StreamReader.readStream(fis);
      fis.close();
      return fileContent;
    } catch (FileNotFoundException e) {
      return null; 
    } catch (IOException e) {
    }
    return null;
  }

  public static String tempFileName(AdCandidate candidate) {
    return filePrefix(candidate) + candidate.getId() + "_tmp";
  }

  private static String namePrefix(ImpressionType impressionType) {
    return "ABZ_" + impressionType.code + "_";
  }

  public static String stripPrefix(File file, ImpressionType impressionType) {
    // Leaves "<impression id>_<id>", plus "_tmp" for temporary files. The name is expected to
    // carry the prefix.
    return file.getName().substring(namePrefix(impressionType).length());
  }

  public static List listFiles(Context ctx, ImpressionType impressionType, boolean includeTmp)
  {
    List files = new ArrayList();
    String prefix = namePrefix(impressionType);
    String[] names;
    int count = (names = ctx.fileList()).length; 
    for (int i = 0; i < count; i++) {
      String name = names[i];
      // This amounts to: the prefix matches and, unless includeTmp is set, the name does not end
      // in "_tmp".
      if ((name.startsWith(prefix)) && 
        ((includeTmp) || ((!includeTmp) && (!name.endsWith("_tmp")))))
        files.add(ctx.getFileStreamPath(name));
    }
    return files;
  }

  public static void touchFile(Context ctx, AdCandidate campaignCandidate) {
    File f = ctx.getFileStreamPath(fileName(campaignCandidate));
    // Only refreshes the modification time of an existing file and never creates one.
    if (f.exists())
      f.setLastModified(new Date().getTime());
  }

  public static void writeFile(Context ctx, String filename, String content) {
    // MODE_PRIVATE replaces any earlier content. The text is encoded with the platform default
    // charset, and failures are only logged.
    try (OutputStream fos = ctx.openFileOutput(filename, Context.MODE_PRIVATE)) {
      fos.flush();
      fos.write(content.getBytes());
    } catch (IOException e) {
      DebugLog.error("writeConfig() IOException", e);
    }
  }

  /**
   * Format is ABZ_<type code>_<impression id>_<id>. tempFileName appends "_tmp" to the same name.
   */
  public static String fileName(AdCandidate ad) {
    return filePrefix(ad) + ad.getId();
  }

  private static String filePrefix(AdCandidate candidate) {
    return namePrefix(candidate.impression.getType()) + candidate.impression.getId() + "_";
  }
}
