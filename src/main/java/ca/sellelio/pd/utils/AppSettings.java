/*
 * Keeps app-wide settings and session state in static fields and persists them to Android
 * SharedPreferences files. "UserInfo" holds the logged-in user, version, shortcut and parcel-count
 * values, and "ParcelDetails" holds the parcel shown for pickup. Numbered "DeliveryInfo" files
 * hold the pickup queue, and a separate named file holds the measure unit. getUserInformation and
 * getParcelDetails copy stored values into the static fields, and the plain getters only return
 * those fields, so a getter gives its initial default until the matching loader has run. Setters
 * write through to preferences with synchronous commit calls, and most operations also build a new
 * LoggerCustom with a description and the current time in milliseconds.
 */
package ca.sellelio.pd.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

/**
 * Every member is static, so all callers in the process share one copy of the loaded values.
 */
public class AppSettings {

	private static final String APPAPK = "app-release.apk";
	private static final String APPNAMESPACE = "http://www.parcel-depot.example/appapi/";
	private static final String APPURL = "https://www.parcel-depot.example/appapi/smartPhoneAPI.asmx";
	private static final String APPURLCRASH = "https://www.parcel-depot.example/APPAPI2/smartPhoneAPI.asmx";
    private static final String APPSUPPORT = "http://www.parcel-depot.example/en/app-support";

    public static boolean isNetWorking = false;

    /**
     * ACTIVITY_ID and TAG_ACTIVITY are passed as the first two arguments of every LoggerCustom
     * built in this class.
     */
    public static int  ACTIVITY_ID =  -2;
    public static String TAG_ACTIVITY = "APPSETTINGS.java";


	/**
	 * isAppUpdated compares the stored installed version against this built-in value.
	 */
	private final static double APPVERSION = 3.21;



	/**
	 * Built once at class initialisation from APPAPK, and, being public and non-final, it can be
	 * reassigned by any caller.
	 */
	public static String APPAPKURL = "https://www.parcel-depot.example/APPAPI/" + APPAPK;

	
	private static List<String> breakPoints;


    /**
     * These starting values ("0" or "") last only until getUserInformation runs, which replaces
     * each with the stored string or "" when the key is absent.
     */
    private static String userID = "0";
    private static String dealerID = "0";
    private static String emp_no = "0";
    private static String homePhone = "0";
    private static String mobile = "0";
    private static String username = ""; 
    private static String firstName = "";
    private static String surname = "";
    private static String displayTitle = "";
    private static String password = "";
    private static String role = "";
    private static String mobileNo="";
    private static String email = "";
    private static String dealername = "";
	private static String location_ID = "";
	private static String active = "";
	/**
	 * Set only by getUserInformation, from the stored float widened to double without the rounding
	 * that getAppCurrentVersion applies.
	 */
	private static double appCurrentVersion = 0.0;
    private static String appDownloadFlag = "";
	

	//Pickup Parcel
	private static String Parcel_IncomingDate = "";
	private static String Parcel_CourierID = "";
	private static String Parcel_CourierName = "";
	private static String Parcel_Parcels = "0";
	private static String Parcel_TrackingNumber = "";
	private static String Parcel_MemberNumber = "";
	private static String Parcel_MemberName = "";
	private static String Parcel_PickupDate = "";
	private static String Parcel_PickupPerson = "";
	private static String Parcel_Signature = "";
	private static String Parcel_Status = "";
	private static String MinimumSpeedToStartService = "";
	
	

	/**
	 * Writes the flag to "UserInfo" first and then to the in-memory field, so isAppDownloadFlag
	 * sees the new value at once, even before any reload.
	 */
	public static void setisAppDownloadFlag(Context context, String mappDownloadFlag)
    {
        context.getSharedPreferences("UserInfo",0).edit().putString("appdownloadflag", mappDownloadFlag).commit();

        appDownloadFlag = mappDownloadFlag;
    }
    public static String isAppDownloadFlag()
    {
        return appDownloadFlag;
    }


	public static String getAPKURL() {
		return APPAPKURL;
	}
	
	

	public static String getParcelStatus() {
		return Parcel_Status;
	}

	
	public static String getParcelIncomingDate() {
		return Parcel_IncomingDate;
	}
	
	public static String getParcelCourierID() {
		return Parcel_CourierID;
	}

	public static String getParcelCourierName() {
		return Parcel_CourierName;
	}

	public static String getParcelParcels() {
		return Parcel_Parcels;
	}

