/*
 * Base fragment for a four-digit PIN pad. onCreateView finds the ten digit keys, the delete key
 * and the four entry indicators, styles them with optional named drawables, the main font and a
 * configured color, and sends every key label's touches to onTouch. A press shrinks the key and
 * disables host paging. A release restores the key's size, re-enables paging and either appends a
 * digit or removes the last one, then redraws the indicators from numberOfEnterPin. The fourth
 * digit disables input and calls forPinEnter, which subclasses override to check the PIN and to
 * unlock input again.
 */
package com.zallalin.aplication.template.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallalin.aplication.template.LockTabActivity;
import com.zallalin.aplication.template.R;
import com.zallalin.aplication.template.helpers.Constants;
import com.zallalin.aplication.template.helpers.FontsHelper;

public class PinFragment extends Fragment implements View.OnTouchListener {
    /**
     * The four entry indicators, filled from the first to the fourth by setPinImage as digits are
     * entered.
     */
    ImageView enterValueThreeI;
    ImageView enterValueFourI;
    ImageView enterValueTwoI;
    ImageView enterValueOneI;
    /**
     * Images behind each key; the matching label takes the touch, and the image with the same
     * number is scaled together with it.
     */
    private ImageView zeroI;
    private ImageView twoI;
    private ImageView threeI;
    private ImageView fourI;
    private ImageView oneI;
    private ImageView nineI;
    private ImageView eightI;
    private ImageView sevenI;
    private ImageView sixI;
    private ImageView fiveI;
    private ImageView deleteI;
    /**
     * Touch targets for the keys; onTouch maps their view ids to digits or to delete.
     */
    private TextView zeroT;
    private TextView twoT;
    private TextView threeT;
    private TextView fourT;
    private TextView oneT;
    private TextView nineT;
    private TextView eightT;
    private TextView sevenT;
    private TextView sixT;
    private TextView fiveT;
    private TextView deleteT;
    /**
     * Scale applied to a key's label and image while pressed; release or cancel puts both back to
     * 1.
     */
    float scaleFactor = 0.7f;
    /**
     * Count of digits entered, from 0 to 4. It moves in step with the length of
     * curentNumberCombination, which delete relies on when it drops the last character.
     */
    int numberOfEnterPin = 0;
    /**
     * Digits entered so far; for example, pressing 1, 9, delete, 4 leaves "14".
     */
    String curentNumberCombination = "";
    /**
     * First holds the key drawable id, then is reused for the backspace drawable id.
     */
    int pinResId;
    /**
     * These ids are 0 when the app has no drawable of that name; every method that uses them
     * checks for a value above 0 and otherwise leaves the images as they are.
     */
    int pinUntypedDefault;
    int pinTypedDefault;
    int pinMistakeDefault;
    /**
     * Cleared when the fourth digit is taken, so later taps neither scale keys nor add digits
     * until a subclass sets it back to true.
     */
    boolean enable = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tab_pin_fragment, container, false);
        // getIdentifier returns 0 when no drawable has the given name, which is why each later use
        // is guarded by a check for a value above 0.
        pinResId = getActivity().getResources().getIdentifier("pin_code_default", "drawable", getActivity().getPackageName());
        pinUntypedDefault = getActivity().getResources().getIdentifier("pin_untyped_default", "drawable", getActivity().getPackageName());
        pinTypedDefault = getActivity().getResources().getIdentifier("pin_typed_default", "drawable", getActivity().getPackageName());
        pinMistakeDefault = getActivity().getResources().getIdentifier("pin_mistake_default", "drawable", getActivity().getPackageName());
        enterValueOneI = view.findViewById(R.id.enterValueOneI);
        enterValueTwoI = view.findViewById(R.id.enterValueTwoI);
        enterValueThreeI = view.findViewById(R.id.enterValueThreeI);
        enterValueFourI = view.findViewById(R.id.enterValueFourI);
        oneT = view.findViewById(R.id.oneT);
        twoT = view.findViewById(R.id.twoT);
        threeT = view.findViewById(R.id.threeT);
        fourT = view.findViewById(R.id.fourT);
        sevenT = view.findViewById(R.id.sevenT);
        zeroT = view.findViewById(R.id.zeroT);
        deleteT = view.findViewById(R.id.deleteT);
        fiveT = view.findViewById(R.id.fiveT);
        sixT = view.findViewById(R.id.sixT);
        eightT = view.findViewById(R.id.eightT);
        nineT = view.findViewById(R.id.nineT);
        // Each image pairs with the label of the same digit; deletePopupI is the image that goes
        // with deleteT.
        oneI = view.findViewById(R.id.oneI);
        twoI = view.findViewById(R.id.twoI);
        threeI = view.findViewById(R.id.threeI);
        fourI = view.findViewById(R.id.fourI);
        fiveI = view.findViewById(R.id.fiveI);
        sixI = view.findViewById(R.id.sixI);
        sevenI = view.findViewById(R.id.sevenI);
        eightI = view.findViewById(R.id.eightI);
        nineI = view.findViewById(R.id.nineI);
        zeroI = view.findViewById(R.id.zeroI);
        deleteI = view.findViewById(R.id.deletePopupI);
        // The custom key image is applied only if it exists; otherwise the images from the layout
        // stay.
        if (pinResId > 0) {
            oneI.setImageResource(pinResId);
            twoI.setImageResource(pinResId);
            threeI.setImageResource(pinResId);
            fourI.setImageResource(pinResId);
            fiveI.setImageResource(pinResId);
            sixI.setImageResource(pinResId);
            sevenI.setImageResource(pinResId);
            eightI.setImageResource(pinResId);
            nineI.setImageResource(pinResId);
            zeroI.setImageResource(pinResId);
        }
        // pinResId is reused here, so from this line on it holds the backspace id, not the key id.
        pinResId = getActivity().getResources().getIdentifier("backspace_default", "drawable", getActivity().getPackageName());
        if (pinResId > 0) {
            deleteI.setImageResource(pinResId);
        }
        // The same FontsHelper typeface goes on all eleven labels, delete included.
        oneT.setTypeface(FontsHelper.getInstance(getActivity()).getFontMain());
        twoT.setTypeface(FontsHelper.getInstance(getActivity()).getFontMain());
        threeT.setTypeface(FontsHelper.getInstance(getActivity()).getFontMain());
        fourT.setTypeface(FontsHelper.getInstance(getActivity()).getFontMain());
        sevenT.setTypeface(FontsHelper.getInstance(getActivity()).getFontMain());
        zeroT.setTypeface(FontsHelper.getInstance(getActivity()).getFontMain());
        deleteT.setTypeface(FontsHelper.getInstance(getActivity()).getFontMain());
        fiveT.setTypeface(FontsHelper.getInstance(getActivity()).getFontMain());
        sixT.setTypeface(FontsHelper.getInstance(getActivity()).getFontMain());
        eightT.setTypeface(FontsHelper.getInstance(getActivity()).getFontMain());
        nineT.setTypeface(FontsHelper.getInstance(getActivity()).getFontMain());
        // The stored color has no '#', so one is prepended, and ffffff is the fallback; every
        // label, delete included, gets this one color.
        oneT.setTextColor(Color.parseColor("#" + Constants.getInstance().getValue("lockPinNumberColor", "ffffff")));
        twoT.setTextColor(Color.parseColor("#" + Constants.getInstance().getValue("lockPinNumberColor", "ffffff")));
        threeT.setTextColor(Color.parseColor("#" + Constants.getInstance().getValue("lockPinNumberColor", "ffffff")));
        fourT.setTextColor(Color.parseColor("#" + Constants.getInstance().getValue("lockPinNumberColor", "ffffff")));
        sevenT.setTextColor(Color.parseColor("#" + Constants.getInstance().getValue("lockPinNumberColor", "ffffff")));
        zeroT.setTextColor(Color.parseColor("#" + Constants.getInstance().getValue("lockPinNumberColor", "ffffff")));
        deleteT.setTextColor(Color.parseColor("#" + Constants.getInstance().getValue("lockPinNumberColor", "ffffff")));
        fiveT.setTextColor(Color.parseColor("#" + Constants.getInstance().getValue("lockPinNumberColor", "ffffff")));
        sixT.setTextColor(Color.parseColor("#" + Constants.getInstance().getValue("lockPinNumberColor", "ffffff")));
        eightT.setTextColor(Color.parseColor("#" + Constants.getInstance().getValue("lockPinNumberColor", "ffffff")));
        nineT.setTextColor(Color.parseColor("#" + Constants.getInstance().getValue("lockPinNumberColor", "ffffff")));
        // All labels share this fragment as their touch listener, and onTouch tells them apart by
        // view id.
        oneT.setOnTouchListener(this);
        twoT.setOnTouchListener(this);
        threeT.setOnTouchListener(this);
        fourT.setOnTouchListener(this);
        fiveT.setOnTouchListener(this);
        sixT.setOnTouchListener(this);
        sevenT.setOnTouchListener(this);
        eightT.setOnTouchListener(this);
        nineT.setOnTouchListener(this);
        zeroT.setOnTouchListener(this);
        deleteT.setOnTouchListener(this);
        // Starts with all four indicators showing the untyped image, if that drawable exists.
        resetPinImage();
        return view;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Paging is disabled on every press, even while input is locked; release or cancel
                // turns it back on.
                if (getActivity() != null && getActivity() instanceof LockTabActivity) {
                    ((LockTabActivity) getActivity()).setPagingEnabled(false);
                }
                // Both the key's image and the label itself shrink to scaleFactor, which is 0.7.
                if (enable) {
                    switch (view.getId()) {
                        case R.id.oneT:
                            oneI.setScaleX(scaleFactor);
                            oneI.setScaleY(scaleFactor);
                            break;
                        case R.id.twoT:
                            twoI.setScaleX(scaleFactor);
                            twoI.setScaleY(scaleFactor);
                            break;
                        case R.id.threeT:
                            threeI.setScaleX(scaleFactor);
                            threeI.setScaleY(scaleFactor);
                            break;
                        case R.id.fourT:
                            fourI.setScaleX(scaleFactor);
                            fourI.setScaleY(scaleFactor);
                            break;
                        case R.id.fiveT:
                            fiveI.setScaleX(scaleFactor);
                            fiveI.setScaleY(scaleFactor);
                            break;
                        case R.id.sixT:
                            sixI.setScaleX(scaleFactor);
                            sixI.setScaleY(scaleFactor);
                            break;
                        case R.id.sevenT:
                            sevenI.setScaleX(scaleFactor);
                            sevenI.setScaleY(scaleFactor);
                            break;
                        case R.id.eightT:
                            eightI.setScaleX(scaleFactor);
                            eightI.setScaleY(scaleFactor);
                            break;
                        case R.id.nineT:
                            nineI.setScaleX(scaleFactor);
                            nineI.setScaleY(scaleFactor);
                            break;
                        case R.id.zeroT:
                            zeroI.setScaleX(scaleFactor);
                            zeroI.setScaleY(scaleFactor);
                            break;
                        case R.id.deleteT:
                            deleteI.setScaleX(scaleFactor);
                            deleteI.setScaleY(scaleFactor);
                            break;
                    }
                    view.setScaleX(scaleFactor);
                    view.setScaleY(scaleFactor);
                }
                // Returning true on a press keeps the gesture, so this listener also gets the
                // matching up or cancel.
                return true;
            // Digits are taken on release, not on press. Paging is turned back on with every
            // release.
            case MotionEvent.ACTION_UP:
                if (getActivity() != null && getActivity() instanceof LockTabActivity) {
                    ((LockTabActivity) getActivity()).setPagingEnabled(true);
                }
                // With input locked, a release only restores paging; the key was not shrunk on the
                // press, so nothing needs resizing.
                if (enable) {
                    switch (view.getId()) {
                        case R.id.oneT:
                            oneI.setScaleX(1);
                            oneI.setScaleY(1);
                            // Each digit key adds one character to the string; the switch maps
                            // label ids to digits.
                            curentNumberCombination = curentNumberCombination + "1";
                            break;
                        case R.id.twoT:
                            twoI.setScaleX(1);
                            twoI.setScaleY(1);
                            curentNumberCombination = curentNumberCombination + "2";
                            break;
                        case R.id.threeT:
                            threeI.setScaleX(1);
                            threeI.setScaleY(1);
                            curentNumberCombination = curentNumberCombination + "3";
                            break;
                        case R.id.fourT:
                            fourI.setScaleX(1);
                            fourI.setScaleY(1);
                            curentNumberCombination = curentNumberCombination + "4";
                            break;
                        case R.id.fiveT:
                            fiveI.setScaleX(1);
                            fiveI.setScaleY(1);
                            curentNumberCombination = curentNumberCombination + "5";
                            break;
                        case R.id.sixT:
                            sixI.setScaleX(1);
                            sixI.setScaleY(1);
                            curentNumberCombination = curentNumberCombination + "6";
                            break;
                        case R.id.sevenT:
                            sevenI.setScaleX(1);
                            sevenI.setScaleY(1);
                            curentNumberCombination = curentNumberCombination + "7";
                            break;
                        case R.id.eightT:
                            eightI.setScaleX(1);
                            eightI.setScaleY(1);
                            curentNumberCombination = curentNumberCombination + "8";
                            break;
                        case R.id.nineT:
                            nineI.setScaleX(1);
                            nineI.setScaleY(1);
                            curentNumberCombination = curentNumberCombination + "9";
                            break;
                        case R.id.zeroT:
                            zeroI.setScaleX(1);
                            zeroI.setScaleY(1);
                            curentNumberCombination = curentNumberCombination + "0";
                            break;
                        case R.id.deleteT:
                            deleteI.setScaleX(1);
                            deleteI.setScaleY(1);
                            break;
                    }
                    view.setScaleX(1);
                    view.setScaleY(1);
                    // Delete with nothing entered changes no state but still redraws the
                    // indicators. Otherwise the count and the last character are removed together,
                    // so "123" with a count of 3 becomes "12" with a count of 2.
                    if (view.getId() == R.id.deleteT) {
                        if (numberOfEnterPin > 0) {
                            numberOfEnterPin--;
                            curentNumberCombination = curentNumberCombination.substring(0, curentNumberCombination.length() - 1);
                        }
                        setPinImage();
                    } else {
                        // Any key other than delete counts as a digit. On the fourth, input is
                        // locked before forPinEnter is called, so no fifth digit can be added
                        // while the subclass checks.
                        numberOfEnterPin++;
                        setPinImage();
                        if (numberOfEnterPin == 4) {
                            enable = false;
                            forPinEnter();
                        }
                    }
                }
                return true;
            // A cancelled press takes no digit: the keys regain their size and paging comes back.
            case MotionEvent.ACTION_CANCEL:
                // Every key image is reset along with the cancelled label; the count and the digit
                // string stay as they were.
                for (View key : new View[]{view, oneI, twoI, threeI, fourI, fiveI, sixI, sevenI, eightI, nineI, zeroI, deleteI}) {
                    key.setScaleX(1);
                    key.setScaleY(1);
                }
                if (getActivity() != null && getActivity() instanceof LockTabActivity) {
                    ((LockTabActivity) getActivity()).setPagingEnabled(true);
                }
                return true;
            default:
                break;
        }
        // Actions not handled above are left unconsumed.
        return false;
    }

    /**
     * Hook called once four digits are in, with enable already false. The base does nothing, so
     * input stays locked unless a subclass resets enable, the count and the digit string.
     */
    void forPinEnter() {

    }

    /**
     * Puts the untyped image on all four indicators when that drawable exists.
     */
    void resetPinImage() {
        if (pinUntypedDefault > 0) {
            enterValueOneI.setImageResource(pinUntypedDefault);
            enterValueTwoI.setImageResource(pinUntypedDefault);
            enterValueThreeI.setImageResource(pinUntypedDefault);
            enterValueFourI.setImageResource(pinUntypedDefault);
        }
    }

    /**
     * Shows the mistake image on all four indicators; a later setPinImage call is what replaces
     * it.
     */
    void setErrorPinImage() {
        if (pinMistakeDefault > 0) {
            enterValueOneI.setImageResource(pinMistakeDefault);
            enterValueTwoI.setImageResource(pinMistakeDefault);
            enterValueThreeI.setImageResource(pinMistakeDefault);
            enterValueFourI.setImageResource(pinMistakeDefault);
        }
    }

    /**
     * Resets all four indicators, then marks the first numberOfEnterPin as typed; a count of 2
     * fills the first two and leaves the last two untyped. If the typed drawable is missing, all
     * four stay untyped.
     */
    void setPinImage() {
        resetPinImage();
        if (pinTypedDefault > 0) {
            for (int i = 1; i <= numberOfEnterPin; i++) {
                switch (i) {
                    case 1:
                        enterValueOneI.setImageResource(pinTypedDefault);
                        break;
                    case 2:
                        enterValueTwoI.setImageResource(pinTypedDefault);
                        break;
                    case 3:
                        enterValueThreeI.setImageResource(pinTypedDefault);
                        break;
                    case 4:
                        enterValueFourI.setImageResource(pinTypedDefault);
                        break;
                }
            }
        }
    }

    /**
     * Forwards only to a LockTabActivity host; otherwise the message is dropped.
     */
    void setMessage(String mMessage) {
        if (getActivity() != null && getActivity() instanceof LockTabActivity) {
            ((LockTabActivity) getActivity()).setMessage(mMessage);
        }
    }

    /**
     * Forwards only to a LockTabActivity host; otherwise the error signal is dropped.
     */
    void setError() {
        if (getActivity() != null && getActivity() instanceof LockTabActivity) {
            ((LockTabActivity) getActivity()).setError();
        }
    }
}
