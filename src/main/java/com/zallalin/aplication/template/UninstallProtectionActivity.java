/*
 * Hosts a single on/off switch that turns device-admin uninstall protection on or off, and can
 * fill an optional native ad block below it. The toggle image and the "uninstallProtection"
 * preference change together, but enabling goes through the system admin-request screen and only
 * commits in onActivityResult. Ad filling is driven by nativeAvaiableForActionID, guarded by
 * nativeShowed so the views are populated once, and onStop hides the block and clears that flag so
 * a later callback can fill it again.
 */
package com.zallalin.aplication.template;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.kovacnicaCmsLibrary.CMSMain;
import com.kovacnicaCmsLibrary.models.ads.CMSAd;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zallalin.aplication.template.helpers.BasicDeviceAdminReceiver;
import com.zallalin.aplication.template.helpers.Constants;
import com.zallalin.aplication.template.helpers.FontsHelper;
import com.zallalin.aplication.template.helpers.ImageHelper;
import com.zallalin.aplication.template.helpers.PreferencesManager;

import java.util.ArrayList;
import java.util.List;

import me.grantland.widget.AutofitTextView;

public class UninstallProtectionActivity extends SecretUniversalActivity {

	/**
	 * Used only to drop admin rights when the switch is turned off; granting goes through the
	 * system intent instead.
	 */
	private DevicePolicyManager devicePolicyManager;
	/**
	 * Identifies BasicDeviceAdminReceiver both in the add-admin request and in removeActiveAdmin,
	 * so both calls target the same admin.
	 */
	private ComponentName cmpName;
	private ImageView onOffI;
	
