package ca.sellelio.pd.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

public class Utils {

	// whether the free barcode scanner app (pic2shop) is installed
	public static boolean isFreeScannerAppInstalled(Context context) {
		try {
			context.getPackageManager().getPackageInfo(Scan.PACKAGE, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	// opens the market page of the free barcode scanner app
	public static void launchMarketToInstallFreeScannerApp(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + Scan.PACKAGE));
		activity.startActivity(intent);
	}
}