	public static String getParcelTrackingNumber() {
		return Parcel_TrackingNumber;
	}

	public static String getParcelMemberNumber() {
		return Parcel_MemberNumber;
	}

	public static String getParcelMemberName() {
		return Parcel_MemberName;
	}

	public static String getParcelPickupDate() {
		return Parcel_PickupDate;
	}

	public static String getParcelPickupPerson() {
		return Parcel_PickupPerson;
	}

	public static String getParcelSignature() {
		return Parcel_Signature;
	}

	

	public static String getAppNameSpace() {
		return APPNAMESPACE;
	}

	public static String getAPPSUPPORT() {
		return APPSUPPORT;
	}
	
	
	/**
	 * The version goes into "UserInfo" under "currentVersion", the same key that
	 * getAppCurrentVersion and getUserInformation read back.
	 */
	public static void setAppCurrentVersion(Context context, double appversion) {
		
		 SharedPreferences settings = context.getSharedPreferences("UserInfo",0);
		 SharedPreferences.Editor editor = settings.edit();
		 // Going through the decimal string makes the float the one closest to the printed value,
		 // e.g. 3.21 becomes "3.21" and then 3.21f.
		 editor.putFloat("currentVersion", Float.valueOf(String.valueOf(appversion)));
		 editor.commit();
        new LoggerCustom(ACTIVITY_ID,TAG_ACTIVITY,"FUNCTION","getAPPSUPPORT","currentVersion="+String.valueOf(appversion),String.valueOf(System.currentTimeMillis()),context);
	}
	


