/*
 * Loads a kernel through NK_Factory with a config file made in a temporary folder. It then runs a
 * point search, stores and restores a target, calculates a route and redraws the map. Each result
 * arrives on a listener and reaches the test thread through a one-slot queue. A missing config
 * file must raise LackingDataException. After every test the kernel is discarded and the factory
 * quit, and no factory instance may remain.
 */
package com.rentatec.nk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.rentatec.nk.iface.NK_Coordinates;
import com.rentatec.nk.iface.NK_DrawingResultCode;
import com.rentatec.nk.iface.NK_Factory;
import com.rentatec.nk.iface.NK_ICharacterSet;
import com.rentatec.nk.iface.NK_IDrawingEngine;
import com.rentatec.nk.iface.NK_IDrawingListener;
import com.rentatec.nk.iface.NK_IDrawingResult;
import com.rentatec.nk.iface.NK_ILocation;
import com.rentatec.nk.iface.NK_INaviKernel;
import com.rentatec.nk.iface.NK_IProductInformation;
import com.rentatec.nk.iface.NK_IRouteCalculator;
import com.rentatec.nk.iface.NK_IRoutingListener;
import com.rentatec.nk.iface.NK_IRoutingProgress;
import com.rentatec.nk.iface.NK_IRoutingResult;
import com.rentatec.nk.iface.NK_ISearchListener;
import com.rentatec.nk.iface.NK_ISearchNode;
import com.rentatec.nk.iface.NK_ISearchResult;
import com.rentatec.nk.iface.NK_ISearchResultItem;
import com.rentatec.nk.iface.NK_ISettings;
import com.rentatec.nk.iface.NK_ITarget;
import com.rentatec.nk.iface.NK_ITargetList;
import com.rentatec.nk.iface.NK_ImageFormat;
import com.rentatec.nk.iface.NK_ImageType;
import com.rentatec.nk.iface.NK_MeasurementUnit;
import com.rentatec.nk.iface.NK_RoutingResultCode;
import com.rentatec.nk.iface.NK_SearchResultCode;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Drives the kernel through its Java bindings the way the app's loader and screens do, with the
 * kernel stand-in answering for the native library.
 */
@RunWith(RobolectricTestRunner.class)
public class KernelSessionTest {

    /**
     * A new folder for each test, deleted afterwards, so config files never carry over.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Kept in a field so release can discard it; it stays null when creation throws.
     */
    private NK_INaviKernel kernel;

    private String config() throws Exception {
        // newFile creates an empty file, which is enough for the kernel to load in these tests.
        return folder.newFile("NaviKernelConf.ini").getPath();
    }

    @After
    public void release() {
        if (kernel != null) {
            kernel.discard();
        }
        NK_Factory.quit();
        // After quit, getInstance must return null, so each test starts without a factory.
        assertNull(NK_Factory.getInstance());
    }

