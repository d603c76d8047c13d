package com.purplebrain.adbuddiz.sdk.util;

import android.util.Base64;

import com.purplebrain.adbuddiz.sdk.exception.DecodeException;

import java.nio.charset.StandardCharsets;

/**
 * The encoding of the library's stored files (config, next and last dismissed ad) and of the
 * device identifiers it sends: the UTF-8 bytes of the text in Base64, on a single line.
 */
public final class StringCodec
{
  /**
   * Null stays null.
   */
  public static String encode(String text)
  {
    if (text == null) return null;
    return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
  }

  /**
   * Input that is null or not Base64 throws DecodeException. Text that decodes is returned
   * unchecked, so a damaged file may still fail later when it is parsed.
   */
  public static String decode(String encoded) throws DecodeException
  {
    if (encoded == null) throw new DecodeException("nothing to decode");
    try {
      return new String(Base64.decode(encoded, Base64.NO_WRAP), StandardCharsets.UTF_8);
    } catch (IllegalArgumentException e) {
      throw new DecodeException(e.getMessage());
    }
  }
}
