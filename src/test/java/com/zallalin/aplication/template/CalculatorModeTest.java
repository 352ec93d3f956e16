/*
 * End-to-end tests of the calculator mode, each starting from a fresh install. They cover
 * first-start password and recovery setup with its toast checks, arithmetic typed key by key, and
 * opening the vault with the password and '='. They also cover choosing a skin, resetting a
 * forgotten password, and locking when the screen turns off. Every screen is reached only through
 * intents the app itself starts, via App.
 */
package com.zallalin.aplication.template;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.zallalin.aplication.template.customComponents.InfoDialog;
import com.zallalin.aplication.template.customComponents.TutotrialDialog;
import com.zallalin.aplication.template.helpers.Constants;
import com.zallalin.aplication.template.helpers.PreferencesManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CalculatorModeTest {

    @Before
    public void setUp() throws Exception {
        App.freshInstall();
    }

    @Test
    public void firstStartSetsPasswordAndRecoveryQuestion() {
        Activity setPassword = App.launch();
        assertTrue(setPassword instanceof SetPasswordActivity);
        // Launching has loaded the shipped settings, with this flag at NO.
        assertEquals("NO", Constants.getInstance().getValue("showLoadingAfterCMSRestart"));

        // Each tap fills one more field, so each toast reports the first check still failing:
        // empty first field, empty second field, then the mismatch.
        App.click(setPassword, R.id.continueI);
        assertEquals(setPassword.getString(R.string.please_enter_pass), App.toast());
        App.type(setPassword, R.id.passUpperE, "1234");
        App.click(setPassword, R.id.continueI);
        assertEquals(setPassword.getString(R.string.please_reEnter_pass), App.toast());
        App.type(setPassword, R.id.passLowerE, "1235");
        App.click(setPassword, R.id.continueI);
        assertEquals(setPassword.getString(R.string.pass_dont_match), App.toast());
        App.type(setPassword, R.id.passLowerE, "1234");
        App.click(setPassword, R.id.continueI);

        Activity question = App.next(setPassword);
        assertTrue(question instanceof SetRecoveryQuestion);
        App.click(question, R.id.saveI);
        assertEquals(question.getString(R.string.please_enter_question), App.toast());
        App.type(question, R.id.questionE, "First pet?");
        App.click(question, R.id.saveI);
        assertEquals(question.getString(R.string.please_enter_answer), App.toast());
        App.type(question, R.id.answE, "Rex");
        App.click(question, R.id.saveI);

        Activity calculator = App.next(question);
        assertTrue(calculator instanceof MainActivity);
        Dialog tutorial = App.dialog();
        // The calculator's first appearance shows the tutorial dialog.
        assertTrue(tutorial instanceof TutotrialDialog && tutorial.isShowing());
        PreferencesManager preferences = PreferencesManager.getInstance(calculator);
        // The password, question and answer are stored as typed under these preference keys.
        assertEquals("1234", preferences.getStringValue("curpass", null));
        assertEquals("First pet?", preferences.getStringValue("recquest", null));
        assertEquals("Rex", preferences.getStringValue("recansw", null));
    }

    private static String display(MainActivity calculator) {
        return App.text(calculator, R.id.displayT);
    }

    @Test
    public void calculatorWorksKeyByKey() {
        MainActivity calculator = App.firstStart("1234", "Pet?", "Rex");
        // Precedence holds: 12+7x3 is 12+21 = 33, and the following x continues from the shown
        // result.
        App.calculate(calculator, "12+7x3=");
        assertEquals("33", display(calculator));
        App.calculate(calculator, "x2=");
        assertEquals("66", display(calculator));
        // C clears before each new sum so that no result carries over.
        App.calculate(calculator, "C200+10%=");
        assertEquals("220", display(calculator));
        App.calculate(calculator, "C(5+3)x2=");
        assertEquals("16", display(calculator));
        App.calculate(calculator, "C5p");
        assertEquals("-5", display(calculator));
        App.calculate(calculator, "+3=");
        assertEquals("-2", display(calculator));
        // 10^12 shows in Java's E notation and still serves as the first number of the next sum,
        // so 1.0E12+1 shows 1.000000000001E12.
        App.calculate(calculator, "C1000000x1000000=");
        assertEquals("1.0E12", display(calculator));
        App.calculate(calculator, "+1=");
        assertEquals("1.000000000001E12", display(calculator));
    }

    @Test
    public void passwordAndEqualsOpensTheVault() {
        MainActivity calculator = App.firstStart("0725", "Pet?", "Rex");
        App.calculate(calculator, "072=");
        assertEquals("72", display(calculator));
        // A number that is not the password is calculated normally and starts no screen.
        assertNull(shadowOf(calculator).getNextStartedActivity());

        // The typed keys, leading zero included, match "0725" and open the vault, even though the
        // sum alone would be 725; the display is cleared afterwards.
        App.calculate(calculator, "C0725=");
        assertTrue(App.next(calculator) instanceof SecretFolderActivity);
        assertEquals("", display(calculator));
    }

    @Test
    public void skinChosenInSettingsIsShown() {
        MainActivity calculator = App.firstStart("1234", "Pet?", "Rex");
        App.click(calculator, R.id.settingsI);
        Activity settings = App.next(calculator);
        // The action icon closes settings, and comeBack returns the calculator to the front before
        // settings opens again.
        App.click(settings, R.id.actionI);
        assertTrue(settings.isFinishing());
        App.comeBack(calculator);
        App.click(calculator, R.id.settingsI);
        settings = App.next(calculator);
        RecyclerView skins = settings.findViewById(R.id.my_recycler_view);
        assertEquals(Arrays.asList("Ocean", "Sunset", "Forest"), skinNames(skins));

        App.click(settings, R.id.infoI);
        assertTrue(App.dialog() instanceof InfoDialog && App.dialog().isShowing());
        App.dialog().dismiss();

        // Selecting a row stores that skin's id, 2 for Sunset as the second skin counting from 1,
        // and closes settings.
        App.click(App.row(skins, R.id.skinNameT, "Sunset").findViewById(R.id.selectI));
        assertEquals(2, PreferencesManager.getInstance(settings).getIntValue("curskinid", 1));
        assertTrue(settings.isFinishing());
        App.comeBack(calculator);
        // The background drawable is looked up by a name built from the skin id, so skin 2 has to
        // use skin_2_background.
        int sunset = calculator.getResources().getIdentifier("skin_2_background", "drawable", calculator.getPackageName());
        assertEquals(sunset, shadowOf(calculator.findViewById(R.id.mainR).getBackground()).getCreatedFromResId());
    }

    private static List<String> skinNames(RecyclerView skins) {
        App.showAll(skins);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < skins.getChildCount(); i++) {
            TextView name = skins.getChildAt(i).findViewById(R.id.skinNameT);
            if (name != null) {
                names.add(name.getText().toString());
            }
        }
        return names;
    }

    @Test
    public void forgottenPasswordIsResetThroughTheRecoveryQuestion() {
        MainActivity calculator = App.firstStart("1234", "Pet?", "Rex");
        // A long press on '=' leads to the reset screen, which shows the stored question.
        calculator.findViewById(R.id.equalsB).performLongClick();
        Activity reset = App.next(calculator);
        assertTrue(reset instanceof ResetPasswordActivity);
        assertEquals("Pet?", App.text(reset, R.id.questionT));

        App.click(reset, R.id.resetI);
        assertEquals(reset.getString(R.string.please_enter_answer), App.toast());
        App.type(reset, R.id.answE, "Max");
        App.click(reset, R.id.resetI);
        assertEquals(reset.getString(R.string.incorrect_answer), App.toast());
        // The answer is compared ignoring case, so "rEX" matches "Rex".
        App.type(reset, R.id.answE, "rEX");
        App.click(reset, R.id.resetI);

        Activity change = App.next(reset);
        assertTrue(change instanceof ChangePasswordActivity);
        App.type(change, R.id.passUpperE, "5678");
        App.type(change, R.id.passLowerE, "5678");
        App.click(change, R.id.saveI);
        // Saving closes the change screen, and the new password then opens the vault from the same
        // calculator.
        assertTrue(change.isFinishing());
        App.calculate(calculator, "5678=");
        assertTrue(App.next(calculator) instanceof SecretFolderActivity);
    }

    @Test
    public void screenOffClosesTheVault() {
        MainActivity calculator = App.firstStart("1234", "Pet?", "Rex");
        // Screen off on the calculator still lets the password open the vault after a return.
        calculator.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        App.idle();
        App.comeBack(calculator);
        App.calculate(calculator, "1234=");
        Activity vault = App.next(calculator);
        assertFalse(vault.isFinishing());

        // Screen off in the vault makes it finish on return and start the calculator, so the
        // password is needed again.
        vault.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        App.idle();
        App.comeBack(vault);

        assertTrue(vault.isFinishing());
        assertTrue(App.next(vault) instanceof MainActivity);
    }
}
