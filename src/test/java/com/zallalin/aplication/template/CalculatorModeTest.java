package com.zallalin.aplication.template;

import android.app.Activity;
import android.app.Dialog;

import com.zallalin.aplication.template.customComponents.TutotrialDialog;
import com.zallalin.aplication.template.helpers.PreferencesManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
        assertTrue(tutorial instanceof TutotrialDialog && tutorial.isShowing());
        PreferencesManager preferences = PreferencesManager.getInstance(calculator);
        assertEquals("1234", preferences.getStringValue("curpass", null));
        assertEquals("First pet?", preferences.getStringValue("recquest", null));
        assertEquals("Rex", preferences.getStringValue("recansw", null));
    }
}
