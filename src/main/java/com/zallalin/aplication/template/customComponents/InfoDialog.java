/*
 * Builds a dialog of four image buttons that each send the user out of the app: rating the app in
 * the store, sharing a store link as plain text, emailing feedback, and searching the store for a
 * publisher's other apps. onCreate inflates the layout and may swap each button's image for a
 * drawable looked up by name in the app's package. It then attaches one click listener per button.
 * Every intent is started from the Context passed to the constructor, not from the dialog itself.
 */
package com.zallalin.aplication.template.customComponents;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.kovacnicaCmsLibrary.helpers.CMSHelperFunctions;
import com.zallalin.aplication.template.R;
import com.zallalin.aplication.template.helpers.Constants;

public class InfoDialog extends Dialog {
    /**
     * Context from the constructor; every resource lookup, package-name read and startActivity
     * call below goes through it.
     */
    Context mContext;
    ImageView rateI, shareI, feedbackI, moreAppsI;

    public InfoDialog(Context context) {
        super(context, R.style.Dialog);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_info);

        rateI = findViewById(R.id.rateI);
        shareI = findViewById(R.id.sharePopupI);
        feedbackI = findViewById(R.id.feedbackI);
        moreAppsI = findViewById(R.id.moreAppsI);

        // getIdentifier returns 0 when no drawable of that name exists, so the > 0 check keeps the
        // layout's own image in that case; the same lookup repeats for each button and reuses this
        // variable.
        int drawableResourceId = this.mContext.getResources().getIdentifier("rate_btn", "drawable", this.mContext.getPackageName());
        if (drawableResourceId > 0)
            rateI.setImageResource(drawableResourceId);

        drawableResourceId = this.mContext.getResources().getIdentifier("chare_btn", "drawable", this.mContext.getPackageName());
        if (drawableResourceId > 0)
            shareI.setImageResource(drawableResourceId);

        drawableResourceId = this.mContext.getResources().getIdentifier("feedback_btn", "drawable", this.mContext.getPackageName());
        if (drawableResourceId > 0)
            feedbackI.setImageResource(drawableResourceId);

        drawableResourceId = this.mContext.getResources().getIdentifier("more_apps_btn", "drawable", this.mContext.getPackageName());
        if (drawableResourceId > 0)
            moreAppsI.setImageResource(drawableResourceId);

        rateI.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the app's own store page through the market scheme. resolveActivity
                // returns null when no installed app handles the URI, and in that case the tap
                // does nothing instead of throwing.
                Uri webpage = Uri.parse("market://details?id=" + mContext.getPackageName());
                Intent myIntent = new Intent(Intent.ACTION_VIEW, webpage);
                if (myIntent.resolveActivity(mContext.getPackageManager()) != null) {
                    mContext.startActivity(myIntent);
                }
            }
        });

        shareI.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares a plain-text message with the app name as subject and a store web link
                // built from the package name; any exception from starting the chooser is caught
                // and ignored.
                try {
                    Intent i = new Intent(Intent.ACTION_SEND);
                    i.setType("text/plain");
                    i.putExtra(Intent.EXTRA_SUBJECT, mContext.getString(R.string.app_name));
                    String sAux = "\nCheck Out This App\n\n";
                    sAux = sAux + "https://play.google.com/store/apps/details?id=" + mContext.getPackageName() + "\n\n";
                    i.putExtra(Intent.EXTRA_TEXT, sAux);
                    mContext.startActivity(Intent.createChooser(i, "choose one"));
                } catch (Exception e) {

                }
            }
        });

        // An empty feedbackMail string hides the button; the listener below is still attached but
        // cannot be tapped while the view is GONE.
        if (mContext.getString(R.string.feedbackMail).equalsIgnoreCase(""))
            feedbackI.setVisibility(View.GONE);

        feedbackI.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String RATER_WRITE_FEEDBACK = "erase this colored text and write your feedback";
                Intent i = new Intent(Intent.ACTION_SEND);
                // The message/rfc822 type aims the chooser at apps that accept email messages.
                i.setType("message/rfc822");
                i.putExtra(Intent.EXTRA_EMAIL, new String[]{mContext.getString(R.string.feedbackMail)});
                i.putExtra(Intent.EXTRA_SUBJECT, "Feedback: " + mContext.getString(R.string.app_name));
                // The body is HTML converted to styled text: a red prompt line, a separator, then
                // the device name from CMSHelperFunctions and the string from getAndroidVersion,
                // so each feedback mail carries the sender's device details.
                i.putExtra(Intent.EXTRA_TEXT, Html.fromHtml("<font color='red'>" + RATER_WRITE_FEEDBACK + "</font><br>_______________________________________________________________<br><br>Device:<br>" + CMSHelperFunctions.getDeviceName() + "<br>Android API:<br>" + getAndroidVersion()));
                // If no app can take the intent, ActivityNotFoundException is caught and a short
                // toast is shown instead.
                try {
                    mContext.startActivity(Intent.createChooser(i, "Send mail..."));
                } catch (android.content.ActivityNotFoundException ex) {
                    Toast.makeText(mContext, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        moreAppsI.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Searches the store by the publisher ID read from Constants under
                // moreAppsDeveloperID; as with the rate button, nothing happens when no app
                // resolves the URI.
                Uri webpage = Uri.parse("market://search?q=pub:" + Constants.getInstance().getValue("moreAppsDeveloperID", ""));
                Intent myIntent = new Intent(Intent.ACTION_VIEW, webpage);
                if (myIntent.resolveActivity(mContext.getPackageManager()) != null) {
                    mContext.startActivity(myIntent);
                }
            }
        });
    }


    /**
     * Formats the SDK level and then the release name, e.g. SDK_INT 30 with RELEASE "11" gives "30
     * (11)".
     */
    String getAndroidVersion() {
        String release = Build.VERSION.RELEASE;
        int sdkVersion = Build.VERSION.SDK_INT;
        return sdkVersion + " (" + release + ")";
    }

}