    @Test
    public void kernelLoadsSearchesAndCalculatesARoute() throws Exception {
        NK_Factory factory = NK_Factory.createLocalInstance(2);
        assertNotNull(factory);
        kernel = factory.createNaviKernel(config() + "?ID=1&XP=0");
        assertNotNull(kernel);

        NK_IProductInformation product = kernel.getProductInformation();
        // A kernel loaded from the empty config reports an empty map version, no LIVE_TRAFFIC and
        // meters as its unit.
        assertEquals("", product.getMapVersion());
        assertFalse(product.supports("LIVE_TRAFFIC"));
        NK_ISettings settings = kernel.getSettings();
        assertEquals(NK_MeasurementUnit.UNIT_METER, settings.getMeasurementUnit());
        assertNotNull(settings.getLanguage());

        // Listener callbacks may come on another thread. Each queue holds one result, and poll
        // waits up to ten seconds for it.
        BlockingQueue<NK_ISearchResultItem> items = new ArrayBlockingQueue<>(1);
        BlockingQueue<NK_ISearchResult> searched = new ArrayBlockingQueue<>(1);
        // The constructor takes longitude first: 13.4 comes back as the longitude and 52.5 as the
        // latitude below.
        NK_ISearchNode search = kernel.getLocationSearchFactory().createPointSearch(new NK_Coordinates(13.4f, 52.5f));
        NK_ISearchListener searchListener = new NK_ISearchListener() {
            public boolean synchronize(int handle) { return false; }
            public void searchStarted() { }
            public void nextValidCharactersUpdated(NK_ICharacterSet characters) { }
            public void itemFound(NK_ISearchResultItem item) { items.add(item); }
            public void searchFinished(NK_ISearchResult result) { searched.add(result); }
        };
        assertTrue(search.attachListener(searchListener));
        // search returns non-null once it has started; the results come through the listener.
        assertNotNull(search.search(10));
        NK_ISearchResult found = searched.poll(10, TimeUnit.SECONDS);
        assertNotNull(found);
        assertEquals(NK_SearchResultCode.SEARCH_SUCCESS, found.getResultCode());
        NK_ISearchResultItem item = items.poll(10, TimeUnit.SECONDS);
        assertNotNull(item);
        // Detaching the same listener must succeed after the search has finished.
        assertTrue(search.detachListener(searchListener));

        // the item is a place at the searched point, which a stored and restored target keeps
        NK_ILocation place = (NK_ILocation) item.getLocations().getArrayObject(0);
        assertEquals(52.5f, place.getCoordinates().getLatitude(), 0f);
        ByteArrayOutputStream stored = new ByteArrayOutputStream();
        // storeTarget hands the bytes to the writer callback, which appends each chunk to the
        // buffer and returns true to go on.
        assertTrue(kernel.getSerializer().storeTarget(kernel.createTarget(place), data -> { stored.write(data, 0, data.length); return true; }));
        ByteArrayInputStream restoring = new ByteArrayInputStream(stored.toByteArray());
        // The reader callback fills each buffer from the stored bytes and returns false on a short
        // read, so a restore that asks for more than was stored fails.
        NK_ITarget restored = kernel.getSerializer().restoreTarget(buffer -> restoring.read(buffer, 0, buffer.length) == buffer.length);
        assertEquals(13.4f, restored.getLocation().getCoordinates().getLongitude(), 0f);

        BlockingQueue<NK_IRoutingResult> routed = new ArrayBlockingQueue<>(1);
        NK_IRouteCalculator calculator = kernel.createRouteCalculator();
        assertTrue(calculator.attachListener(new NK_IRoutingListener() {
            public boolean synchronize(int handle) { return false; }
            public void calculationStarted() { }
            public void progressUpdated(NK_IRoutingProgress progress) { }
            public void calculationFinished(NK_IRoutingResult result) { routed.add(result); }
        }));
        NK_ITargetList targets = kernel.createTargetList();
        // The destination is made from the item's selection and inserted at index 0.
        assertTrue(targets.insertTarget(0, kernel.createTarget(item.getSelection())));
        assertTrue(targets.setOrigin(restored)); // no GPS fix: the route starts at the origin
        // calculate returns non-null when it starts; the routing result comes to the listener.
        assertNotNull(calculator.calculate(targets));
        NK_IRoutingResult route = routed.poll(10, TimeUnit.SECONDS);
        assertNotNull(route);
        assertEquals(NK_RoutingResultCode.ROUTING_SUCCESS, route.getResultCode());
        assertNotNull(route.getRoute());
    }

    @Test
    public void kernelWithoutItsConfigurationFailsForLackingData() throws Exception {
        NK_Factory factory = NK_Factory.createLocalInstance(2);
        try {
            // The temporary folder is empty, so missing.ini does not exist.
            kernel = factory.createNaviKernel(folder.getRoot() + "/missing.ini?ID=1");
            // Reached only if createNaviKernel returned without throwing.
            fail("a kernel without configuration was created");
        } catch (NK_Factory.LackingDataException e) {
            assertTrue(e.getMessage(), e.getMessage().startsWith("no configuration file"));
        }
    }

    @Test
    public void redrawDeliversTheBlankMapImage() throws Exception {
        // A config path with no query part is also accepted.
        kernel = NK_Factory.createLocalInstance(2).createNaviKernel(config());
        BlockingQueue<NK_IDrawingResult> drawn = new ArrayBlockingQueue<>(1);
        NK_IDrawingEngine engine = kernel.getDrawingEngine();
        // Only the main image's listener is attached, and redraw must call it.
        assertTrue(engine.attachListener(NK_ImageType.IMAGE_MAIN, new NK_IDrawingListener() {
            public boolean synchronize(int handle) { return false; }
            public void drawingStarted() { }
            public void drawingFinished(NK_IDrawingResult result) { drawn.add(result); }
        }));
        assertTrue(engine.redraw());
        NK_IDrawingResult map = drawn.poll(10, TimeUnit.SECONDS);
        assertNotNull(map);
        assertEquals(NK_DrawingResultCode.DRAWING_SUCCESS, map.getResultCode());
        // The image is RGB565 and as wide as the size the view control reports.
        assertEquals(NK_ImageFormat.FORMAT_RGB565, map.getImage().getFormat());
        assertEquals(engine.getViewControl().getSize().getX(), map.getImage().getSize().getX());
    }
}
