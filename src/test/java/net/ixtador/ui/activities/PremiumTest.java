/*
 * Drives the premium screen of FilesActivity against the test server. openPremium registers two
 * tariffs, signs in and waits for both rows. The tests then check the row and dialog texts, or
 * what a reported purchase does to the account and to LocalStorage. texts flattens a view tree
 * into its visible strings, and TransfersTest reuses it. pay injects a purchase by calling the
 * billing helper's purchase callback, which it reaches by reflection.
 */
package net.ixtador.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.ixtador.R;
import net.ixtador.ServerTestBase;
import net.ixtador.ui.dialogs.PremiumDialog;
import net.ixtador.utils.DateUtils;
import net.ixtador.utils.LocalStorage;
import net.ixtador.utils.billing.BillingHelperNG;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Issue 7: the tariffs, the dialog, and purchases with and without a store. */
public class PremiumTest extends ServerTestBase {
    /**
     * One tebibyte, 2^40 = 1,099,511,627,776 bytes. The L on the first factor makes the whole
     * product long, because 1024^4 in int arithmetic wraps to 0. The tests expect 2 * TB to show
     * as "2 TB" and 3 * TB / 2 as "1.5 TB".
     */
    private static final long TB = 1024L * 1024 * 1024 * 1024;
    private static final String MONTH = "net.ixtador.premium.month";

    private LocalStorage storage;

    private FilesActivity openPremium(boolean subscriptionEnabled) {
        // The argument order, as the assertions read it, is product id, days, bandwidth, storage,
        // price and currency; a 0 limit is expected to show as "Unlimited". The tariffs are added
        // before the activity is built, so the list it loads holds both.
        server.addTariff(MONTH, 30, 0, 2 * TB, 9.99f, "USD");
        server.addTariff("net.ixtador.subs.year", 365, 3 * TB / 2, 0, 99f, "EUR");
        storage = signIn();
        // This is set before the activity exists so the premium screen reads it when first drawn;
        // with true, each row ends with the subscription note.
        storage.setSubscriptionEnabled(subscriptionEnabled);
        FilesActivity activity = Robolectric.buildActivity(FilesActivity.class).setup().get();
        activity.setNavigationListClick(FilesActivity.FRAGMENT_PREMIUM);
        waitUntil(() -> rows(activity).size() == 2);
        return activity;
    }

    private static List<View> rows(FilesActivity activity) {
        return TransfersTest.rows(activity, R.id.premium_list);
    }

    /** The shown texts under a view, in layout order. */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // INVISIBLE and GONE both stop here, so a hidden view and all of its descendants add
        // nothing.
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        // TextView is checked before ViewGroup, so subclasses such as Button and EditText count as
        // text; any other leaf view adds nothing.
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    @Test
    public void listsTheServersTariffs() {
        FilesActivity activity = openPremium(true);
        String note = activity.getString(R.string.premium_subscription_note);
        assertEquals(List.of("30 days", "Bandwidth: Unlimited", "Storage: 2 TB", "9.99 USD", note), texts(rows(activity).get(0)));
        assertEquals(List.of("365 days", "Bandwidth: 1.5 TB", "Storage: Unlimited", "99.0 EUR", note), texts(rows(activity).get(1)));

        // The new flag only shows once the premium screen is rebuilt, hence the round trip through
        // the profile screen; afterwards the rows lack the note.
        storage.setSubscriptionEnabled(false);
        activity.setNavigationListClick(FilesActivity.FRAGMENT_PROFILE);
        waitUntil(() -> true);
        activity.setNavigationListClick(FilesActivity.FRAGMENT_PREMIUM);
        waitUntil(() -> rows(activity).size() == 2);
        assertEquals(List.of("30 days", "Bandwidth: Unlimited", "Storage: 2 TB", "9.99 USD"), texts(rows(activity).get(0)));
    }

