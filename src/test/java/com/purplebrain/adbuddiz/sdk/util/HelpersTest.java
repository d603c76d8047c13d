package com.purplebrain.adbuddiz.sdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import com.purplebrain.adbuddiz.sdk.exception.DecodeException;
import com.purplebrain.adbuddiz.sdk.util.display2.ManifestHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    @Test
    public void storedFilesDecodeToWhatWasEncodedAndBadInputThrows() throws Exception {
        String json = "{\"uf\":60000,\"a\":\"pub é ☃\"}";
        String stored = StringCodec.encode(json);
        assertFalse(stored.contains("uf"));
        assertEquals(json, StringCodec.decode(stored));

        for (String bad : new String[] {"not base64 !!", null}) {
            try {
                StringCodec.decode(bad);
                fail("decoded " + bad);
            } catch (DecodeException expected) {
            }
        }
    }

    @Test
    public void errorCodeIsReadFromARefusalBody() {
        assertEquals("INVALID_AD", ErrorCodeParser.parse("{\"e\":\"INVALID_AD\"}"));
        assertNull(ErrorCodeParser.parse("{\"x\":1}"));
        assertNull(ErrorCodeParser.parse("Forbidden"));
        assertNull(ErrorCodeParser.parse(null));
    }

    @Test
    public void templateReplacesEveryPlaceholderAndMissingValuesWithNothing() {
        assertEquals("https://h/a?o=p&b=p&id=",
                TemplateUtils.replace(TemplateUtils.replace("https://h/a?o={o}&b={o}&id={ai}", "{o}", "p"), "{ai}", null));
    }

    @Test
    public void permissionsAreThoseTheManifestRequests() {
        Context ctx = RuntimeEnvironment.getApplication();
        assertTrue(ManifestHelper.hasPermission(ctx, "android.permission.INTERNET"));
        assertFalse(ManifestHelper.hasPermission(ctx, "android.permission.READ_PHONE_STATE"));
    }
}