    /**
     * Stores the flag under "shortcut" in "UserInfo", where isShortcutCreated reads it back, with
     * false as the default when unset.
     */
    public static void setAppShortcut(Context context, boolean isShortcutCreated) {

        SharedPreferences settings = context.getSharedPreferences("UserInfo",0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("shortcut", isShortcutCreated);
        editor.commit();
        new LoggerCustom(ACTIVITY_ID,TAG_ACTIVITY,"FUNCTION","setshortcut","shortcut="+true,String.valueOf(System.currentTimeMillis()),context);


    }

    /**
     * Sets "removal" to true, and nothing in this class sets it back to false, so
     * isShortcutDeleted keeps returning true afterwards.
     */
    public static void setOneTimeRemoval(Context context) {

        SharedPreferences settings = context.getSharedPreferences("UserInfo",0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("removal", true);
        editor.commit();

    }


    /**
     * Returns 0 when no version has been stored, so isAppUpdated then reports true.
     */
    public static double getAppCurrentVersion(Context context)
    {

        SharedPreferences settings = context.getSharedPreferences("UserInfo",0);
        new LoggerCustom(ACTIVITY_ID,TAG_ACTIVITY,"FUNCTION","getAppCurrentVersion","currentVersion="+String.valueOf(roundDecimal(settings.getFloat("currentVersion", 0), 2)),String.valueOf(System.currentTimeMillis()),context);

        // A stored float such as 3.21f widens to about 3.2100000381, and rounding to two places
        // gives back 3.21, so the <= test in isAppUpdated compares clean values.
        return roundDecimal(settings.getFloat("currentVersion", 0), 2);
    }

    public static boolean isShortcutCreated(Context context)
    {
        SharedPreferences settings = context.getSharedPreferences("UserInfo",0);
        new LoggerCustom(ACTIVITY_ID,TAG_ACTIVITY,"FUNCTION","isShortcutcreated","isshortcutcreated="+String.valueOf(settings.getBoolean("shortcut",false)),String.valueOf(System.currentTimeMillis()),context);

        return settings.getBoolean("shortcut",false);

    }
    /**
     * Reads the "removal" flag written by setOneTimeRemoval, defaulting to false.
     */
    public static boolean isShortcutDeleted(Context context)
    {
        SharedPreferences settings = context.getSharedPreferences("UserInfo",0);
        new LoggerCustom(ACTIVITY_ID,TAG_ACTIVITY,"FUNCTION","isShortcutcreated","isshortcutcreated="+String.valueOf(settings.getBoolean("shortcut",false)),String.valueOf(System.currentTimeMillis()),context);

        return settings.getBoolean("removal",false);

    }

	public static double getAppVersion() {
		return APPVERSION;
	}

	public static String getAppURL() {
		return APPURL;
	}

	public static String getAppURLCrash() {
		return APPURLCRASH;
	}
	
	public static String getUserID() {
		return userID;
	}
	
	public static String getDealerID() {
		return dealerID;
	}
	
	public static String getEmpNo() {
		return emp_no;
	}
	
	public static String getUsername() {
		return username;
	}
	
	public static String getPassword() {
		return password;
	}
	
	
	public static String getFirstname() {
		return firstName;
	}
	
	public static String getLastname() {
		return surname;
	}

	public static String getHomePhone() {
		return homePhone;
	}

	public static String getMobile() {
		return mobile;
	}

	public static String getEmail() {
		return email;
	}

	public static String getDealerName() {
		return dealername;
	}
	
	
	public static String getLocationID() {
		return location_ID;
	}
	
	public static String getActive() {
		return active;
	}
	
	public static String getRole() {
		return role;
	}

	public static String getdisplayTitle() {
		return displayTitle;
	}

	



	/**
	 * Returns 0 when no unit has been stored, because getInt uses 0 as its default.
	 */
	public static int getMeasureUnit(Context context){
		return getInt(context,UNIT_STRING);
	}
	
	public static void setMeasureUnit(Context context,int limit){
		putInt(context,UNIT_STRING,limit);
	}

	
	/**
	 * Declared below its first use, which Java allows for static constants.
	 */
	private static final String UNIT_STRING = "MeasureUnit";

	/**
	 * The measure unit lives in this separate preferences file, apart from "UserInfo".
	 */
	private static final String PREF_NAME = "EyeOnTheRoad";
	

	private static int getInt(Context context, String tag) {
		SharedPreferences pref = context.getSharedPreferences(
				PREF_NAME, Context.MODE_PRIVATE);
		return pref.getInt(tag, 0);
	}

	/**
	 * Public, so any integer under any tag can be stored in the same file that the measure unit
	 * uses.
	 */
	public static void putInt(Context context, String tag, int value) {
		SharedPreferences pref = context.getSharedPreferences(
				PREF_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt(tag, value);
		editor.commit();
	}

	






	/**
	 * Returns true as soon as any network reported by the ConnectivityManager is in the CONNECTED
	 * state, and false when none is or when the service or its list is null.
	 */
	public static boolean isNetworkAvailable(Context context) {
		boolean isConnected = false;

		ConnectivityManager connec = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		if (connec != null) {

			NetworkInfo[] info = connec.getAllNetworkInfo();
			if (info != null) {
				for (int index = 0; index < info.length; index++) {
					if (info[index].getState() == NetworkInfo.State.CONNECTED) {
						isConnected = true;
						return isConnected;
					}
				}
			}
		}
		return isConnected;
	}



	//User Info

	public static void getUserInformation(Context context) {

		//Preferences
		SharedPreferences settings = context.getSharedPreferences("UserInfo", 0);

		// Each key defaults to "", so after Logout or on a fresh install these fields read ""
		// rather than their initial "0".
		userID = settings.getString("user_ID", "").toString();
		dealerID = settings.getString("dealerID", "").toString();
		emp_no = settings.getString("emp_no", "").toString();
		username = settings.getString("username", "").toString();
		password = settings.getString("password", "").toString();
		firstName = settings.getString("firstName", "").toString();
		surname = settings.getString("surname", "").toString();
		homePhone = settings.getString("homePhone", "").toString();
		mobile = settings.getString("mobile", "").toString();
		email = settings.getString("email", "").toString();
		dealername = settings.getString("dealername", "").toString();
		location_ID = settings.getString("location_ID", "").toString();
		active = settings.getString("active", "").toString();
		role = settings.getString("role", "").toString();
        // appDownloadFlag is reloaded here too, so a value set by setisAppDownloadFlag in an
        // earlier session is restored.
        appDownloadFlag = settings.getString("appdownloadflag", "");
		appCurrentVersion = settings.getFloat("currentVersion", 0);
        // The password is replaced by *** in this string, while every other loaded field is
        // included as read.
        String loggerData = "userId="+userID+"|userId="+userID+"|dealerId="+dealerID+"|emp_no="+emp_no+"|username="+username+"|password=***"+"|firstname="+firstName+"|surname="+surname+"|homephone="+homePhone+"|mobile="+mobile+"|email="+email+"|dealername="+dealername+"|location_id="+location_ID+"|active="+active+"|role="+role+"|appDownloadFlag="+appDownloadFlag+"|appCurrentVersion="+appCurrentVersion;
        new LoggerCustom(ACTIVITY_ID,TAG_ACTIVITY,"FUNCTION","getUserInformation",loggerData,String.valueOf(System.currentTimeMillis()),context);

	}
	
	
	/**
	 * Fields are cleared first and then refilled from "ParcelDetails", each defaulting to "" when
	 * its key is missing.
	 */
	public static void getParcelDetails(Context context) {
		
		Parcel_IncomingDate = "";
		Parcel_Parcels = "";
		Parcel_CourierName = "";
		Parcel_TrackingNumber = "";
		Parcel_MemberName = "";
		Parcel_MemberNumber = "";
		Parcel_Signature = "";
		Parcel_PickupDate = "";
		Parcel_PickupPerson = "";
		Parcel_Status = "";
		
		  SharedPreferences settings = context.getSharedPreferences("ParcelDetails", 0);
		  
		  
		  
		    Parcel_IncomingDate = settings.getString("AddedOn", "").toString();
		    Parcel_Parcels = settings.getString("Parcel", "").toString();
		    Parcel_CourierName = settings.getString("Courier", "").toString();
		    Parcel_TrackingNumber = settings.getString("TrackingNumber", "").toString();
		    Parcel_MemberName = settings.getString("MemberName", "").toString();
		    Parcel_MemberNumber = settings.getString("MemberNumber", "").toString();
		    Parcel_Signature  = settings.getString("Signature", "").toString();
		    Parcel_PickupDate = settings.getString("PickupDate", "").toString();
		    Parcel_PickupPerson = settings.getString("PickupPerson", "").toString();
		    Parcel_Status = settings.getString("Status", "").toString();

        String loggerData = "Parcel_IncomingDate="+Parcel_IncomingDate+"|Parcel_Parcels="+Parcel_Parcels+"|Parcel_CourierName="+Parcel_CourierName+"|Parcel_TrackingNumber="+Parcel_TrackingNumber+"|Parcel_MemberName="+Parcel_MemberName+"|Parcel_MemberNumber="+Parcel_MemberNumber+"|Parcel_Signature="+Parcel_Signature+"|Parcel_PickupDate="+Parcel_PickupDate+"|Parcel_PickupPerson="+Parcel_PickupPerson+"|Parcel_Status="+Parcel_Status;
        new LoggerCustom(ACTIVITY_ID,TAG_ACTIVITY,"FUNCTION","getParcelDetails",loggerData,String.valueOf(System.currentTimeMillis()),context);

	}

	/**
	 * Blanks the fourteen identity keys in "UserInfo" and then the matching static fields. The
	 * download flag, version, shortcut, removal and totalParcel entries are left as they were.
	 */
	public static void Logout(Context context) {

		SharedPreferences settings = context.getSharedPreferences("UserInfo", 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("user_ID", "");
        editor.putString("dealerID", "");
        editor.putString("emp_no", ""); 
        editor.putString("username", "");
        editor.putString("password", "");
        editor.putString("firstName", "");    
        editor.putString("surname", "");
        editor.putString("homePhone", "");
        editor.putString("mobile", "");
        editor.putString("email", "");
        editor.putString("dealername", "");
        editor.putString("location_ID", "");
        editor.putString("active", "");
        editor.putString("role", "");
		// The commit happens before the fields are blanked, so the stored values are already empty
		// by the time the in-memory copy is reset.
		editor.commit();
		userID = "";
		dealerID = "";
		emp_no = "";
		username = "";
		password = "";
		firstName = "";
		surname = "";
		homePhone = "";
		mobile = "";
		email = "";
		dealername = "";
		location_ID = "";
		active = "";
		role = "";
        new LoggerCustom(ACTIVITY_ID,TAG_ACTIVITY,"FUNCTION","LOGOUT",String.valueOf(System.currentTimeMillis()),context);

		
	}


	public static void fetchAppSettings(){

		
	}


	/**
	 * Runs an external command and treats exit code 0 as online. The command comes from the
	 * "pd.ping" system property, or the built-in default when that property is unset.
	 */
	public static boolean isOnline(Context context) {

		Runtime runtime = Runtime.getRuntime();
		try {

			Process	ipProcess = runtime.exec(System.getProperty("pd.ping", "/system/bin/ping -c 1 8.8.8.8"));
			// waitFor blocks the calling thread until the command finishes, so the call takes as
			// long as the command does.
			int     exitValue = ipProcess.waitFor();
			ipProcess.destroy();
			return (exitValue == 0);

		} catch (IOException e)
		{ e.printStackTrace(); }
		catch (InterruptedException e)
		{ e.printStackTrace(); }
		// Reached when starting or waiting for the process throws, in which case the method
		// reports offline.
		return false;
	}


	/**
	 * True when the stored version is at or below APPVERSION. For example, a stored 3.2 or an
	 * unset 0 gives true, while a stored 3.3 gives false.
	 */
	public static boolean isAppUpdated(Context context)
	{
        new LoggerCustom(ACTIVITY_ID,TAG_ACTIVITY,"FUNCTION","isAppUpdated",String.valueOf(System.currentTimeMillis()),context);
		boolean result = false;

        if(getAppCurrentVersion(context) <= getAppVersion()) {
            result = true;
        } else {
            result = false;
        }


		return result;

	}
	
	
	/**
	 * new BigDecimal(double) keeps the exact binary value, then HALF_UP rounds it. For example,
	 * 2.675 is stored as 2.67499999…, so two places yields 2.67.
	 */
	public static  double roundDecimal(final double valueToRound, final int numberOfDecimalPlaces) {
		   BigDecimal bd = new BigDecimal(valueToRound);
		   bd = bd.setScale(numberOfDecimalPlaces, RoundingMode.HALF_UP);
		   final double rounded = bd.doubleValue();
		   return rounded;
		}



	/**
	 * Scans the numbered "DeliveryInfo" files for a "TrackingNumber" equal to the given one, and
	 * stops at the first match.
	 */
	public  static boolean checkParcelIsAlreadySelectedToPickup(Context context, String mTrackingnumber)
	{
        new LoggerCustom(ACTIVITY_ID,TAG_ACTIVITY,"FUNCTION","checkParcelIsAlreadySelectedToPickup",String.valueOf(System.currentTimeMillis()),context);

		Boolean mResult = false;
		int mParcelNo=0;
		SharedPreferences userInfoSetting = context.getSharedPreferences("UserInfo", 0);
		// "totalParcel" is stored as a string, and clearAllPickupParcelFromQueue resets it to "0".
		String mtotalParcels = userInfoSetting.getString("totalParcel", "");


		// An empty or missing count gives mParcelNo 0, which skips the scan and returns false.
		if (mtotalParcels.length()==0 || mtotalParcels.toString()==""){
			mParcelNo=0;
		}else{
			// Integer.parseInt throws NumberFormatException if the stored count is not a whole
			// number.
			int totalParcels = Integer.parseInt(userInfoSetting.getString("totalParcel", "").toString());
			mParcelNo = totalParcels+1;
		}

		if (mParcelNo >0)
		{
			// The bound is inclusive of mParcelNo. For example, a count of "3" makes mParcelNo 4,
			// so DeliveryInfo0 through DeliveryInfo4 are checked, and a count of "0" checks
			// DeliveryInfo0 and DeliveryInfo1.
			for (int i = 0; i <= mParcelNo; i++)
			{

				SharedPreferences settings = context.getSharedPreferences("DeliveryInfo" + i, 0);
				String mTNumber = settings.getString("TrackingNumber","");

				if (mTNumber.equals(mTrackingnumber))
				{
					mResult = true;
					break;
				}
				else
				{
					continue;
				}
			}
		}
		else
		{
			mResult = false;
		}
		
		
		return mResult;
	}

	/**
	 * Empties DeliveryInfo0 through DeliveryInfo10 whatever the stored count is, then sets the
	 * count to "0".
	 */
	public static void clearAllPickupParcelFromQueue(Context context) {
        new LoggerCustom(ACTIVITY_ID,TAG_ACTIVITY,"FUNCTION","clearAllPickupParcelFromQueue",String.valueOf(System.currentTimeMillis()),context);

		for( int i = 0; i <= 10; i++) {
			SharedPreferences pickPreferences = context.getSharedPreferences("DeliveryInfo" + i, 0);
			pickPreferences.edit().clear().commit();
		}

		SharedPreferences userInformation = context.getSharedPreferences("UserInfo", 0);
		SharedPreferences.Editor editor = userInformation.edit();

		// After this, checkParcelIsAlreadySelectedToPickup scans only the two now-empty files
		// DeliveryInfo0 and DeliveryInfo1 and returns false for any non-empty tracking number.
		editor.putString("totalParcel", "0" );
		editor.commit();

	}

}
