/*
 * Checks the shared spray manager, which collects picked parts and compares them with a promotion
 * price. Parts are built from JSON and toggled in and out of the manager. The tests then ask which
 * part gets the special price and how items split into primary and secondary lists. The manager is
 * not rebuilt per test, so each test first empties its lists and sets a promotion at 400.
 */
package com.fenvarex.carnt.app.banpengnew;

import com.fenvarex.carnt.AppTestBase;
import com.fenvarex.carnt.app.banpengnew.model.ShopItem.PartInfo;
import com.fenvarex.carnt.app.banpengnew.model.SprayConfig;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class SprayManagerTest extends AppTestBase {

    private final Gson gson = new Gson();
    /**
     * The manager comes from getInstance and is kept across tests, so the reset in promotionAt400
     * is what keeps one test's parts out of the next.
     */
    private final SprayManager manager = SprayManager.getInstance();

    private PartInfo part(String name, String price) {
        // Builds a part through Gson from the SERV_NAME and PRICE keys, with the price kept as a
        // string. Name and price are pasted into the JSON unescaped, so they must not contain
        // quotes.
        return gson.fromJson("{\"SERV_NAME\":\"" + name + "\",\"PRICE\":\"" + price + "\"}", PartInfo.class);
    }

    @Before
    public void promotionAt400() {
        manager.clearLists();
        manager.setCurrentModel(gson.fromJson("{\"HAS_SPRAY_PRICE\":1,\"SPRAY_PRICE\":\"400\"}", SprayConfig.class));
    }

    @Test
    public void theSpecialPriceGoesToTheDearestPartOnlyAboveIt() {
        PartInfo door = part("A.左前门", "300");
        PartInfo hood = part("B.引擎盖", "450");
        manager.toggleItem(door, 2);
        // The promotion is 400, the door costs 300 and the hood 450. Only the hood is above 400,
        // and it is also the dearest part, so the test expects the hood.
        manager.toggleItem(hood, 9);
        assertSame(hood, manager.findBestPart());
        manager.setCurrentModel(gson.fromJson("{\"HAS_SPRAY_PRICE\":1,\"SPRAY_PRICE\":\"450\"}", SprayConfig.class));
        // At 450 the hood only equals the promotion price instead of exceeding it, so no part
        // qualifies and null is expected.
        assertNull(manager.findBestPart());
    }

    @Test
    public void togglingAPartTwiceRemovesItAndHubsAreSecondary() {
        PartInfo hub = part("C.左前轮毂", "150");
        // toggleItem returns false when it adds the part. With type 24 the hub is expected in the
        // secondary list and not the primary one.
        assertFalse(manager.toggleItem(hub, 24));
        assertEquals(1, manager.getSecondaryItems().size());
        assertEquals(0, manager.getPrimaryItems().size());
        // A second toggle of the same part returns true and removes it, which leaves getItems
        // empty.
        assertTrue(manager.toggleItem(hub, 24));
        assertEquals(0, manager.getItems().size());
    }
}
