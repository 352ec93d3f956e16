/*
 * Robolectric tests for the rows of the vault's settings screen. Before each test the app is
 * installed afresh, the vault is opened through App.openVault and settings is opened from it.
 * tapRow finds a row by its label text and taps it. The change tests then confirm the effect from
 * outside: calculator() starts a new MainActivity so that the password and recovery answer are
 * checked the way a user would enter them. The other tests check device-admin results and the
 * intents the link rows send.
 */
package com.zallalin.aplication.template;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.zallalin.aplication.template.helpers.BasicDeviceAdminReceiver;
import com.zallalin.aplication.template.helpers.PreferencesManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VaultSettingsTest {
    private SecretFolderActivity vault;
    private Activity settings;

    @Before
    public void openVaultSettings() throws Exception {
        App.freshInstall();
        vault = App.openVault();
        App.tapLater(vault.findViewById(R.id.settingsI));
        settings = App.next(vault);
    }

    private void tapRow(int nameId) {
        RecyclerView list = settings.findViewById(R.id.my_recycler_view);
        // Rows are matched by their visible label, so each test names the row through its string
        // resource.
        App.tapLater(App.row(list, R.id.nameT, settings.getString(nameId)).findViewById(R.id.settingsContainerR));
    }

    private MainActivity calculator() {
        return (MainActivity) App.start(new Intent(vault, MainActivity.class));
    }

    @Test
    public void passwordIsChanged() {
        tapRow(R.string.change_password);
        Activity change = App.next(settings);
        App.click(change, R.id.saveI);
        // The checks run in a fixed order: a missing first entry, then a missing second entry,
        // then a mismatch; only equal entries save and finish.
        assertEquals(change.getString(R.string.please_enter_pass), App.toast());
        App.type(change, R.id.passUpperE, "9999");
        App.click(change, R.id.saveI);
        assertEquals(change.getString(R.string.please_reEnter_pass), App.toast());
        App.type(change, R.id.passLowerE, "9998");
        App.click(change, R.id.saveI);
        assertEquals(change.getString(R.string.pass_dont_match), App.toast());
        App.type(change, R.id.passLowerE, "9999");
        App.click(change, R.id.saveI);
        assertEquals(change.getString(R.string.pass_chnaged), App.toast());
        assertTrue(change.isFinishing());

        MainActivity calculator = calculator();
        App.calculate(calculator, "1234=");
        // After the change the old code starts nothing, while the new one opens the vault.
        assertNull(shadowOf(calculator).getNextStartedActivity());
        App.calculate(calculator, "C9999=");
        assertTrue(App.next(calculator) instanceof SecretFolderActivity);
    }

    @Test
    public void recoveryQuestionIsChanged() {
        tapRow(R.string.change_recovery);
        Activity change = App.next(settings);
        // The screen opens filled with the question and answer that App.openVault set.
        assertEquals("Pet?", App.text(change, R.id.questionE));
        assertEquals("Rex", App.text(change, R.id.answE));
        App.type(change, R.id.questionE, "");
        App.click(change, R.id.saveI);
        assertEquals(change.getString(R.string.please_enter_question), App.toast());
        App.type(change, R.id.questionE, "Town?");
        App.type(change, R.id.answE, "");
        App.click(change, R.id.saveI);
        assertEquals(change.getString(R.string.please_enter_answer), App.toast());
        App.type(change, R.id.answE, "Oslo");
        App.click(change, R.id.saveI);
        assertTrue(change.isFinishing());

        MainActivity calculator = calculator();
        // Long-pressing equals on the calculator opens the reset screen, which shows the new
        // question.
        calculator.findViewById(R.id.equalsB).performLongClick();
        Activity reset = App.next(calculator);
        assertEquals("Town?", App.text(reset, R.id.questionT));
        // "oslo" matches the saved "Oslo", so the answer is compared without regard to case.
        App.type(reset, R.id.answE, "oslo");
        App.click(reset, R.id.resetI);
        assertTrue(App.next(reset) instanceof ChangePasswordActivity);
    }

    @Test
    public void uninstallProtectionMakesTheAppADeviceAdmin() {
        tapRow(R.string.uninstall);
        Activity protection = App.next(settings);
        ComponentName admin = new ComponentName(protection, BasicDeviceAdminReceiver.class);
        PreferencesManager preferences = PreferencesManager.getInstance(protection);

        App.click(protection, R.id.onOffI);
        ShadowActivity.IntentForResult request = App.nextForResult(protection);
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, request.intent.getAction());
        // The toggle asks the system to add BasicDeviceAdminReceiver as a device admin.
        assertEquals(admin, request.intent.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN));
        // A refused request shows a toast and leaves the preference false.
        shadowOf(protection).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        assertEquals(protection.getString(R.string.uninstal_protection_permission), App.toast());
        assertFalse(preferences.getBooleanValue("uninstallProtection", false));

        App.click(protection, R.id.onOffI);
        request = App.nextForResult(protection);
        DevicePolicyManager policies = (DevicePolicyManager) protection.getSystemService(Context.DEVICE_POLICY_SERVICE);
        // The admin is made active in the shadow before RESULT_OK is delivered, as the system
        // would do after consent.
        shadowOf(policies).setActiveAdmin(admin);
        shadowOf(protection).receiveResult(request.intent, Activity.RESULT_OK, null);
        assertTrue(preferences.getBooleanValue("uninstallProtection", false));
        assertEquals(R.drawable.toggle_on, shadowOf(((ImageView) protection.findViewById(R.id.onOffI)).getDrawable()).getCreatedFromResId());

        // Turning protection off removes the admin, clears the preference and switches the icon
        // back to off.
        App.click(protection, R.id.onOffI);
        assertFalse(policies.isAdminActive(admin));
        assertFalse(preferences.getBooleanValue("uninstallProtection", false));
        assertEquals(R.drawable.toggle_off, shadowOf(((ImageView) protection.findViewById(R.id.onOffI)).getDrawable()).getCreatedFromResId());
    }

    private Intent tapLink(int nameId) {
        tapRow(nameId);
        return shadowOf(settings).getNextStartedActivity();
    }

    @Test
    public void linksSendTheirIntentsWhenSomethingTakesThem() {
        // With activity checks on, a start that nothing can handle throws in Robolectric; every
        // link must then start nothing, and feedback must show no_email_client.
        shadowOf(settings.getApplication()).checkActivities(true);
        for (int link : new int[]{R.string.share, R.string.rate, R.string.more_apps, R.string.privacy_policy}) {
            assertNull(tapLink(link));
        }
        assertNull(tapLink(R.string.feedback));
        assertEquals(settings.getString(R.string.no_email_client), App.toast());

        // A fake store activity that handles VIEW on market: URIs is registered before the checks
        // are turned off.
        ComponentName store = new ComponentName("com.example.store", "com.example.store.Show");
        shadowOf(settings.getPackageManager()).addActivityIfNotPresent(store);
        IntentFilter market = new IntentFilter(Intent.ACTION_VIEW);
        market.addCategory(Intent.CATEGORY_DEFAULT);
        market.addDataScheme("market");
        shadowOf(settings.getPackageManager()).addIntentFilterForActivity(store, market);
        shadowOf(settings.getApplication()).checkActivities(false);

        Intent share = tapLink(R.string.share);
        // Share goes through a chooser whose inner text carries this package's id.
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertTrue(share.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT).contains("id=" + settings.getPackageName()));
        assertEquals("market://details?id=" + settings.getPackageName(), tapLink(R.string.rate).getDataString());
        assertTrue(tapLink(R.string.more_apps).getDataString().startsWith("market://search?q=pub:"));
        assertEquals("https://example.com/privacy", tapLink(R.string.privacy_policy).getDataString());
        // Feedback is also a chooser; its inner mail goes to feedbackMail and includes the device
        // model in its text.
        Intent mail = tapLink(R.string.feedback).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(settings.getString(R.string.feedbackMail), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertTrue(mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains(android.os.Build.MODEL));
    }
}
