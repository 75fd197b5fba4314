/*
 * Runs a splash screen that, after a fixed delay, reads whether installs from unknown sources are
 * enabled and whether the device is online, then drives a chain of web-service calls through
 * AsyncTasks. In the full path, the app version is queried first. The server is then asked whether
 * a download is allowed. Depending on that answer, the stored version and the unknown-sources
 * setting, it downloads an update APK, checks its signature and hands it to the package installer,
 * or it reports device details and opens MainActivity. The tasks share the myvalues parameter list
 * and the static WebService target, which the code sets right before starting each task and reads
 * back through WebService.getResult and getError. It also adds or removes a home-screen shortcut,
 * guarded by flags kept in AppSettings.
 */
package ca.sellelio.pd.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import ca.sellelio.pd.R;
import ca.sellelio.pd.serverutils.MyWebServiceValues;
import ca.sellelio.pd.serverutils.WebService;
import ca.sellelio.pd.utils.AppSettings;
import ca.sellelio.pd.utils.LoggerConstants;
import ca.sellelio.pd.utils.LoggerCustom;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * Splash activity whose callbacks and inner AsyncTasks hand control to one another. The handler in
 * onCreate starts the first task, each task's onPostExecute decides the next step, and
 * onActivityResult resumes the flow after the user returns from the security settings screen.
 */
public class ActivitySplash extends Activity {

    /**
     * List of parameters for the webservice calls
     */
    List<MyWebServiceValues> myvalues;
    /**
     * The action being performed
     */
    private static String ACTION_PERFORMED;
    /**
     * Default Action name for the method
     */
    private static String ACTION_NAME;
    /**
     * Tag value to indicate the Activity Name
     */
    private static String TAG_ACTIVITY = "Splash Activity";
    /**
     * The ID of the activity
     */
    private static int ACTIVITY_ID = 1;
    /**
     * List of Action Values
     */
    private static ArrayList<String> actionValues = new ArrayList<String>();
    /**
     * A boolean value to indicate whether Non play store apps are allowed or not
     */
    public static boolean isNonPlayAppAllowed = false;
    /**
     * Defines the time to wait on the Splash screen before the checks start
     */
    private static int splashInterval = 2000;
    private long downloadReference;
    /**
     * Dialog id used by showDialog and dismissDialog in InstallAPK and matched in onCreateDialog;
     * the value 0 is only an identifier.
     */
    public static final int progress_bar_type = 0;
    /**
     * Created in onCreateDialog and then fed percentages by InstallAPK.onProgressUpdate, so it is
     * only non-null after showDialog(progress_bar_type) has run.
     */
    private ProgressDialog pDialog;
    private DownloadManager downloadManager;


