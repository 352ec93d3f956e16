package com.zallalin.aplication.template.helpers;

import android.app.admin.DeviceAdminReceiver;

/**
 * The device admin that uninstall protection asks for: while it is active the app can't be
 * uninstalled.
 */
public class BasicDeviceAdminReceiver extends DeviceAdminReceiver {
}
