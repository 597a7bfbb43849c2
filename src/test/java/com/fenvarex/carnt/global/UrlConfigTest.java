package com.fenvarex.carnt.global;

import org.junit.Test;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import static org.junit.Assert.assertTrue;

public class UrlConfigTest {

    /** setUrls points every endpoint built on the server's base at the new base: none is left on a fixed address. */
    @Test
    public void setUrlsRepointsEveryEndpoint() throws Exception {
        String prod = UrlConfig.prodBaseUrl, backup = UrlConfig.backupBaseUrl;
        UrlConfig.setUrls("http://127.0.0.1:1/CARNT/", "http://127.0.0.1:1/");
        for (Field f : UrlConfig.class.getFields()) {
            if (Modifier.isStatic(f.getModifiers()) && f.getType() == String.class && f.getName().endsWith("Url")
                    && !f.getName().endsWith("BaseUrl")) {
                String url = (String) f.get(null);
                assertTrue(f.getName() + " = " + url, !url.startsWith(prod) && !url.startsWith(backup));
            }
        }
        assertTrue(UrlConfig.signInUrl.equals("http://127.0.0.1:1/CARNT/User/signIn.action"));
    }
}