    /**
     * Sets up a full-screen splash layout, handles the shortcut flags, then schedules the update
     * or launch decision to run splashInterval milliseconds (2000) later.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The no-title feature and full-screen flags are applied before setContentView, because
        // Android rejects window features requested after content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.splash_screen);

        // The shortcut broadcasts depend on flags that AppSettings reports. removeShortcut records
        // a one-time removal and clears the shortcut flag, and ShortcutIcon sets that flag again,
        // so on one launch both can run in that order.
        if (!AppSettings.isShortcutDeleted(ActivitySplash.this)) {
            removeShortcut();
            Log.d("abc", "abc");
        }
        if (!AppSettings.isShortcutCreated(ActivitySplash.this))
            ShortcutIcon();

        // The Handler is created on the main thread, so the runnable runs there too; this matters
        // because AsyncTask.execute and startActivity below must be called from the UI thread.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {

                // Reset before reading so a missing setting, which throws SettingNotFoundException
                // and is only logged, leaves the app treating unknown sources as disabled.
                isNonPlayAppAllowed = false;
                try {
                    // A stored value of 1 means unknown sources are enabled, and any other value
                    // counts as disabled.
                    isNonPlayAppAllowed = Settings.Secure.getInt(getContentResolver(), Settings.Secure.INSTALL_NON_MARKET_APPS) == 1;
                } catch (Settings.SettingNotFoundException e) {
                    e.printStackTrace();
                }

                ACTION_NAME = "handler";
                // Unknown sources are enabled and a connection exists, so this takes the full
                // path: version check, then the download-permission query, then an update or a
                // device report.
                if (isNonPlayAppAllowed && AppSettings.isOnline(ActivitySplash.this)) {
                    // A new empty list is used as the parameter list, so the getAppVersion call
                    // carries no key/value pairs.
                    myvalues = new ArrayList<>();
                    if (myvalues.size() > 0) {
                        new LoggerCustom(ACTIVITY_ID, TAG_ACTIVITY + ACTION_NAME, LoggerConstants.ACTION_ASYNC_TASK, "getAppVersion&& http://www.parcelhub.example/appapi/getAppVersion",
                                LoggerConstants.parseValues(myvalues), Long.toString(System.currentTimeMillis()), ActivitySplash.this);
                    } else {
                        new LoggerCustom(ACTIVITY_ID, TAG_ACTIVITY + ACTION_NAME, LoggerConstants.ACTION_ASYNC_TASK, "getAppVersion&& http://www.parcelhub.example/appapi/getAppVersion",
                                Long.toString(System.currentTimeMillis()), ActivitySplash.this);
                    }
                    // The static WebService method name and SOAP action are set before the task is
                    // created, because the task's background call passes only the context and
                    // parameter list.
                    WebService.setMethodName("getAppVersion");
                    WebService.setSOAPAction("http://www.parcelhub.example/appapi/getAppVersion");
                    GetAPPVersion task = new GetAPPVersion(ActivitySplash.this);
                    task.execute();

                } else {
                    // When unknown sources are disabled, an online device still runs the version
                    // check with no follow-up, but the splash moves to MainActivity at once and
                    // asks the user to enable the setting.
                    if (!isNonPlayAppAllowed) {
                        if (AppSettings.isOnline(ActivitySplash.this)) {
                            myvalues = new ArrayList<>();
                            if (myvalues.size() > 0) {
                                new LoggerCustom(ACTIVITY_ID, TAG_ACTIVITY + ACTION_NAME, LoggerConstants.ACTION_ASYNC_TASK, "getAppVersion&& http://www.parcelhub.example/appapi/getAppVersion",
                                        LoggerConstants.parseValues(myvalues), Long.toString(System.currentTimeMillis()), ActivitySplash.this);
                            } else {
                                new LoggerCustom(ACTIVITY_ID, TAG_ACTIVITY + ACTION_NAME, LoggerConstants.ACTION_ASYNC_TASK, "getAppVersion&& http://www.parcelhub.example/appapi/getAppVersion",
                                        Long.toString(System.currentTimeMillis()), ActivitySplash.this);
                            }
                            WebService.setMethodName("getAppVersion");
                            WebService.setSOAPAction("http://www.parcelhub.example/appapi/getAppVersion");
                            GetAPPVersionJK tk = new GetAPPVersionJK(ActivitySplash.this);
                            tk.execute();
                        }
                        Intent i = new Intent(ActivitySplash.this, MainActivity.class);
                        // finish() marks the splash for closing so Back from MainActivity does not
                        // return here; the startActivity call that follows still launches
                        // normally.
                        finish();
                        startActivity(i);
                        Toast.makeText(ActivitySplash.this, "Kindly check the unknown sources from the Settings", Toast.LENGTH_LONG).show();

                    } else {
                        // Unknown sources are enabled but the device is offline, so no web call is
                        // made and the app goes straight to MainActivity without the warning
                        // toast.
                        if (isNonPlayAppAllowed && !AppSettings.isOnline(getApplicationContext())) {
                            Intent i = new Intent(ActivitySplash.this, MainActivity.class);
                            finish();
                            startActivity(i);
                        }
                    }
                }

            }
        }, splashInterval);

    }

    /**
     * Builds the dialog for showDialog(progress_bar_type): a horizontal bar from 0 to 100 that
     * InstallAPK fills with download percentages. Any other id returns null, so no dialog is
     * created for it.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case progress_bar_type: // we set this to 0
                pDialog = new ProgressDialog(this);
                pDialog.setMessage("Downloading latest version. Please wait...");
                pDialog.setIndeterminate(false);
                // The maximum of 100 matches the percentage computed in InstallAPK.doInBackground.
                // For example, a progress value of 37 fills 37 percent of the bar.
                pDialog.setMax(100);
                pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                pDialog.setCancelable(true);
                pDialog.show();
                return pDialog;
            default:
                return null;

        }

    }

    /**
     * Request code 1 is the security settings screen opened by the Settings button in
     * GetDownloadPermission. The unknown-sources setting is read again here because the user may
     * have changed it before returning.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == 1) {
            boolean isAllowed = false;
            // Picks the settings table by API level: below 3 it reads System, from 3 to 16 it
            // reads Secure, and from 17 up it reads Global. For example, SDK 16 reads Secure and
            // SDK 17 reads Global. The default of 0 makes a missing value count as disabled.
            if (android.os.Build.VERSION.SDK_INT < 3) {
                if (Settings.System.getInt(getContentResolver(),
                        Settings.System.INSTALL_NON_MARKET_APPS, 0) == 1) {
                    isAllowed = true;
                } else
                    isAllowed = false;
            } else if (android.os.Build.VERSION.SDK_INT < 17) {
                if (Settings.Secure.getInt(getContentResolver(),
                        Settings.Secure.INSTALL_NON_MARKET_APPS, 0) == 1) {
                    isAllowed = true;
                } else
                    isAllowed = false;
            } else {
                if (Settings.Global.getInt(getContentResolver(),
                        Settings.Global.INSTALL_NON_MARKET_APPS, 0) == 1) {
                    isAllowed = true;
                } else
                    isAllowed = false;
            }
            if (isAllowed) {
                // The flag holds the string that GetDownloadPermission stored from the server's
                // answer. Only the exact text "true" starts the download; any other value sends
                // device information instead.
                if (AppSettings.isAppDownloadFlag().equals("true")) {
                    ProgressDialog progress = new ProgressDialog(this);
                    InstallAPK downloadAndInstall = new InstallAPK();
                    progress.setCancelable(false);
                    progress.setMessage("Downloading latest version. Please wait...");
                    downloadAndInstall.setContext(ActivitySplash.this, progress);
                    // Only the first argument, the APK URL from AppSettings, is used by
                    // InstallAPK.doInBackground.
                    downloadAndInstall.execute(AppSettings.getAPKURL());
                } else {
                    updateDeviceInfo();
                }
            } else {
                // Unknown sources are still disabled after returning from settings, so the flow
                // skips the download and reports device information, which then opens
                // MainActivity.
                updateDeviceInfo();
            }
        } else if (requestCode == 2) {
            // Request code 2 skips every check and goes straight to the device report.
            updateDeviceInfo();
        }
    }

    /**
     * Works out the unknown-sources state with the same API-level rule as onActivityResult, then
     * replaces myvalues with 14 key/value pairs describing the user, app and device. It sets the
     * updateDeviceInformation target and starts UpdateDeviceInformation, whose onPostExecute opens
     * MainActivity.
     */
    private void updateDeviceInfo() {

        boolean isAllowed = false;
        if (android.os.Build.VERSION.SDK_INT < 3) {
            if (Settings.System.getInt(getContentResolver(),
                    Settings.System.INSTALL_NON_MARKET_APPS, 0) == 1) {
                isAllowed = true;
            } else
                isAllowed = false;
        } else if (android.os.Build.VERSION.SDK_INT < 17) {
            if (Settings.Secure.getInt(getContentResolver(),
                    Settings.Secure.INSTALL_NON_MARKET_APPS, 0) == 1) {
                isAllowed = true;
            } else
                isAllowed = false;
        } else {
            if (Settings.Global.getInt(getContentResolver(),
                    Settings.Global.INSTALL_NON_MARKET_APPS, 0) == 1) {
                isAllowed = true;
            } else
                isAllowed = false;
        }
        // A new list replaces whatever an earlier task left in myvalues, so only the pairs added
        // below are sent.
        myvalues = new ArrayList<>();
        // Called before the AppSettings getters below, as this class also does before other reads
        // of stored user data.
        AppSettings.getUserInformation(getApplicationContext());
        MyWebServiceValues mDealerNo = new MyWebServiceValues();
        mDealerNo.WEBSERVICE_KEY = "dealerno";
        mDealerNo.WEBSERVICE_VALUE = AppSettings.getUsername();
        myvalues.add(mDealerNo);

        MyWebServiceValues mDeviceSecurityStatus = new MyWebServiceValues();
        mDeviceSecurityStatus.WEBSERVICE_KEY = "DeviceSecurityStatus";
        // String.valueOf turns the flag into the text "true" or "false".
        mDeviceSecurityStatus.WEBSERVICE_VALUE = String.valueOf(isAllowed);
        myvalues.add(mDeviceSecurityStatus);

        MyWebServiceValues mAppVersion = new MyWebServiceValues();
        mAppVersion.WEBSERVICE_KEY = "AppVersion";
        mAppVersion.WEBSERVICE_VALUE = String.valueOf(AppSettings.getAppVersion());
        myvalues.add(mAppVersion);

        MyWebServiceValues mOSVersion = new MyWebServiceValues();
        mOSVersion.WEBSERVICE_KEY = "OSVersion";
        // On Android this system property gives the Linux kernel version string, not the Android
        // release number.
        mOSVersion.WEBSERVICE_VALUE = System.getProperty("os.version");
        myvalues.add(mOSVersion);

        MyWebServiceValues mDevice = new MyWebServiceValues();
        mDevice.WEBSERVICE_KEY = "Device";
        mDevice.WEBSERVICE_VALUE = Build.DEVICE;
        myvalues.add(mDevice);

        MyWebServiceValues mModel = new MyWebServiceValues();
        mModel.WEBSERVICE_KEY = "Model";
        mModel.WEBSERVICE_VALUE = Build.MODEL;
        myvalues.add(mModel);

        MyWebServiceValues mProduct = new MyWebServiceValues();
        mProduct.WEBSERVICE_KEY = "Product";
        mProduct.WEBSERVICE_VALUE = Build.PRODUCT;
        myvalues.add(mProduct);

        MyWebServiceValues mBrand = new MyWebServiceValues();
        mBrand.WEBSERVICE_KEY = "Brand";
        mBrand.WEBSERVICE_VALUE = Build.BRAND;
        myvalues.add(mBrand);

        MyWebServiceValues mDisplay = new MyWebServiceValues();
        mDisplay.WEBSERVICE_KEY = "Display";
        mDisplay.WEBSERVICE_VALUE = Build.DISPLAY;
        myvalues.add(mDisplay);

        MyWebServiceValues mHardware = new MyWebServiceValues();
        mHardware.WEBSERVICE_KEY = "Hardware";
        mHardware.WEBSERVICE_VALUE = Build.HARDWARE;
        myvalues.add(mHardware);

        MyWebServiceValues mDeviceID = new MyWebServiceValues();
        mDeviceID.WEBSERVICE_KEY = "DeviceID";
        // Build.ID is the build label of the installed firmware, sent here under the key DeviceID.
        mDeviceID.WEBSERVICE_VALUE = Build.ID;
        myvalues.add(mDeviceID);

        MyWebServiceValues mManufacture = new MyWebServiceValues();
        mManufacture.WEBSERVICE_KEY = "Manufacture";
        mManufacture.WEBSERVICE_VALUE = Build.MANUFACTURER;
        myvalues.add(mManufacture);

        MyWebServiceValues mSerialNo = new MyWebServiceValues();
        mSerialNo.WEBSERVICE_KEY = "SerialNo";
        mSerialNo.WEBSERVICE_VALUE = Build.SERIAL;
        myvalues.add(mSerialNo);

        MyWebServiceValues mDeviceUser = new MyWebServiceValues();
        mDeviceUser.WEBSERVICE_KEY = "DeviceUser";
        mDeviceUser.WEBSERVICE_VALUE = Build.USER;
        myvalues.add(mDeviceUser);
        // The target is set right before the task starts, since GetAPPVersion or
        // GetDownloadPermission may have changed the static WebService method earlier.
        WebService.setMethodName("updateDeviceInformation");
        WebService.setSOAPAction("http://www.parcelhub.example/appapi/updateDeviceInformation");
        UpdateDeviceInformation task = new UpdateDeviceInformation(ActivitySplash.this);
        task.execute();
    }

