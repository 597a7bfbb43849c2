/*
 * Checks that UrlConfig.setUrls moves every endpoint onto the given bases. After the call it
 * reflects over the class's public fields and tests each public static String whose name ends in
 * "Url".
 */
package com.fenvarex.carnt.global;

import org.junit.Test;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import static org.junit.Assert.assertTrue;

public class UrlConfigTest {

    /** setUrls points every endpoint built on the server's base at the new base: none is left on a fixed address. */
    @Test
    public void setUrlsRepointsEveryEndpoint() throws Exception {
        UrlConfig.setUrls("http://127.0.0.1:1/CARNT/", "http://127.0.0.1:1/");
        for (Field f : UrlConfig.class.getFields()) {
            String name = f.getName();
            // Base-address fields and the listed endpoints that are not built from the server base
            // are skipped. Any other field still matching the regex's fixed-address prefixes
            // fails, and the message names the field and its value.
            if (Modifier.isStatic(f.getModifiers()) && f.getType() == String.class && name.endsWith("Url")
                    && !name.matches("(prod|backup|dev|staging|local)BaseUrl|devRootUrl|simTnUrl|logoImageUrl|carShopPageUrl|alipayNotifyUrl")) {
                String url = (String) f.get(null);
                assertTrue(name + " = " + url, !url.matches("http://(203\\.0\\.113|192\\.168)\\..*"));
            }
        }
        // Pins one concrete result: the first base joined with the sign-in endpoint's relative
        // path.
        assertTrue(UrlConfig.signInUrl.equals("http://127.0.0.1:1/CARNT/User/signIn.action"));
    }
}
