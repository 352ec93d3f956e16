/*
 * Robolectric tests for lock mode. Each test starts from App.freshInstallInLockMode, sets a
 * pattern or PIN plus a recovery question on LockSetNewPasswordActivity, and then drives
 * LockMainActivity, the vault, the reset screen and the lock-method organizer. Input is simulated
 * rather than clicked: draw dispatches one touch gesture across the ConnectPatternView grid, and
 * typePin taps keypad keys, both on whichever ViewPager page is current. Both helpers first
 * advance the main looper clock so that delayed work from the previous attempt has finished before
 * new input arrives, so tests never sleep on their own.
 */
package com.zallalin.aplication.template;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.zallalin.aplication.template.customComponents.ChooseAnActionPasswordDialog;
import com.zallalin.aplication.template.customComponents.ConnectPatternView;
import com.zallalin.aplication.template.helpers.PreferencesManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LockModeTest {
    /**
     * Dot indices on the 3x3 grid, numbered row by row from 0 to 8; the assertions show that the
     * app stores this pattern as the string "0125".
     */
    private static final int[] PATTERN = {0, 1, 2, 5};
    /**
     * Keypad view ids indexed by digit, so KEYS['7' - '0'] is R.id.sevenT; typePin depends on this
     * order.
     */
    private static final int[] KEYS = {R.id.zeroT, R.id.oneT, R.id.twoT, R.id.threeT, R.id.fourT,
            R.id.fiveT, R.id.sixT, R.id.sevenT, R.id.eightT, R.id.nineT};

    @Before
    public void setUp() throws Exception {
        // Because of this setup, App.launch opens the set-new-password screen in every test.
        App.freshInstallInLockMode();
    }

    @Test
    public void firstStartSetsPatternAndRecoveryQuestion() {
        Activity setNew = App.launch();
        assertTrue(setNew instanceof LockSetNewPasswordActivity);
        ImageView logo = setNew.findViewById(R.id.logoI);
        assertTrue(logo.isShown() && logo.getDrawable() != null);

        // Three dots are below the minimum length, so the screen rejects the draw instead of
        // moving on to confirmation.
        draw(setNew, 0, 1, 2);
        assertEquals(setNew.getString(R.string.on_min_pattern), message(setNew));
        draw(setNew, PATTERN);
        assertEquals(setNew.getString(R.string.confirm_pattern), message(setNew));
        // The same dots drawn in reverse order do not match. After the mismatch the next draw
        // counts as a new first entry, which is why PATTERN is drawn twice more.
        draw(setNew, 5, 2, 1, 0);
        assertEquals(setNew.getString(R.string.on_pattern_not_match), message(setNew));
        draw(setNew, PATTERN);
        assertEquals(setNew.getString(R.string.confirm_pattern), message(setNew));
        // Nothing is started before the confirming draw below.
        assertNull(shadowOf(setNew).getNextStartedActivity());
        draw(setNew, PATTERN);

        Activity lock = answerRecoveryQuestion(setNew);
        assertTrue(lock instanceof LockMainActivity);
        PreferencesManager preferences = PreferencesManager.getInstance(lock);
        // Pattern mode writes both "pattern" and "curpass" and leaves "pin" unset.
        assertEquals("0125", preferences.getStringValue("pattern", null));
        assertEquals("0125", preferences.getStringValue("curpass", null));
        assertNull(preferences.getStringValue("pin", null));
    }

    @Test
    public void firstStartSetsPinAndRecoveryQuestion() {
        Activity setNew = App.launch();
        // On the set-new-password screen, page 1 of the pager holds the PIN keypad.
        pager(setNew).setCurrentItem(1);

        typePin(setNew, "1234");
        // As with the pattern, a mismatch sends the flow back to the first entry, so "1235" is
        // typed twice more below.
        typePin(setNew, "1235");
        assertEquals(setNew.getString(R.string.on_pins_not_match), message(setNew));
        typePin(setNew, "1235");
        // The confirm prompt is checked only after a further 200 ms of looper time has run.
        wait(200);
        assertEquals(setNew.getString(R.string.confirm_pin), message(setNew));
        assertNull(shadowOf(setNew).getNextStartedActivity());
        typePin(setNew, "1235");

        Activity lock = answerRecoveryQuestion(setNew);
        assertTrue(lock instanceof LockMainActivity);
        PreferencesManager preferences = PreferencesManager.getInstance(lock);
        // PIN mode mirrors pattern mode: "pin" and "curpass" are set and "pattern" stays null.
        assertEquals("1235", preferences.getStringValue("pin", null));
        assertEquals("1235", preferences.getStringValue("curpass", null));
        assertNull(preferences.getStringValue("pattern", null));
    }

    @Test
    public void unlockWithPattern() {
        Activity lock = setUpPattern();
        assertEquals(lock.getString(R.string.draw_pattern), message(lock));
        // A screen-off broadcast followed by a return to the lock must leave the lock still asking
        // for the pattern.
        lock.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        App.idle();
        App.comeBack(lock);

        // The gesture shares the prefix 0,1,2 but ends on dot 4, so it is rejected and starts
        // nothing.
        draw(lock, 0, 1, 2, 4);
        assertEquals(lock.getString(R.string.on_wrong_pattern), message(lock));
        assertNull(shadowOf(lock).getNextStartedActivity());
        draw(lock, PATTERN);
        Activity vault = App.next(lock);
        assertTrue(vault instanceof SecretFolderActivity);
        assertFalse(vault.isFinishing());

        // Turning the screen off while the vault is shown means that coming back lands on
        // LockMainActivity again.
        vault.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        App.idle();
        App.comeBack(vault);
        assertTrue(App.next(vault) instanceof LockMainActivity);
    }

    @Test
    public void unlockWithPin() {
        Activity lock = setUpPin();
        assertEquals(lock.getString(R.string.enter_pin), message(lock));

        typePin(lock, "4321");
        assertEquals(lock.getString(R.string.on_wrong_pin), message(lock));
        assertNull(shadowOf(lock).getNextStartedActivity());
        typePin(lock, "1234");
        assertTrue(App.next(lock) instanceof SecretFolderActivity);
    }

    @Test
    public void unlockWithFingerprint() {
        // The hardware is faked before the lock screen is created, and the assertions below show
        // the fingerprint page as the current one.
        ShadowFingerprintManager fingerprints = fingerprintHardware();
        Activity lock = setUpPattern();
        assertEquals(lock.getString(R.string.fingerprint_message), message(lock));
        assertTrue(page(lock).findViewById(R.id.fingerprintI).isShown());

        // A failed scan only changes the message, and the lock stays open.
        fingerprints.authenticationFails();
        App.idle();
        assertEquals(lock.getString(R.string.on_wrong_fingerprint), message(lock));
        fingerprints.authenticationSucceeds();
        // The vault is expected only after 400 ms of looper time has passed following the
        // successful scan.
        wait(400);
        assertTrue(App.next(lock) instanceof SecretFolderActivity);
    }

    @Test
    public void threeWrongAttemptsOfferResetByRecoveryAnswer() {
        Activity lock = setUpPattern();
        // actionI is the reset entry; it is looked up before the wrong attempts so that its
        // visibility can be compared.
        View reset = lock.findViewById(R.id.actionI);
        draw(lock, 0, 1, 2, 4);
        draw(lock, 0, 1, 2, 4);
        // Two wrong attempts keep reset hidden, and the third shows it.
        assertFalse(reset.isShown());
        draw(lock, 0, 1, 2, 4);
        assertTrue(reset.isShown());

        App.click(reset);
        Activity resetPassword = App.next(lock);
        assertTrue(resetPassword instanceof ResetPasswordActivity);
        App.click(resetPassword, R.id.resetI);
        // Saving with an empty answer is refused with a toast.
        assertEquals(resetPassword.getString(R.string.please_enter_answer), App.toast());
        App.type(resetPassword, R.id.answE, "Max");
        App.click(resetPassword, R.id.resetI);
        assertEquals(resetPassword.getString(R.string.incorrect_answer), App.toast());
        // "rEX" is accepted for the stored "Rex", so the answer check ignores case, while "Max"
        // differs in letters and was refused.
        App.type(resetPassword, R.id.answE, "rEX");
        App.click(resetPassword, R.id.resetI);
        assertTrue(App.next(resetPassword) instanceof OrganizePasswordsLockSettings);
    }

    @Test
    public void organizeLockMethodsFromTheVault() {
        // With fingerprint hardware present the fingerprint page is current, so the grid is
        // reached by switching to page 1.
        fingerprintHardware();
        Activity lock = setUpPattern();
        pager(lock).setCurrentItem(1);
        draw(lock, PATTERN);
        Activity vault = App.next(lock);
        App.click(vault, R.id.settingsI);
        Activity settings = App.next(vault);
        App.click(((RecyclerView) settings.findViewById(R.id.my_recycler_view)).getChildAt(0));
        Intent organizeIntent = shadowOf(settings).getNextStartedActivity();
        assertEquals(OrganizePasswordsLockSettings.class.getName(), organizeIntent.getComponent().getClassName());
        // The activity is built by hand from the captured intent so that the test holds its
        // ActivityController and can pause and resume it around the PIN change.
        ActivityController<OrganizePasswordsLockSettings> controller =
                Robolectric.buildActivity(OrganizePasswordsLockSettings.class, organizeIntent).setup();
        Activity organize = controller.get();
        // Only pattern and fingerprint are on at first, matching the pattern-only setup.
        assertStatus(organize, false, true, true);

        App.click(organize, R.id.pinR);
        Intent changeIntent = shadowOf(organize).peekNextStartedActivity();
        // The PIN row asks the change screen for PIN mode through the "isPinMode" extra.
        assertTrue(changeIntent.getBooleanExtra("isPinMode", false));
        Activity change = App.next(organize);
        assertTrue(change instanceof LockChangePasswordActivity);
        // The organizer is paused, as it would be while hidden behind the change screen.
        controller.pause();
        typePin(change, "2580");
        // Two equal entries save the PIN and finish the change screen with RESULT_OK.
        typePin(change, "2580");
        assertTrue(change.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(change).getResultCode());
        assertEquals("2580", PreferencesManager.getInstance(organize).getStringValue("pin", null));
        // The PIN icon is only expected to turn on after the organizer resumes and the looper
        // runs.
        controller.resume();
        App.idle();
        assertStatus(organize, true, true, true);

        disable(organize, R.id.paternR);
        assertEquals(organize.getString(R.string.pattern) + " " + organize.getString(R.string.disabled), App.toast());
        assertStatus(organize, true, false, true);
        disable(organize, R.id.fingerprintR);
        assertStatus(organize, true, false, false);
        // Disabling the last method still on is refused with all_disable, and PIN stays on.
        disable(organize, R.id.pinR);
        assertEquals(organize.getString(R.string.all_disable), App.toast());
        assertStatus(organize, true, false, false);

        // Tapping a disabled method turns it back on directly, with no dialog, and stores
        // "cfinger" as true.
        App.click(organize, R.id.fingerprintR);
        assertEquals(organize.getString(R.string.fingerprint) + " " + organize.getString(R.string.enabled), App.toast());
        assertStatus(organize, true, false, true);
        assertTrue(PreferencesManager.getInstance(organize).getBooleanValue("cfinger", false));
    }

    /**
     * Opens the row's action dialog, picks disable and requires the dialog to close; callers check
     * the outcome themselves.
     */
    private static void disable(Activity organize, int row) {
        App.click(organize, row);
        Dialog dialog = App.dialog();
        assertTrue(dialog instanceof ChooseAnActionPasswordDialog && dialog.isShowing());
        App.click(dialog.findViewById(R.id.disableR));
        assertFalse(dialog.isShowing());
    }

    /**
     * Checks each status icon against the expected on/off value, always in the order PIN, pattern,
     * fingerprint.
     */
    private static void assertStatus(Activity organize, boolean pin, boolean pattern, boolean fingerprint) {
        assertEquals(pin, checked(organize, R.id.pinStatusI));
        assertEquals(pattern, checked(organize, R.id.paternStatusI));
        assertEquals(fingerprint, checked(organize, R.id.fingerprintStatusI));
    }

    private static boolean checked(Activity organize, int id) {
        // Reads the resource id the drawable was created from; any icon other than the two known
        // ones fails here instead of counting as unchecked.
        int resId = shadowOf(((ImageView) organize.findViewById(id)).getDrawable()).getCreatedFromResId();
        assertTrue(resId == R.drawable.password_check || resId == R.drawable.password_uncheck);
        return resId == R.drawable.password_check;
    }

    private static ShadowFingerprintManager fingerprintHardware() {
        // Configures the shadow of the app's own FingerprintManager to report hardware with one
        // enrolled fingerprint; the returned shadow lets a test trigger a failed or successful
        // scan.
        FingerprintManager manager = RuntimeEnvironment.getApplication().getSystemService(FingerprintManager.class);
        ShadowFingerprintManager fingerprints = Shadow.extract(manager);
        fingerprints.setIsHardwareDetected(true);
        fingerprints.setDefaultFingerprints(1);
        return fingerprints;
    }

    /**
     * The same pattern is drawn twice to set and confirm it, and the recovery question is then
     * saved; the result is the LockMainActivity that follows.
     */
    private static Activity setUpPattern() {
        Activity setNew = App.launch();
        draw(setNew, PATTERN);
        draw(setNew, PATTERN);
        return answerRecoveryQuestion(setNew);
    }

    private static Activity setUpPin() {
        Activity setNew = App.launch();
        pager(setNew).setCurrentItem(1);
        typePin(setNew, "1234");
        typePin(setNew, "1234");
        return answerRecoveryQuestion(setNew);
    }

    /**
     * Saves "First pet?" with the answer "Rex", which the reset test later answers, and returns
     * the activity started after saving.
     */
    private static Activity answerRecoveryQuestion(Activity setNew) {
        Activity question = App.next(setNew);
        assertTrue(question instanceof SetRecoveryQuestion);
        App.type(question, R.id.questionE, "First pet?");
        App.type(question, R.id.answE, "Rex");
        App.click(question, R.id.saveI);
        return App.next(question);
    }

    private static ViewPager pager(Activity activity) {
        return activity.findViewById(R.id.viewpager);
    }

    private static View page(Activity activity) {
        ViewPager pager = pager(activity);
        // getView is used, so getItem must return the fragment already attached at that position,
        // because a newly created fragment has no view.
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
    }

    private static String message(Activity activity) {
        return App.text(activity, R.id.messageT);
    }

    private static void wait(int millis) {
        // Advances the main looper's clock by millis and runs every task that comes due, in place
        // of real sleeping.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Waits until the grid is shown again, then drags a finger over the dots.
     */
    private static void draw(Activity activity, int... dots) {
        wait(3000);
        ConnectPatternView view = page(activity).findViewById(R.id.connect);
        assertTrue(view.isShown() && view.getWidth() > 0);
        // The grid is taken to be a centred square of 3 cells on the shorter side. On a 300x450
        // view each cell is 100, and the square starts 75 down.
        float cell = Math.min(view.getWidth(), view.getHeight()) / 3f;
        long down = SystemClock.uptimeMillis();
        // The loop runs one step past the last dot. With {0,1,2,5} it sends DOWN on dot 0, MOVE on
        // 1, 2 and 5, then UP again on 5, at 0, 50, 100, 150 and 200 ms after down.
        for (int i = 0; i <= dots.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i < dots.length ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP;
            // Clamping the index means the final UP reuses the last dot's position.
            int dot = dots[Math.min(i, dots.length - 1)];
            // The column is dot % 3 and the row is dot / 3, each aimed at a cell centre. On the
            // 300x450 view, dot 5 lands at x = 250 and y = 75 + 150 = 225.
            float x = (view.getWidth() - cell * 3) / 2 + cell * (dot % 3 + 0.5f);
            float y = (view.getHeight() - cell * 3) / 2 + cell * (dot / 3 + 0.5f);
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 50, action, x, y, 0));
        }
        // Runs the main-thread work the gesture posted, so the message and any started activity
        // can be checked straight away.
        App.idle();
    }

    /**
     * Waits until the keypad takes input again, then taps the digits.
     */
    private static void typePin(Activity activity, String pin) {
        // A one-second wait lets the keypad accept input again after the previous entry.
        wait(1000);
        View page = page(activity);
        for (char digit : pin.toCharArray()) {
            // Only the characters '0' to '9' are valid; any other character falls outside KEYS.
            View key = page.findViewById(KEYS[digit - '0']);
            long down = SystemClock.uptimeMillis();
            // A DOWN and an UP at the key's local (0,0), 50 ms apart, make a tap on that key.
            key.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 0, 0, 0));
            key.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, 0, 0, 0));
        }
        App.idle();
    }
}