    /**
     * Asks the launcher through the legacy INSTALL_SHORTCUT broadcast to add a home-screen icon
     * that reopens this splash activity. The stored flag is then set so onCreate does not request
     * the shortcut again.
     */
    private void ShortcutIcon() {

        Intent shortcutIntent = new Intent(getApplicationContext(), ActivitySplash.class);
        // NEW_TASK is set because the launcher starts the shortcut from outside any task of this
        // app, and CLEAR_TOP drops activities above an existing instance of the splash.
        shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        shortcutIntent.setAction(Intent.ACTION_MAIN);

        final Intent addIntent = new Intent();
        // The duplicate extra set to false asks the launcher not to add a second icon if one
        // already exists.
        addIntent.putExtra("duplicate", false);
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, "PARCELHUB");
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(getApplicationContext(), R.mipmap.ic_launcher));
        addIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
        getApplicationContext().sendBroadcast(addIntent);
        AppSettings.setAppShortcut(ActivitySplash.this, true);
    }

    /**
     * Sends the UNINSTALL_SHORTCUT broadcast with the same name and ACTION_MAIN target as
     * ShortcutIcon, so the launcher can match the icon it added. It then records the one-time
     * removal and clears the shortcut flag.
     */
    private void removeShortcut() {

        Intent shortcutIntent = new Intent(getApplicationContext(), ActivitySplash.class);
        shortcutIntent.setAction(Intent.ACTION_MAIN);

        Intent addIntent = new Intent();
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, "PARCELHUB");

        addIntent.setAction("com.android.launcher.action.UNINSTALL_SHORTCUT");
        getApplicationContext().sendBroadcast(addIntent);
        AppSettings.setOneTimeRemoval(ActivitySplash.this);
        AppSettings.setAppShortcut(ActivitySplash.this, false);
    }

    /**
     * Returns true only when the file parses as a package with the same package name as this app
     * and its set of signatures equals the installed app's set. A missing archive, null or empty
     * signatures, or any exception returns false.
     */
    private boolean isSignedLikeThisApp(File apk) {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || !getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (installed.signatures == null || installed.signatures.length == 0) {
                return false;
            }
            // The arrays are compared as sets, so order does not matter and Signature equality
            // compares the certificate bytes. For example, an archive signed with {A} matches an
            // installed {A}, while {B} or {A, B} does not.
            return new HashSet<Signature>(Arrays.asList(archive.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
        } catch (Exception e) {
            Log.e("UpdateAPP", "Exception " + e);
            return false;
        }
    }

    /**
     * Downloads the APK at the given URL to a fixed file in external storage and reports progress
     * through pDialog. It then installs only a file that passes isSignedLikeThisApp; a file that
     * fails is deleted and the normal device-report path runs instead.
     */
    public class InstallAPK extends AsyncTask<String, String, String> {
        private Context context;
        ProgressDialog progressDialog;
        int status = 0;

        /**
         * Stores a context and dialog for the task; callers pass them before execute.
         */
        public void setContext(Context context, ProgressDialog progress) {
            this.context = context;
            this.progressDialog = progress;
        }

        @Override
        public void onPreExecute() {
            // showDialog(progress_bar_type) triggers onCreateDialog, which creates pDialog; this
            // must happen before doInBackground publishes progress, or onProgressUpdate would have
            // no dialog to update.
            super.onPreExecute();
            // Shows Progress Bar Dialog and then call doInBackground method
            showDialog(progress_bar_type);
        }

        //Downloading file in background thread
        @Override
        protected String doInBackground(String... f_url) {
            // Streams the file in 1024-byte chunks through an 8192-byte buffered stream, writing
            // each chunk as it arrives. Any exception is only logged, so onPostExecute runs even
            // after a failed or partial download.
            int count;
            try {
                // Only the first argument is read.
                URL url = new URL(f_url[0]);
                URLConnection conection = url.openConnection();
                conection.connect();
                // this will be useful so that you can show a typical 0-100% progress bar
                int lenghtOfFile = conection.getContentLength();

                // download the file
                InputStream input = new BufferedInputStream(conection.getInputStream(), 8192);

                // Output stream to write file
                OutputStream output = new FileOutputStream(Environment.getExternalStorageDirectory().toString() + "/parcelhub.apk");

                byte data[] = new byte[1024];

                long total = 0;

                while ((count = input.read(data)) != -1) {
                    total += count;
                    // publishing the progress....
                    // After this onProgressUpdate will be called
                    if (lenghtOfFile > 0) {
                        // total is a long, so total * 100 cannot overflow before the division. For
                        // example, 512000 of 1024000 bytes gives 51200000 / 1024000 = 50. When the
                        // server sends no length, getContentLength returns -1 and no progress is
                        // published.
                        publishProgress("" + (int) ((total * 100) / lenghtOfFile));
                    }

                    // writing data to file
                    output.write(data, 0, count);
                }

                // flushing output
                output.flush();

                // closing streams
                output.close();
                // Streams are closed only on the success path; after an exception the method goes
                // straight to the log call.
                input.close();

            } catch (Exception e) {
                Log.e("UpdateAPP", "Exception " + e);
            }
            // The result is unused; onPostExecute takes its outcome from the file on disk.
            return null;
        }

        /**
         * Updating progress bar
         */
        @Override
        protected void onProgressUpdate(String... progress) {
            // setting progress percentage
            pDialog.setProgress(Integer.parseInt(progress[0]));
        }

        /**
         * After completing background task Dismiss the progress dialog after the file was downloaded
         **/
        @Override
        public void onPostExecute(String unused) {
            // dismiss the dialog after the file was downloaded
            dismissDialog(progress_bar_type);

            // Initiate the installation process
            File file = new File(Environment.getExternalStorageDirectory().toString() + "/parcelhub.apk");
            // A file that fails to parse, belongs to another package or carries different
            // signatures is never offered for install. It is deleted, and the flow continues as if
            // no update were taken.
            if (!isSignedLikeThisApp(file)) {
                Log.e("UpdateAPP", "Downloaded package does not match the installed app signature");
                file.delete();
                updateDeviceInfo();
                return;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // A file URI with the APK MIME type opens the system package installer. NEW_TASK lets
            // it start as a separate task.
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            startActivity(intent);
        }
    }

    /**
     * AsyncTask for calling the getAppVersion WebService
     */
    private class GetAPPVersion extends AsyncTask<String, Void, String> {

        /**
         * Progress dialog tied to the context passed in; it is shown in onPreExecute and dismissed
         * in onPostExecute.
         */
        private ProgressDialog dialog;

        /**
         * A simple constructor which sets the context of the calling Activity in the dialog
         *
         * @param context The activity context
         */
        public GetAPPVersion(Context context) {
            dialog = new ProgressDialog(context);
        }


        /**
         * Calls getAppVersion with the shared myvalues list, which onCreate left empty, and logs
         * before and after the call. The server's answer stays inside WebService rather than being
         * returned.
         */
        @Override
        protected String doInBackground(String... params) {

            ACTION_NAME = "GETAPPVERSION DO IN BACKGROUND";
            if (myvalues.size() > 0) {
                new LoggerCustom(ACTIVITY_ID, TAG_ACTIVITY + ACTION_NAME, LoggerConstants.ACTION_ASYNC_TASK, "getAppVersion&& http://www.parcelhub.example/appapi/getAppVersion",
                        LoggerConstants.parseValues(myvalues), Long.toString(System.currentTimeMillis()), ActivitySplash.this);
            } else {
                new LoggerCustom(ACTIVITY_ID, TAG_ACTIVITY + ACTION_NAME, LoggerConstants.ACTION_ASYNC_TASK, "getAppVersion&& http://www.parcelhub.example/appapi/getAppVersion",
                        Long.toString(System.currentTimeMillis()), ActivitySplash.this);
            }

            WebService.processServiceSingleValue(getApplicationContext(), myvalues);

            if (myvalues.size() > 0) {
                new LoggerCustom(ACTIVITY_ID, TAG_ACTIVITY + ACTION_NAME, LoggerConstants.ACTION_ASYNC_TASK, "getAppVersion&& http://www.parcelhub.example/appapi/getAppVersion",
                        LoggerConstants.parseValues(myvalues), Long.toString(System.currentTimeMillis()), ActivitySplash.this);
            } else {
                new LoggerCustom(ACTIVITY_ID, TAG_ACTIVITY + ACTION_NAME, LoggerConstants.ACTION_ASYNC_TASK, "getAppVersion&& http://www.parcelhub.example/appapi/getAppVersion",
                        Long.toString(System.currentTimeMillis()), ActivitySplash.this);
            }

            return null;
        }

        /**
         * Checks whether downloading the update is allowed, or else sends the device information
         */
        @Override
        protected void onPostExecute(String result) {

            // Dismissed before the next task starts so two progress dialogs are not stacked.
            if (dialog.isShowing()) {
                dialog.dismiss();
            }

            // If AppSettings reports the app as not yet updated, it builds a single dealerNo pair
            // and asks the server through checkAppDownloadAllowed; otherwise it goes straight to
            // the device report.
            if (!AppSettings.isAppUpdated(getApplicationContext())) {
                myvalues = new ArrayList<>();
                AppSettings.getUserInformation(getApplicationContext());
                MyWebServiceValues mdealerNo = new MyWebServiceValues();
                mdealerNo.WEBSERVICE_KEY = "dealerNo";
                mdealerNo.WEBSERVICE_VALUE = AppSettings.getUsername();
                myvalues.add(mdealerNo);
                // The target is switched to checkAppDownloadAllowed before GetDownloadPermission
                // runs, and its background call uses the myvalues list built just above.
                WebService.setMethodName("checkAppDownloadAllowed");
                WebService.setSOAPAction("http://www.parcelhub.example/appapi/checkAppDownloadAllowed");
                ACTION_NAME = "GET APP VERSION POST EXECUTE";
                if (myvalues.size() > 0) {
                    new LoggerCustom(ACTIVITY_ID, TAG_ACTIVITY + ACTION_NAME, LoggerConstants.ACTION_ASYNC_TASK, "getAppVersion&& http://www.parcelhub.example/appapi/getAppVersion",
                            LoggerConstants.parseValues(myvalues), Long.toString(System.currentTimeMillis()), ActivitySplash.this);
                } else {
                    new LoggerCustom(ACTIVITY_ID, TAG_ACTIVITY + ACTION_NAME, LoggerConstants.ACTION_ASYNC_TASK, "getAppVersion&& http://www.parcelhub.example/appapi/getAppVersion",
                            Long.toString(System.currentTimeMillis()), ActivitySplash.this);
                }

                GetDownloadPermission task = new GetDownloadPermission(ActivitySplash.this);
                task.execute();
            } else {
                updateDeviceInfo();
            }
        }

        /**
         * Before making the webservice call, some UI on the Dialog is initialized
         */
        @Override
        protected void onPreExecute() {

            // Runs on the UI thread before doInBackground, so the dialog is visible while the call
            // runs.
            dialog.setMessage("Connecting to server, please wait.");
            dialog.setMessage("Checking App Version, please wait.");
            dialog.show();
        }

        /**
         * Nothing to be done on the progress update
         */
        @Override
        protected void onProgressUpdate(Void... values) {

        }
    }

    /**
     * AsyncTask for calling the getAppVersion WebService without further action
     */
    private class GetAPPVersionJK extends AsyncTask<String, Void, String> {

        /**
         * Dialog bound to the splash activity, which is finished right after this task starts in
         * the unknown-sources-disabled path.
         */
        private ProgressDialog dialog;

        /**
         * A simple constructor which sets the context of the calling Activity in the dialog
         *
         * @param context The activity context
         */
        public GetAPPVersionJK(Context context) {
            dialog = new ProgressDialog(context);
        }


        /**
         * Makes the same getAppVersion call and logging as GetAPPVersion, but its onPostExecute
         * starts nothing else.
         */
        @Override
        protected String doInBackground(String... params) {

            ACTION_NAME = "GETAPPVERSION DO IN BACKGROUND";
            if (myvalues.size() > 0) {
                new LoggerCustom(ACTIVITY_ID, TAG_ACTIVITY + ACTION_NAME, LoggerConstants.ACTION_ASYNC_TASK, "getAppVersion&& http://www.parcelhub.example/appapi/getAppVersion",
                        LoggerConstants.parseValues(myvalues), Long.toString(System.currentTimeMillis()), ActivitySplash.this);
            } else {
                new LoggerCustom(ACTIVITY_ID, TAG_ACTIVITY + ACTION_NAME, LoggerConstants.ACTION_ASYNC_TASK, "getAppVersion&& http://www.parcelhub.example/appapi/getAppVersion",
                        Long.toString(System.currentTimeMillis()), ActivitySplash.this);
            }

            WebService.processServiceSingleValue(getApplicationContext(), myvalues);

            if (myvalues.size() > 0) {
                new LoggerCustom(ACTIVITY_ID, TAG_ACTIVITY + ACTION_NAME, LoggerConstants.ACTION_ASYNC_TASK, "getAppVersion&& http://www.parcelhub.example/appapi/getAppVersion",
                        LoggerConstants.parseValues(myvalues), Long.toString(System.currentTimeMillis()), ActivitySplash.this);
            } else {
                new LoggerCustom(ACTIVITY_ID, TAG_ACTIVITY + ACTION_NAME, LoggerConstants.ACTION_ASYNC_TASK, "getAppVersion&& http://www.parcelhub.example/appapi/getAppVersion",
                        Long.toString(System.currentTimeMillis()), ActivitySplash.this);
            }
            return null;
        }

        /**
         * Dismisses the progress dialog
         */
        @Override
        protected void onPostExecute(String result) {
            if (!AppSettings.isAppUpdated(getApplicationContext())) {
            }
            // The IllegalArgumentException is caught because dismiss can throw it when the
            // dialog's window is no longer attached, as happens after onCreate has already
            // finished the splash and moved to MainActivity.
            if (dialog != null) {
                if (dialog.isShowing())
                    try {
                        dialog.dismiss();
                    } catch (IllegalArgumentException e) {

                    }
            }
        }

        /**
         * Before making the webservice call, some UI on the Dialog is initialized
         */
        @Override
        protected void onPreExecute() {
            // Shows the dialog on the UI thread before the background call.
            dialog.setMessage("Checking App Version, please wait.");
            dialog.show();
        }

        /**
         * Nothing to be done on the progress update
         */
        @Override
        protected void onProgressUpdate(Void... values) {

        }
    }

    /**
     * AsyncTask checking whether downloading the app update is allowed
     */
    private class GetDownloadPermission extends AsyncTask<String, Void, String> {

        /**
         * Progress dialog created from the given context and dismissed in onPostExecute if it is
         * still showing.
         */
        private ProgressDialog dialog;

        /**
         * A simple constructor which sets the context of the calling Activity in the dialog
         *
         * @param context The activity context
         */
        public GetDownloadPermission(Context context) {
            dialog = new ProgressDialog(context);
        }


        @Override
        protected String doInBackground(String... params) {

            // Sends the dealerNo list built in GetAPPVersion.onPostExecute to the
            // checkAppDownloadAllowed target set there, then logs the call.
            WebService.processServiceSingleValue(getApplicationContext(), myvalues);
            ACTION_NAME = "GET DOWNLOAD PERMISSION DO IN BACKGROUND";
            if (myvalues.size() > 0) {
                new LoggerCustom(ACTIVITY_ID, TAG_ACTIVITY + ACTION_NAME, LoggerConstants.ACTION_ASYNC_TASK, "getAppVersion&& http://www.parcelhub.example/appapi/getAppVersion",
                        LoggerConstants.parseValues(myvalues), Long.toString(System.currentTimeMillis()), ActivitySplash.this);
            } else {
                new LoggerCustom(ACTIVITY_ID, TAG_ACTIVITY + ACTION_NAME, LoggerConstants.ACTION_ASYNC_TASK, "getAppVersion&& http://www.parcelhub.example/appapi/getAppVersion",
                        Long.toString(System.currentTimeMillis()), ActivitySplash.this);
            }
            return null;
        }

        /**
         * Starts the update download or sends the device information, depending on the result
         */
        @Override
        protected void onPostExecute(String result) {

            // Dismissed first so any alert or download dialog shown next is not covered.
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            // The raw server result is stored as the download flag; onActivityResult and the
            // branch below later compare it with "true".
            AppSettings.setisAppDownloadFlag(getApplicationContext(), WebService.getResult());
            // Only an exact "true" answer can lead to a download; any other result, including an
            // error text, sends device information.
            if (WebService.getResult().equals("true")) {
                // With the stored app version at or above this threshold, enabled unknown sources
                // start the download at once and disabled ones fall back to the device report.
                // Below it, disabled unknown sources bring up the settings prompt instead.
                if (AppSettings.getAppVersion() >= 3.14) {
                    boolean isAllowed = false;
                    if (android.os.Build.VERSION.SDK_INT < 3) {
                        if (Settings.System.getInt(getContentResolver(),
                                Settings.System.INSTALL_NON_MARKET_APPS, 0) == 1) {
                            isAllowed = true;
                        } else
                            isAllowed = false;
                    } else if (android.os.Build.VERSION.SDK_INT < 17) {
                        if (Settings.Secure.getInt(getContentResolver(),
                                Settings.Secure.INSTALL_NON_MARKET_APPS, 0) == 1) {
                            isAllowed = true;
                        } else
                            isAllowed = false;
                    } else {
                        if (Settings.Global.getInt(getContentResolver(),
                                Settings.Global.INSTALL_NON_MARKET_APPS, 0) == 1) {
                            isAllowed = true;
                        } else
                            isAllowed = false;
                    }
                    if (isAllowed) {
                        ProgressDialog progress = new ProgressDialog(ActivitySplash.this);
                        InstallAPK downloadAndInstall = new InstallAPK();
                        progress.setCancelable(false);
                        progress.setMessage("Downloading latest version. Please wait...");
                        downloadAndInstall.setContext(ActivitySplash.this, progress);
                        downloadAndInstall.execute(AppSettings.getAPKURL());
                    } else {
                        updateDeviceInfo();
                    }
                } else {
                    boolean isAllowed = false;
                    if (android.os.Build.VERSION.SDK_INT < 3) {
                        if (Settings.System.getInt(getContentResolver(),
                                Settings.System.INSTALL_NON_MARKET_APPS, 0) == 1) {
                            isAllowed = true;
                        } else
                            isAllowed = false;
                    } else if (android.os.Build.VERSION.SDK_INT < 17) {
                        if (Settings.Secure.getInt(getContentResolver(),
                                Settings.Secure.INSTALL_NON_MARKET_APPS, 0) == 1) {
                            isAllowed = true;
                        } else
                            isAllowed = false;
                    } else {
                        if (Settings.Global.getInt(getContentResolver(),
                                Settings.Global.INSTALL_NON_MARKET_APPS, 0) == 1) {
                            isAllowed = true;
                        } else
                            isAllowed = false;
                    }

                    if (isAllowed) {
                        AppSettings.getUserInformation(getApplicationContext());
                        // The stored flag was just set from this same result, so here it reads
                        // "true" and the download starts.
                        if (AppSettings.isAppDownloadFlag().equals("true")) {
                            ProgressDialog progress = new ProgressDialog(ActivitySplash.this);
                            InstallAPK downloadAndInstall = new InstallAPK();
                            progress.setCancelable(false);
                            progress.setMessage("Downloading latest version. Please wait...");
                            downloadAndInstall.setContext(ActivitySplash.this, progress);
                            downloadAndInstall.execute(AppSettings.getAPKURL());
                        } else {
                            updateDeviceInfo();
                        }
                    } else {
                        // Offers two ways out: Later opens MainActivity without finishing the
                        // splash, and Settings opens the security screen with request code 1. When
                        // the user returns from that screen, onActivityResult reads the setting
                        // again and resumes the flow.
                        AlertDialog.Builder mBuilder = new AlertDialog.Builder(ActivitySplash.this);
                        mBuilder.setTitle("App Update Blocked");
                        mBuilder.setMessage("For security, your device is set to block installation of apps obtained from unknown sources.\n\nCheck Unknown sources in Security.");
                        mBuilder.setPositiveButton("Later", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(ActivitySplash.this, MainActivity.class);
                                startActivity(intent);
                            }
                        });
                        mBuilder.setNegativeButton("Settings", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intentSettings = new Intent();
                                intentSettings.setAction(android.provider.Settings.ACTION_SECURITY_SETTINGS);
                                // Request code 1 is what onActivityResult checks to re-read the
                                // setting and choose between download and device report.
                                startActivityForResult(intentSettings, 1);
                            }
                        });
                        mBuilder.show();
                    }
                }
            } else {
                Log.d("Update Device info ", "Called");
                updateDeviceInfo();
            }
        }

        /**
         * Before making the webservice call, some UI on the Dialog is initialized
         */
        @Override
        protected void onPreExecute() {
            dialog.setMessage("Connecting to server, please wait.");
            dialog.setMessage("Checking App Version, please wait.");
            dialog.show();
        }

        /**
         * Nothing to be done on the progress update
         */
        @Override
        protected void onProgressUpdate(Void... values) {

        }
    }


    /**
     * AsyncTask for sending the device information to the server
     */
    private class UpdateDeviceInformation extends AsyncTask<String, Void, String> {

        /**
         * Progress dialog for the device report; dismissed in onPostExecute before the error alert
         * or MainActivity appears.
         */
        private ProgressDialog dialog;

        /**
         * A simple constructor which sets the context of the calling Activity in the dialog
         *
         * @param context The activity context
         */
        public UpdateDeviceInformation(Context context) {
            dialog = new ProgressDialog(context);
        }


        /**
         * Sends the 14 pairs that updateDeviceInfo placed in myvalues, then logs the call; success
         * or failure is read from WebService in onPostExecute.
         */
        @Override
        protected String doInBackground(String... params) {

            WebService.processServiceSingleValue(getApplicationContext(), myvalues);
            ACTION_NAME = "UPDATEDEVICEINFO DO IN BACKGROUND";
            if (myvalues.size() > 0) {
                new LoggerCustom(ACTIVITY_ID, TAG_ACTIVITY + ACTION_NAME, LoggerConstants.ACTION_ASYNC_TASK, "getAppVersion&& http://www.parcelhub.example/appapi/getAppVersion",
                        LoggerConstants.parseValues(myvalues), Long.toString(System.currentTimeMillis()), ActivitySplash.this);
            } else {
                new LoggerCustom(ACTIVITY_ID, TAG_ACTIVITY + ACTION_NAME, LoggerConstants.ACTION_ASYNC_TASK, "getAppVersion&& http://www.parcelhub.example/appapi/getAppVersion",
                        Long.toString(System.currentTimeMillis()), ActivitySplash.this);
            }
            return null;
        }

        /**
         * Shows the error, if any, and opens the main screen
         */
        @Override
        protected void onPostExecute(String result) {

            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            // On error the server's result text is shown as the alert message, and pressing OK
            // opens MainActivity without finishing the splash. On success MainActivity opens and
            // the splash is finished.
            if (WebService.getError()) {
                AlertDialog.Builder mBuilde = new AlertDialog.Builder(ActivitySplash.this);
                mBuilde.setTitle(R.string.ErrorMessageTitle);
                mBuilde.setMessage(WebService.getResult());
                mBuilde.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.cancel();
                        Intent intent = new Intent(ActivitySplash.this, MainActivity.class);
                        startActivity(intent);
                    }
                });
                mBuilde.show();
            } else {
                Intent intent = new Intent(ActivitySplash.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        }

        /**
         * Before making the webservice call, some UI on the Dialog is initialized
         */
        @Override
        protected void onPreExecute() {
            // Shows the dialog on the UI thread before the device report is sent.
            dialog.setMessage("Connecting to server, please wait.");
            dialog.setMessage("Checking App Version, please wait.");
            dialog.show();
        }

        /**
         * Nothing to be done on the progress update
         */
        @Override
        protected void onProgressUpdate(Void... values) {

        }
    }

}
