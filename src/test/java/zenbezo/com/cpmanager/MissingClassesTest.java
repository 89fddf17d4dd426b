package zenbezo.com.cpmanager;

import android.Manifest;
import android.app.Application;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import zenbezo.com.cpmanager.Adapters.SelectedFilterValesAdapter;
import zenbezo.com.cpmanager.Adapters.SelectedTownValesAdapter;
import zenbezo.com.cpmanager.Global.Global;
import zenbezo.com.cpmanager.Pojo.SelectFilterValues;
import zenbezo.com.cpmanager.services.GPSTracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules the classes written for the first commit carry: the town filter, the choice lists, the location. */
@RunWith(RobolectricTestRunner.class)
public class MissingClassesTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private boolean ticked(android.widget.BaseAdapter adapter, int position) {
        View row = adapter.getView(position, null, new FrameLayout(app));
        return row.findViewById(R.id.chkMarkImage).getVisibility() == View.VISIBLE;
    }

    @Test
    public void townFilterNarrowsAsTypedAndKeepsTheTickOnTheChosenTown() {
        ArrayList<SelectFilterValues> towns = new ArrayList<>(Arrays.asList(
                new SelectFilterValues("Newark", "0714", false, "0714 - Newark"),
                new SelectFilterValues("Belleville", "0701", false, "0701 - Belleville"),
                new SelectFilterValues("New Providence", "0720", false)));
        SelectedTownValesAdapter adapter = new SelectedTownValesAdapter(towns, app);
        Global.mSelectedTown = 1;
        assertTrue(ticked(adapter, 1));

        adapter.filter("NEW");
        assertEquals(2, adapter.getCount());
        assertEquals("Newark", adapter.getItem(0).getName());
        assertEquals("0720", adapter.getItem(1).getValue());
        assertEquals(-1, Global.mSelectedTown);

        adapter.filter("");
        assertEquals(3, adapter.getCount());
        assertEquals(1, Global.mSelectedTown);
        assertTrue(ticked(adapter, 1));
        assertFalse(ticked(adapter, 0));
        assertEquals(0, new SelectedTownValesAdapter(null, app).getCount());
    }

    @Test
    public void singleChoiceListKeepsOneItemSelected() {
        ArrayList<SelectFilterValues> values = new ArrayList<>(Arrays.asList(
                new SelectFilterValues("Yes", "true", true), new SelectFilterValues("No", "false", false)));
        SelectedFilterValesAdapter adapter = new SelectedFilterValesAdapter(values, app);
        adapter.setSelectedIndex(1);
        assertFalse(values.get(0).getSelected());
        assertTrue(values.get(1).getSelected());
        assertTrue(ticked(adapter, 1));
        assertFalse(ticked(adapter, 0));
    }

    @Test
    public void locationComesFromGpsThenNetworkAndNeedsPermission() {
        LocationManager manager = (LocationManager) app.getSystemService(app.LOCATION_SERVICE);
        GPSTracker gps = new GPSTracker(app);
        assertNull(gps.getLocation());

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        assertNull(gps.getLocation());
        assertTrue(gps.canGetLocation());

        Location network = new Location(LocationManager.NETWORK_PROVIDER);
        network.setLatitude(40.74);
        shadowOf(manager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, network);
        assertEquals(40.74, gps.getLocation().getLatitude(), 0);

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(40.75);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        assertEquals(40.75, gps.getLocation().getLatitude(), 0);
    }
}