	/**
	 * Set once an ad is bound and cleared only in onStop, so repeated availability callbacks do
	 * not rebind the same views.
	 */
	boolean nativeShowed = false;
	/**
	 * Screen pixel size read in onCreate; height gates whether an ad is shown and width sizes the
	 * ad image.
	 */
	int height;
	private int width;
	private RelativeLayout masterAdContainerR;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_uninstall_protection);
		
		devicePolicyManager = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
		cmpName = new ComponentName(this,BasicDeviceAdminReceiver.class);
		
		super.initViews();
		
		onOffI = findViewById(R.id.onOffI);
		masterAdContainerR = findViewById(R.id.masterAdContainerR);
		// Kept invisible but still laid out, so the space stays reserved until an ad actually
		// fills it.
		masterAdContainerR.setVisibility(View.INVISIBLE);
		
		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		width = size.x;
		height = size.y;
		
		TextView startProtectionT = findViewById(R.id.startProtectionT);
		startProtectionT.setTypeface(FontsHelper.getInstance(this).getFontSecretFolder());
		// Config colors are stored as bare hex digits, so "#" is prepended before parsing; the
		// default "ffffff" becomes "#ffffff", white.
		startProtectionT.setTextColor(Color.parseColor("#"+Constants.getInstance().getValue("startProtectionTextColor", "ffffff")));
		
		TextView uninstalInfoT  = findViewById(R.id.uninstalInfoT);
		uninstalInfoT.setTypeface(FontsHelper.getInstance(this).getFontSecretFolder());
		uninstalInfoT.setTextColor(Color.parseColor("#"+Constants.getInstance().getValue("uninstalInfoTextColor", "ffffff")));
		
		// The stored flag, not a live query of the policy manager, decides the initial switch
		// image.
		if(PreferencesManager.getInstance(UninstallProtectionActivity.this).getBooleanValue("uninstallProtection",false)){
			onOffI.setImageResource(R.drawable.toggle_on);
		}else{
			onOffI.setImageResource(R.drawable.toggle_off);
		}
		
		onOffI.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Turning off is immediate and local, while turning on only launches the system
				// prompt and leaves the preference untouched until a result arrives.
				if(PreferencesManager.getInstance(UninstallProtectionActivity.this).getBooleanValue("uninstallProtection",false)){
					onOffI.setImageResource(R.drawable.toggle_off);
					devicePolicyManager.removeActiveAdmin(cmpName);
					PreferencesManager.getInstance(UninstallProtectionActivity.this).setBooleanValue("uninstallProtection",false);
				}else{
					Intent mIntent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
					mIntent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, cmpName);
					mIntent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, "Admin Permissions need to Prevent application from Uninstallation");
					// Request code 1 is what onActivityResult checks to recognise this prompt.
					startActivityForResult(mIntent, 1);		
				}
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Anything other than code 1 with RESULT_OK, including the user cancelling, leaves the
		// flag and image as they were and shows the permission toast.
		if(requestCode == 1 && resultCode == RESULT_OK){
			// We got permission
			PreferencesManager.getInstance(UninstallProtectionActivity.this).setBooleanValue("uninstallProtection",true);
			onOffI.setImageResource(R.drawable.toggle_on);
		}else{
			// No permission
			Toast.makeText(UninstallProtectionActivity.this, getString(R.string.uninstal_protection_permission), Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	public void nativeAvaiableForActionID(String actionID){	
		super.nativeAvaiableForActionID(actionID);
		if(!nativeShowed){
			// Ads show only when the config flag is "YES" in any letter case and the screen is
			// taller than 1200 pixels, for example not on a 1080x1080 display.
			if(Constants.getInstance().getValue("nativesChangePassword", "YES")!=null && Constants.getInstance().getValue("nativesChangePassword", "YES").equalsIgnoreCase("YES") && height>1200){
				
				
				CMSAd mCmsAd = CMSMain.getNativeAdForActionID(this,getString(R.string.cms_native));
				// A null ad means nothing is available; nativeShowed stays false so a later
				// callback can try again.
				if(mCmsAd!=null){
					nativeShowed = true;
					
					// RGB_565 uses two bytes per pixel instead of four, and with both caches off
					// the image is fetched and decoded fresh on every fill.
					DisplayImageOptions options = new DisplayImageOptions.Builder()
					.bitmapConfig(Bitmap.Config.RGB_565)
					.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
					.cacheOnDisk(false)
					.cacheInMemory(false)
					.considerExifParams(true)
					.build();
					
					RelativeLayout addChoiceR = findViewById(R.id.addChoiceR);
					AutofitTextView nativeTitleT = findViewById(R.id.nativeTitleT);
					AutofitTextView nativeCallToActionT = findViewById(R.id.nativeCallToActionT);
					nativeTitleT.setText(mCmsAd.getName());
					nativeCallToActionT.setText(mCmsAd.getCallToAction());
					nativeTitleT.setTypeface(FontsHelper.getInstance(this).getFontSecretFolder());
					nativeCallToActionT.setTypeface(FontsHelper.getInstance(this).getFontSecretFolder());

					masterAdContainerR.setBackgroundColor(Color.parseColor("#"+Constants.getInstance().getValue("nativesChangePasswordBgdColor", "ffffff")));
					nativeTitleT.setTextColor(Color.parseColor("#"+Constants.getInstance().getValue("nativesChangePasswordTitleColor", "ffffff")));
					nativeCallToActionT.setTextColor(Color.parseColor("#"+Constants.getInstance().getValue("nativesChangePasswordCtaTextColor", "ffffff")));
					
					GradientDrawable shape = new GradientDrawable();
					shape.setShape(GradientDrawable.RECTANGLE);
					if(Constants.getInstance().getValue("nativesChangePasswordCtaRadius").equalsIgnoreCase("YES")){
						float rad = ImageHelper.convertDpToPixel(5, this);
						// Corner radii come as eight values, an x and y radius for each of the
						// four corners, so repeating rad gives equal 5dp rounding everywhere.
						shape.setCornerRadii(new float[] { rad, rad, rad, rad, rad, rad, rad, rad});
					}
					shape.setColor(Color.parseColor("#"+Constants.getInstance().getValue("nativesChangePasswordCtaBgdColor")));
					if(Constants.getInstance().getValue("nativesChangePasswordCtaStroke").equalsIgnoreCase("YES")){
						// The 3dp stroke is cast to whole pixels; on a density of 2.5 that is 7.5,
						// truncated to 7.
						int strokeWidth = (int) ImageHelper.convertDpToPixel(3, this);
						shape.setStroke(strokeWidth, Color.parseColor("#"+Constants.getInstance().getValue("nativesChangePasswordCtaStrokeColor")));
					}
					nativeCallToActionT.setBackgroundDrawable(shape);
					
					final ImageView nativeId = findViewById(R.id.nativeId);
					
					ImageLoader.getInstance().displayImage(mCmsAd.splashHorizontalLink(), nativeId,options,new ImageLoadingListener() {
						
						@Override
						public void onLoadingStarted(String imageUri, View view) {
							
						}
						
						@Override
						public void onLoadingFailed(String imageUri, View view,FailReason failReason) {
							
						}
						
						@Override
						public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {
							if(view!=null && loadedImage!=null){
								// Size the image to full width, keeping its aspect ratio
								float ratio = (float)loadedImage.getWidth()/ loadedImage.getHeight();
								// Height is screen width divided by the image ratio; a 1000x500
								// image gives ratio 2.0, so on a 1080-pixel-wide screen the view
								// becomes 540 pixels tall.
								RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) (width / ratio));
								// Layout params are rebuilt from scratch here, so the below-CTA
								// rule and top margin must be restated or the image would lose its
								// position.
								layoutParams.addRule(RelativeLayout.BELOW, nativeCallToActionT.getId());
								layoutParams.setMargins(0, (int) ImageHelper.convertDpToPixel(5, UninstallProtectionActivity.this), 0, 0);
								view.setLayoutParams(layoutParams);
							}
						}
						
						@Override
						public void onLoadingCancelled(String imageUri, View view) {
							
						}
					});

					
					View mustView = mCmsAd.mustIncludeView(this);
					List<View> mViews = new ArrayList<View>();
					mViews.add(nativeTitleT);
					mViews.add(nativeCallToActionT);
					mViews.add(nativeId);

					// Title, call to action and image are registered as the clickable parts, with
					// the whole container as the ad view.
					mCmsAd.registerViewForInteraction(this,masterAdContainerR, mViews);
					
					// Cleared first so a later fill never stacks the required view.
					addChoiceR.removeAllViews();
					if(mustView!=null){
						addChoiceR.addView(mustView);
					}

					masterAdContainerR.setVisibility(View.VISIBLE);
					// Reported only after the block is made visible, marking this placement's ad
					// as consumed.
					CMSMain.nativeAdUsed(this,getString(R.string.cms_native));
				}
			}
		}
	}	
	
	@Override
	protected void onStop() {
		super.onStop();
		// Skipped when the activity is finishing; otherwise the library decides whether the ad is
		// hidden with GONE, collapsing its space, and the guard reset for a fresh fill.
		if(!isFinishing() && CMSMain.shouldRemoveNativeAd()){
			if(masterAdContainerR!=null){
				masterAdContainerR.setVisibility(View.GONE);
			}
			nativeShowed = false;
		}
	}
}
