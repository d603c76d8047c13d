/*
 * Reads a whole stream as UTF-8 text line by line and joins the lines without separators, so
 * "a\nb" comes back as "ab".
 */
package com.purplebrain.adbuddiz.sdk.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public final class StreamReader
{
  
  public static String readStream(InputStream is)
  {
    StringBuffer content = new StringBuffer();
    BufferedReader reader = null;
    try {
      InputStreamReader inputStreamReader = new InputStreamReader(is, "UTF-8");
      reader = new BufferedReader(inputStreamReader);
      String line;
      while ((line = reader.readLine()) != null)
        content.append(line);
    }
    catch (IOException e)
    {
      DebugLog.error("readStream() IOException", e);
      // An IOException returns an empty string rather than partial text. The reader, and with it
      // the stream, is closed whenever it was created.
      return "";
    } finally {
      try {
        if (reader != null)
          reader.close();
      } catch (IOException e) {
        DebugLog.error("readStream() IOException finally", e);
      }
    }
    return content.toString();
  }
}
