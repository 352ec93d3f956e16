/*
 * A process-wide singleton around FingerprintManager. getInstance refreshes the manager from the
 * given context, and the availability checks read that manager. startListening runs authenticate
 * without a crypto object and forwards outcomes to a Callback. stopListening cancels the session
 * held in mCancellationSignal, and a session otherwise runs until a new startListening or until
 * the system ends it.
 */
package com.zallalin.aplication.template.helpers;

import android.app.Activity;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;

/**
 * Fingerprint unlock on Android's FingerprintManager. One listening session at a time; the
 * manager comes from the latest context handed to getInstance.
 */
public class FingerPrintHelper {

    private static FingerPrintHelper sInstance;

    private FingerprintManager mFingerprintManager;
    private CancellationSignal mCancellationSignal;

    public static synchronized FingerPrintHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new FingerPrintHelper();
        }
        // Replaced on every call, so the manager follows the latest context, and a context without
        // the service leaves it null.
        sInstance.mFingerprintManager = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
        return sInstance;
    }

    public boolean isHardwareDetected(Context context) {
        return mFingerprintManager != null && mFingerprintManager.isHardwareDetected();
    }

    public boolean hasEnrolledFingerprints() {
        return mFingerprintManager != null && mFingerprintManager.hasEnrolledFingerprints();
    }

    public boolean isFingerprintAuthAvailable(Context context) {
        return isHardwareDetected(context) && hasEnrolledFingerprints();
    }

    /**
     * Starts a new session in place of any running one. Nothing happens when no fingerprint can
     * be read.
     */
    public void startListening(Activity activity, final Callback callback) {
        if (!isFingerprintAuthAvailable(activity)) {
            return;
        }
        stopListening();
        // The local signal is captured by this session's callback, so each callback checks its own
        // session and not a newer one.
        final CancellationSignal cancellationSignal = new CancellationSignal();
        mCancellationSignal = cancellationSignal;
        mFingerprintManager.authenticate(null, cancellationSignal, 0, new FingerprintManager.AuthenticationCallback() {
            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                // A session this helper stopped itself is no error for the person.
                if (!cancellationSignal.isCanceled()) {
                    callback.onAuthenticationError(errString.toString());
                }
            }

            @Override
            public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                callback.onAuthenticationSucceeded();
            }

            @Override
            public void onAuthenticationFailed() {
                // A finger was read but not recognised; the session keeps listening.
                callback.onAuthenticationFailed();
            }
        }, null);
    }

    public void stopListening() {
        if (mCancellationSignal != null) {
            // Cancelling makes the framework report an error, which the canceled-signal check in
            // startListening keeps from the callback.
            mCancellationSignal.cancel();
            mCancellationSignal = null;
        }
    }

    public interface Callback {
        void onAuthenticationError(String errString);

        void onAuthenticationSucceeded();

        void onAuthenticationFailed();
    }
}