    @Test
    public void dialogShowsTheTariffAndWithoutStoreNothingIsBought() {
        FilesActivity activity = openPremium(false);
        rows(activity).get(1).findViewById(R.id.premium_item_main_area).performClick();
        waitUntil(() -> activity.getSupportFragmentManager().findFragmentByTag(PremiumDialog.TAG) != null);
        PremiumDialog dialog = (PremiumDialog) activity.getSupportFragmentManager().findFragmentByTag(PremiumDialog.TAG);
        // subList(0, 4) keeps only the tariff's four lines, because the dialog shows further texts
        // after them.
        assertEquals(List.of("365 days", "Bandwidth: 1.5 TB", "Storage: Unlimited", "99.0 EUR"),
                texts(dialog.requireView()).subList(0, 4));

        // With the subscription flag off, the purchase button only closes the dialog: no product
        // id is saved and the account stays free.
        dialog.requireView().findViewById(R.id.dialog_purchase_button).performClick();
        waitUntil(() -> activity.getSupportFragmentManager().findFragmentByTag(PremiumDialog.TAG) == null);
        assertNull(storage.getProductId());
        assertFalse(account.premium);
        assertEquals("Account type: Free", activity.drawerSubtitle.getText().toString());
    }

    @Test
    public void paidPurchaseMakesTheAccountPremiumAndARefusedOneIsSentAgain() throws Exception {
        FilesActivity activity = openPremium(false);
        pay(activity, MONTH, "token-1");
        // A purchase the server accepts clears the stored product id, token and order id, so
        // nothing is left to resend.
        waitUntil(() -> account.premium && storage.getProductId() == null
                && "Account type: Premium".equals(activity.drawerSubtitle.getText().toString()));
        assertNull(storage.getPurchaseToken());
        assertNull(storage.getOrderId());

        activity.setNavigationListClick(FilesActivity.FRAGMENT_PROFILE);
        waitUntil(() -> "Account type: Premium".equals(text(activity, R.id.profile_account_type)));
        assertEquals("Premium till: " + DateUtils.getInstance().toSimpleDate(account.premiumEnd),
                text(activity, R.id.profile_premium_till));

        // A product the server does not know is refused and kept; the next screen change sends it again.
        account.premium = false;
        // premium was reset just above, so the assertFalse below reflects only this refused
        // purchase.
        pay(activity, "net.ixtador.premium.week", "token-2");
        // The refusal changes nothing the test can wait for; give it time to arrive.
        Thread.sleep(500);
        waitUntil(() -> true);
        assertFalse(account.premium);
        assertEquals("net.ixtador.premium.week", storage.getProductId());

        // Once the server knows the week product, the next screen change resends the kept
        // purchase; on success the stored id is cleared and premiumEnd lies in the future.
        server.addTariff("net.ixtador.premium.week", 7, 0, 0, 2f, "USD");
        activity.setNavigationListClick(FilesActivity.FRAGMENT_DOWNLOADED);
        waitUntil(() -> account.premium && storage.getProductId() == null);
        assertTrue(account.premiumEnd > System.currentTimeMillis());
    }

    private static String text(FilesActivity activity, int id) {
        TextView view = activity.findViewById(id);
        return view == null ? null : view.getText().toString();
    }

    /** The test acting as the store: the billing library reports a paid purchase. */
    private static void pay(FilesActivity activity, String sku, String token) throws Exception {
        BillingHelperNG billing = null;
        // The field is found by its type because it is private; == matches only a field declared
        // exactly as BillingHelperNG, and if several match, the last one wins.
        for (Field field : activity.presenter.getClass().getDeclaredFields()) {
            if (field.getType() == BillingHelperNG.class) {
                field.setAccessible(true);
                billing = (BillingHelperNG) field.get(activity.presenter);
            }
        }
        // Purchase parses this JSON, where purchaseState 1 is the library's purchased state; the
        // order id is built from the token, e.g. "GPA.1-token-1".
        Purchase purchase = new Purchase("{\"orderId\":\"GPA.1-" + token + "\",\"productId\":\"" + sku
                + "\",\"purchaseToken\":\"" + token + "\",\"purchaseState\":1}", "signature");
        // This calls the purchases-updated listener as the billing client would, with response
        // code OK and a single purchase.
        billing.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build(),
                Collections.singletonList(purchase));
    }
}
