/*
 * Robolectric tests of the PRO upgrade screen reached from the editor's popup menu. They check the
 * free limits it shows, that it gives up when billing cannot be set up, and how handlePurchases
 * treats hand-made Purchase JSON. A granted purchase sets the static AppState.isPro, the "pro"
 * preference and larger static limits, which the stored preference alone also applies when the
 * application's onCreate runs.
 */
package style_7.vectoreditor_7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.android.billingclient.api.Purchase;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import app.draw.ScreenHelper;
import app.draw.ShapeGroup;
import app.draw.Stroke;
import core.ui.common.AppState;

public class ProTest extends AppTestBase {

    public UpgradeToPRO openUpgrade() {
        click(R.id.menu);
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // The upgrade_to_pro item is handed straight to the listener the app set on the popup, as
        // a tap on it would be.
        Shadows.shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.upgrade_to_pro));
        return next(editor, UpgradeToPRO.class);
    }

    public String text(UpgradeToPRO upgrade, int id) {
        return ((TextView) upgrade.findViewById(id)).getText().toString();
    }

    @Test
    public void upgradeShowsTheFreeLimitsThenBillingIsUnavailable() {
        UpgradeToPRO upgrade = openUpgrade();
        assertTrue(text(upgrade, R.id.free_01).endsWith(": 10."));
        assertTrue(text(upgrade, R.id.free_02).endsWith(": 1."));
        assertTrue(text(upgrade, R.id.free_03).endsWith(": 100*100."));
        assertTrue(text(upgrade, R.id.free_04).endsWith(": 1000*1000."));
        // With no billing service to connect to, the screen toasts error, finishes and leaves buy
        // disabled.
        assertEquals(upgrade.getString(R.string.error), ShadowToast.getTextOfLatestToast());
        assertTrue(upgrade.isFinishing());
        assertFalse(upgrade.findViewById(R.id.buy).isEnabled());
        assertFalse(AppState.isPro);
    }

    @Test
    public void aPurchaseHandedInUnlocksPro() throws Exception {
        UpgradeToPRO upgrade = openUpgrade();
        // Only productId "pro" and purchaseState 1 are given; that is enough to return true and
        // switch every limit below to its PRO value.
        assertTrue(upgrade.handlePurchases(Collections.singletonList(new Purchase("{\"productId\":\"pro\",\"purchaseState\":1}"))));
        assertTrue(AppState.isPro);
        assertTrue(PreferenceManager.getDefaultSharedPreferences(upgrade).getBoolean("pro", false));
        assertEquals(1000, ShapeGroup.maxLayers);
        assertEquals(2, Stroke.maxControlPoints);
        assertEquals(3000, ShapeGroup.maxImageSize);
        assertEquals(1000, ScreenHelper.renderer.size.x);
        assertEquals(upgrade.getString(R.string.pro_ok), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pendingOrUnacknowledgedPurchasesLeaveTheUserFree() throws Exception {
        UpgradeToPRO upgrade = openUpgrade();
        // Another productId returns false; state 4 only gives the pending_payment toast, and an
        // unacknowledged "pro" purchase gives a toast starting with acknowledge_error, neither
        // granting PRO.
        assertFalse(upgrade.handlePurchases(Collections.singletonList(new Purchase("{\"productId\":\"other\"}"))));
        upgrade.handlePurchases(Collections.singletonList(new Purchase("{\"productId\":\"pro\",\"purchaseState\":4}")));
        assertEquals(upgrade.getString(R.string.pending_payment), ShadowToast.getTextOfLatestToast());
        upgrade.handlePurchases(Collections.singletonList(new Purchase("{\"productId\":\"pro\",\"acknowledged\":false,\"purchaseToken\":\"t\"}")));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(upgrade.getString(R.string.acknowledge_error)));
        assertFalse(AppState.isPro);
        assertEquals(10, ShapeGroup.maxLayers);
    }

    @Test
    public void theStoredProFlagAppliesTheProLimitsAtStart() {
        // commit writes synchronously, so the flag is stored before onCreate is run again by hand.
        PreferenceManager.getDefaultSharedPreferences(editor).edit().putBoolean("pro", true).commit();
        RuntimeEnvironment.getApplication().onCreate();
        assertTrue(AppState.isPro);
        assertEquals(1000, ShapeGroup.maxLayers);
        assertEquals(1000, ShapeGroup.defaultSize);
    }
}
