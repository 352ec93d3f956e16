/*
 * Runs the app under Robolectric through its real entry points, the way a person uses it. Each
 * started screen's ActivityController is kept in a map, so comeBack can replay the lifecycle on
 * that same instance. start, click, returnResult and comeBack all idle the main looper, so posted
 * work has run before the next check. freshInstall has to run before each test, since it resets
 * the static state that would otherwise carry one test into the next. The other helpers read what
 * a person would see: toasts, the latest dialog, view texts and whole-screen dumps.
 */
package com.zallalin.aplication.template;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zallalin.aplication.template.helpers.Constants;
import com.zallalin.aplication.template.helpers.FileHelper;
import com.zallalin.aplication.template.parsers.SettingsParser;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the app the way a person does: from the manifest's launcher, by taps and typing, into
 * the screens the app itself starts.
 */
final class App {
    /**
     * Keyed by the activity instance the test holds; freshInstall clears it so an earlier test's
     * controllers are never reused.
     */
    private static final HashMap<Activity, ActivityController<? extends Activity>> controllers = new HashMap<>();

    private App() {
    }

    /**
     * A fresh install: the app's singletons forget the previous run (its files dir and settings),
     * and background tasks run at once.
     */
    static void freshInstall() throws Exception {
        // Nulling each sInstance makes the next getInstance build a new object, as on a first
        // start.
        for (Class<?> singleton : new Class<?>[]{FileHelper.class, Constants.class}) {
            Field instance = singleton.getDeclaredField("sInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        // FileProvider keeps the roots it read, with an earlier run's files dir, in a static cache.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        UIApplication.shouldClose = false;
        controllers.clear();
        // AsyncTask work then runs inside the call that executes it instead of on a background
        // thread.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /**
     * The same fresh install with the shipped setting secretFolderLockMode switched to YES.
     */
    static void freshInstallInLockMode() throws Exception {
        freshInstall();
        // Loading the shipped file fills Constants and marks it loaded, and the next line then
        // overwrites the one key.
        new SettingsParser(RuntimeEnvironment.getApplication()).loadSettings();
        Constants.getInstance().setValue("secretFolderLockMode", "YES");
    }

    static Intent launcherIntent() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Precondition: the manifest declares a launcher activity in this package; with none,
        // get(0) throws.
        List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        return main.setClassName(launchers.get(0).activityInfo.packageName, launchers.get(0).activityInfo.name);
    }

    /**
     * Starts the launcher and follows the screens it opens while it closes itself; returns the
     * screen a person sees.
     */
    static Activity launch() {
        Activity activity = start(launcherIntent());
        // A screen that finishes during its own start hands over to the screen it started, and the
        // loop follows that chain until a screen stays.
        while (activity.isFinishing()) {
            activity = next(activity);
        }
        return activity;
    }

    @SuppressWarnings("unchecked")
    static Activity start(Intent intent) {
        try {
            // Only explicit intents work here: the component's class name selects the activity
            // class.
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // setup runs create, start, postCreate, resume and visible, so the returned screen is
            // fully resumed.
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            controllers.put(controller.get(), controller);
            idle();
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Opens the screen that the given one started last.
     */
    static Activity next(Activity from) {
        // getNextStartedActivity removes the intent it returns, so each started screen can be
        // followed only once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            throw new AssertionError(from.getClass().getSimpleName() + " started no screen");
        }
        return start(intent);
    }

    /**
     * Opens the screen that the given one started for a result; finish() it, then hand its
     * result back with returnResult.
     */
    static ShadowActivity.IntentForResult nextForResult(Activity from) {
        // This also removes the request from the queue, so it can be taken only once.
        ShadowActivity.IntentForResult request = shadowOf(from).getNextStartedActivityForResult();
        if (request == null) {
            throw new AssertionError(from.getClass().getSimpleName() + " started no screen for a result");
        }
        return request;
    }

    static void returnResult(Activity parent, ShadowActivity.IntentForResult request, Activity child) {
        // Delivers the child's result code and data, as set before its finish(), to the parent's
        // onActivityResult under the original request's intent.
        shadowOf(parent).receiveResult(request.intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        idle();
    }

    /**
     * The screen goes to the background and comes back, as when a person returns to it.
     */
    static void comeBack(Activity activity) {
        // Runs the callbacks of a real return in order; it only works for screens opened through
        // start, whose controllers are in the map.
        controllers.get(activity).pause().stop().restart().start().resume();
        idle();
    }

    /**
     * J1's first start in calculator mode: password, recovery question, then the calculator.
     */
    static MainActivity firstStart(String password, String question, String answer) {
        // Each next() expects the previous screen to have started exactly the screen used here;
        // both fields get the same password so the match check passes.
        Activity setPassword = launch();
        type(setPassword, R.id.passUpperE, password);
        type(setPassword, R.id.passLowerE, password);
        click(setPassword, R.id.continueI);
        Activity recovery = next(setPassword);
        type(recovery, R.id.questionE, question);
        type(recovery, R.id.answE, answer);
        click(recovery, R.id.saveI);
        MainActivity calculator = (MainActivity) next(recovery);
        // Closes the dialog shown on the calculator's first appearance, so that later taps reach
        // the calculator.
        dialog().dismiss();
        return calculator;
    }

    /**
     * After J1's first start, the password and '=' on the calculator open the vault; its first
     * opening's info dialog is closed.
     */
    static SecretFolderActivity openVault() {
        MainActivity calculator = firstStart("1234", "Pet?", "Rex");
        calculate(calculator, "1234=");
        SecretFolderActivity vault = (SecretFolderActivity) next(calculator);
        dialog().dismiss();
        return vault;
    }

    /**
     * Lays a list out on a screen tall enough for every row.
     */
    static void showAll(RecyclerView list) {
        // An exact 1080 by 8000 px size makes the RecyclerView lay out a child for every item that
        // fits in 8000 px, not only a phone screen's worth.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 8000);
    }

    /**
     * The row of the list whose text view of the given id shows the given name.
     */
    static View row(RecyclerView list, int nameId, String name) {
        showAll(list);
        // Only laid-out children are searched, and rows without the name view are skipped.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView nameT = list.getChildAt(i).findViewById(nameId);
            if (nameT != null && nameT.getText().toString().equals(name)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + name);
    }

    /**
     * Taps the calculator keys that type the given characters ('p' is the sign key, 'C' clears,
     * '=' equals).
     */
    static void calculate(MainActivity calculator, String keys) {
        for (char key : keys.toCharArray()) {
            // Keys other than '=' and 'C' are found by a view tag equal to the character itself,
            // e.g. '7' matches the tag "7".
            click(key == '=' ? calculator.findViewById(R.id.equalsB) : key == 'C' ? calculator.findViewById(R.id.clearB)
                    : calculator.getWindow().getDecorView().findViewWithTag(String.valueOf(key)));
        }
    }

    static void idle() {
        // Runs every task already due on the paused main looper without moving its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void click(View view) {
        view.performClick();
        idle();
    }

    /**
     * A tap a second after the last one: the vault's screens ignore quicker taps.
     */
    static void tapLater(View view) {
        // Moving the looper clock by one second also runs whatever falls due in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        click(view);
    }

    static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    static void click(Dialog dialog, int id) {
        click(dialog.findViewById(id));
    }

    /**
     * Sets the text directly, with no key events, so text watchers see one change.
     */
    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The texts and hints a person sees on the screen, one a line.
     */
    static String screen(View root) {
        StringBuilder out = new StringBuilder();
        collect(root, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // isShown is false when the view or any ancestor is not VISIBLE, so hidden subtrees are
        // skipped whole.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            // Text wins over hint, and an empty field shows its hint in brackets, e.g. the hint
            // Password gives "[Password]".
            if (textView.getText().length() > 0) {
                out.append(textView.getText()).append('\n');
            } else if (textView.getHint() != null) {
                out.append("[").append(textView.getHint()).append("]\n");
            }
        } else if (view.getContentDescription() != null) {
            out.append("(").append(view.getContentDescription()).append(")\n");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
