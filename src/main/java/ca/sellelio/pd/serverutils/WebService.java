/*
 * Calls SOAP methods on the app's server with ksoap2 and stores what comes back in shared static
 * state. A caller first sets the method name and SOAP action, then calls one of the three process
 * methods with key/value parameters. Afterwards it reads the outcome from getResult and getError,
 * the four barcode flags, the courier lists, or the SharedPreferences files that the extract
 * helpers fill. processService expects a structured reply and processServiceSingleValue a single
 * primitive. processServiceCrash posts to the crash URL and only reacts to a null reply. Every
 * call also builds a pipe-separated trace and passes it to LoggerCustom.
 */
package ca.sellelio.pd.serverutils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import ca.sellelio.pd.utils.AppSettings;
import ca.sellelio.pd.utils.LoggerCustom;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class WebService
{
	private static Context context;
    
    /**
     * Outcome text of the last call: "OK", the raw reply, a fixed failure message, or an
     * exception's toString. A reply for a method that no branch handles leaves it unchanged.
     */
    private static String webServiceResult = "";    
      
    /**
     * Error flag of the last call, read through getError. Like webServiceResult it is static, so a
     * later call overwrites what an earlier caller has not yet read.
     */
    private static Boolean IsError = false;
    /**
     * The four barcode flags are set together by the barcode-check branches. All four are reset
     * first. IsCanpar then marks any accepted reply, and at most one of the other three marks that
     * reply's suffix.
     */
    private static Boolean IsCanpar = false;
    private static Boolean IsLQ = false;
    private static Boolean IsICS = false;
    private static Boolean IsDHL = false;    
  
    /**
     * Target of the next call. setMethodName and setSOAPAction should run before each process
     * method, because the values persist between calls and the response branches are chosen by
     * METHOD_NAME.
     */
    private static String METHOD_NAME = "";
    private static String SOAP_ACTION = "";
    
    /**
     * Parallel lists filled by extractCourierInfo. Index i in both lists describes the same
     * record, and NoOfRecords counts the names added so far.
     */
    private static ArrayList<String> Courier_ID = new ArrayList<String>();
    private static ArrayList<String> Courier_CourierName = new ArrayList<String>();
    private static int NoOfRecords = 0;
    
    /**
     * Returns the lists themselves, so the next courier call clears what the caller holds.
     */
    public static ArrayList<String> getCourierIDs() {return Courier_ID;}
    public static ArrayList<String> getCourierNames() {return Courier_CourierName;}
    
    public static void setMethodName(String MethodName) { METHOD_NAME = MethodName; }
    
    public static void setSOAPAction(String SoapAction) { SOAP_ACTION = SoapAction; }
    
    public static String getResult() {return webServiceResult;}    
    public static Boolean getError() {return IsError;}
    
    public static Boolean getIsCanparBarcode() {return IsCanpar;}
    public static Boolean getIsLQBarcode() {return IsLQ;}
    public static Boolean getIsICS() {return IsICS;}
    public static Boolean getIsDHL() {return IsDHL;}
      
	/**
	 * The next barcode-check reply overwrites whatever these setters store.
	 */
	public static void setIsCanparBarcode(boolean iscanpar) {IsCanpar = iscanpar;}
	public static void setIsLQBarcode(boolean islq) {IsLQ = islq;}
	public static void setIsICS(boolean isics) {IsICS = isics;}
	public static void setIsDHL(boolean isdhl) {IsDHL = isdhl;}
      
    /**
     * Sends the crash-log call under a fixed namespace to AppSettings.getAppURLCrash(). A non-null
     * reply changes no shared state, and an exception is only printed, so IsError and
     * webServiceResult change only when the reply is null. The trace is still handed to
     * LoggerCustom with the current time in epoch milliseconds.
     */
    @SuppressWarnings("deprecation")
	public static void processServiceCrash(Context context, List<MyWebServiceValues> MyValues)
    {
    	// Pipe-separated trace built up in order: namespace, method, each parameter key (values
    	// are left out), URL, SOAP action, then an error note if there is one.
    	String loggerData = "";
    	
		// The request element is named by METHOD_NAME. Each parameter below becomes a String-typed
		// child property, in list order.
		SoapObject request = new SoapObject("http://www.pudo.ca/appapi/",METHOD_NAME);

		loggerData = loggerData + "http://www.pudo.ca/appapi/" + "|" + METHOD_NAME + "|";
		
		for (MyWebServiceValues item : MyValues)
		{
			PropertyInfo usernamePI = new PropertyInfo();
			
	        usernamePI.setName(item.WEBSERVICE_KEY);
	        usernamePI.setValue(item.WEBSERVICE_VALUE);
	        usernamePI.setType(String.class);
	        
	        request.addProperty(usernamePI);
	        
	        loggerData = loggerData + item.WEBSERVICE_KEY + "|";
		}
        
        // SOAP 1.2 envelope in .NET style. implicitTypes leaves out xsi:type attributes, and
        // disabling adornments leaves out id/root attributes, so parameters go out as plain
        // elements.
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER12);
        envelope.dotNet = true;
        envelope.implicitTypes = true;
        
        envelope.setAddAdornments(false);
        envelope.setOutputSoapObject(request);
        HttpTransportSE androidHttpTransport = new HttpTransportSE(AppSettings.getAppURLCrash());

        loggerData = loggerData + AppSettings.getAppURLCrash() + "|";
        
		try 
		{
			// debug keeps the raw request and response text on the transport. call performs
			// blocking network I/O, which Android refuses on the main thread.
			androidHttpTransport.debug = true;
			androidHttpTransport.call(SOAP_ACTION, envelope);
			
			

	        // The SOAP action is appended only after call returns, so a trace from a call that
	        // threw ends at the URL.
	        loggerData = loggerData + SOAP_ACTION + "|";
			

	        
	        // A primitive reply fails this cast, and the exception goes to the catch below.
	        SoapObject response = (SoapObject) envelope.getResponse();

	        if (response != null)
	        {
	        	if (METHOD_NAME.equals("PudoAppCrushLog"))
	        	{
	        	}
	        }
	        else
	        {
	        	IsError = true;
	        	webServiceResult = "Request has not been completed. Please contact system administractor.";
	        	loggerData = loggerData + "error: " + webServiceResult + "|";
	        }
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		
		/*
		 * LOGGER
		 */
		LoggerCustom NewEntry = new LoggerCustom(-1,
				"WEBSERVICE.java", "SERVER FUNCTION", "PROCESS SERVICE", loggerData, String.valueOf(System.currentTimeMillis()), context);

    }// end process service
    
    /**
     * General call for replies that are SoapObject trees. After the same request and envelope
     * setup as the crash call, it branches on METHOD_NAME. Structured replies go to an extract
     * helper, and each handled method sets IsError false and webServiceResult "OK". Any exception,
     * including a failed cast or number parse, sets IsError and stores the exception text.
     */
    @SuppressWarnings("deprecation")
	public static void processService(Context context, List<MyWebServiceValues> MyValues)
    {
    	String loggerData = "";
    	
		// Built as in processServiceCrash, but under AppSettings.getAppNameSpace() and sent to
		// AppSettings.getAppURL().
		SoapObject request = new SoapObject(AppSettings.getAppNameSpace(),METHOD_NAME);

		loggerData = loggerData + AppSettings.getAppNameSpace() + "|" + METHOD_NAME + "|";
		
		for (MyWebServiceValues item : MyValues)
		{
			PropertyInfo usernamePI = new PropertyInfo();
			
	        usernamePI.setName(item.WEBSERVICE_KEY);
	        usernamePI.setValue(item.WEBSERVICE_VALUE);
	        usernamePI.setType(String.class);
	        
	        request.addProperty(usernamePI);
	        
	        loggerData = loggerData + item.WEBSERVICE_KEY + "|";
		}
        
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER12);
        envelope.dotNet = true;
        envelope.implicitTypes = true;
        
        envelope.setAddAdornments(false);
        envelope.setOutputSoapObject(request);
        HttpTransportSE androidHttpTransport = new HttpTransportSE(AppSettings.getAppURL());

        loggerData = loggerData + AppSettings.getAppURL() + "|";
        
		try 
		{
			androidHttpTransport.debug = true;
			androidHttpTransport.call(SOAP_ACTION, envelope);
			
			

	        loggerData = loggerData + SOAP_ACTION + "|";
			
	        SoapObject response = (SoapObject) envelope.getResponse();

	        // Only a null reply is treated as a failed request. A non-null reply for a method not
	        // listed below leaves IsError and webServiceResult as the previous call left them.
	        if (response != null)
	        {
	        	if (METHOD_NAME == "Login")
	        	{
	        		extractUserInfo(context,response);
	        		IsError = false;
	        	    webServiceResult = "OK";
	        	}
	        	else if (METHOD_NAME == "processMemberDropoff")
	        	{
	        		// Both dropoff methods use extractOrderLog but write different preferences
	        		// files, "OrderDetail" and "ProcessResult", so one does not clear the other's
	        		// fields.
	        		extractOrderLog(context,response,"OrderDetail");
	        		IsError = false;
        	    	webServiceResult = "OK";
	        	}
	        	else if (METHOD_NAME == "processMemberDropoffCourierPickup")
	        	{
	        		extractOrderLog(context,response,"ProcessResult");
	        		IsError = false;
        	    	webServiceResult = "OK";
	        	}
	        	else if (METHOD_NAME == "getCourierList" || METHOD_NAME == "listMemberDropoffCouriers")
	        	{
	        		// Either method name rebuilds the shared courier lists.
	        		extractCourierInfo(context,response);
	        		IsError = false;
        	    	webServiceResult = "OK";
	        	}
	        	else if (METHOD_NAME == "checkCanparBarcode")
	        	{
	        		String Result = response.toString();
	        		
	        		// Clearing first means a rejected code cannot keep flags from an earlier
	        		// barcode.
	        		IsCanpar = false;
	        		IsLQ = false;
	        		IsICS = false;
	        		IsDHL = false;
	        	    // Example: "OKICS" sets IsCanpar and IsICS true, leaves IsLQ and IsDHL false,
	        	    // and sets the result to "OK". "OK" sets only IsCanpar. Any other text sets
	        	    // IsError and keeps that text as the result.
	        	    if (Result.equals("OK") || Result.equals("OKLQ") || Result.equals("OKICS") || Result.equals("OKDHL"))
	        	    {
	        	    	if (Result.equals("OKLQ"))
	        	    		IsLQ = true;
	        	    	
	        	    	if (Result.equals("OKICS"))
	        	    		IsICS = true;
	        	    	
	        	    	if (Result.equals("OKDHL"))
	        	    		IsDHL = true;
	        	    	
	        	    	IsCanpar = true;
	        	    	IsError = false;
	        	    	webServiceResult = "OK";
	        	    }	        	    	        	    
	        	    else
	        	    {
	        	    	IsError = true;
	        	    	webServiceResult = response.toString();
	        	    }
	        	}
	        	else if (METHOD_NAME == "checkACPTrackingNumber")
	        	{
	        		// The reply content is not read; any non-null reply counts as success.
	        		IsError = false;
	        		webServiceResult = "OK";
	        	}
	        	else if (METHOD_NAME == "getParcelDetail" || METHOD_NAME == "getDealersParcelDetail")
	        	{
	        		extractParcelInfo(context,response);
	        		IsError = false;
	        		webServiceResult = "OK";
	        	}
	        	else if (METHOD_NAME == "getAppVersion")
	        	{	        		
	        		// The reply text is parsed as a float and widened to double, then stored as
	        		// the current app version. Non-numeric text throws NumberFormatException,
	        		// which the catch turns into an error result.
	        		double mversion = Float.valueOf(response.toString()).floatValue();
	        		AppSettings.setAppCurrentVersion(context,mversion);	        		
	        		IsError = false;
	        		webServiceResult = "OK";
	        	}
	        }
	        else
	        {
	        	IsError = true;
	        	webServiceResult = "Request has not been completed. Please contact system administractor.";
	        	loggerData = loggerData + "error: " + webServiceResult + "|";
	        }
		} 
		catch (Exception e) 
		{
			// Network, cast and parse failures all end here as an error, with the exception's
			// toString as the message.
			e.printStackTrace();
			IsError = true;
			webServiceResult = e.toString();
		}
		
		/*
		 * LOGGER
		 */
		LoggerCustom NewEntry = new LoggerCustom(-1,
				"WEBSERVICE.java", "SERVER FUNCTION", "PROCESS SERVICE", loggerData, String.valueOf(System.currentTimeMillis()), context);

    }// end process service
    
    /**
     * Variant for methods whose reply is one primitive value. The reply is cast to SoapPrimitive,
     * and each branch reads its text with toString. Setup, null handling, exception handling and
     * the trace match processService.
     */
    @SuppressWarnings("deprecation")
	public static void processServiceSingleValue(Context context, List<MyWebServiceValues> MyValues)
    {
    	String loggerData = "";
    	
		SoapObject request = new SoapObject(AppSettings.getAppNameSpace(),METHOD_NAME);

		loggerData = loggerData + AppSettings.getAppNameSpace() + "|" + METHOD_NAME + "|";
		
		for (MyWebServiceValues item : MyValues)
		{
			PropertyInfo usernamePI = new PropertyInfo();
			
	        usernamePI.setName(item.WEBSERVICE_KEY);
	        usernamePI.setValue(item.WEBSERVICE_VALUE);
	        usernamePI.setType(String.class);
	        
	        request.addProperty(usernamePI);
	        
	        loggerData = loggerData + item.WEBSERVICE_KEY + "|";
		}
        
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER12);
        envelope.dotNet = true;
        envelope.implicitTypes = true;
        
        envelope.setAddAdornments(false);
        envelope.setOutputSoapObject(request);
        HttpTransportSE androidHttpTransport = new HttpTransportSE(AppSettings.getAppURL());

        loggerData = loggerData + AppSettings.getAppURL() + "|";
        
		try 
		{
			androidHttpTransport.debug = true;
			androidHttpTransport.call(SOAP_ACTION, envelope);
			
			

	        loggerData = loggerData + SOAP_ACTION + "|";
			
	        // A structured reply fails this cast and ends in the catch as an error.
	        SoapPrimitive response = (SoapPrimitive) envelope.getResponse();

	        if (response != null)
	        {
	        	// Same accept and flag rules as the barcode check in processService.
	        	if (METHOD_NAME == "checkCanparAndLQBarcode")
	        	{
	        		String Result = response.toString();
	        		
	        		IsCanpar = false;
	        		IsLQ = false;
	        		IsICS = false;
	        		IsDHL = false;
	        	    if (Result.equals("OK") || Result.equals("OKLQ") || Result.equals("OKICS") || Result.equals("OKDHL"))
	        	    {
	        	    	if (Result.equals("OKLQ"))
	        	    		IsLQ = true;
	        	    	
	        	    	if (Result.equals("OKICS"))
	        	    		IsICS = true;
	        	    	
	        	    	if (Result.equals("OKDHL"))
	        	    		IsDHL = true;
	        	    	
	        	    	IsCanpar = true;
	        	    	IsError = false;
	        	    	webServiceResult = "OK";
	        	    }	        	    	        	    
	        	    else
	        	    {
	        	    	IsError = true;
	        	    	webServiceResult = response.toString();
	        	    }
	        	}
	        	else if (METHOD_NAME == "checkAppDownloadAllowed")
	        	{	        		
	        		// The reply text is passed through with IsError false, so the caller has to
	        		// read getResult to learn the answer.
	        		String Result = response.toString();
	        		
	        		IsError = false;
	        		webServiceResult = Result;
	        	}
	        	else if (METHOD_NAME == "AuthorizedCourierParcelOGBulk")
	        	{
	        		String Result = response.toString();
	        		// Only the exact text "OK" counts as success. Either way the raw reply becomes
	        		// the result, so any other text serves as the error message.
	        		IsError = !Result.equals("OK");
	        		webServiceResult = Result;
	        	}
	        	else if (METHOD_NAME == "updateDeviceInformation")
	        	{
	        		// The reply content is ignored; any non-null reply is success.
	        		IsError = false;
        	    	webServiceResult = "OK";
	        	}
	        	else if (METHOD_NAME == "checkACPTrackingNumber")
	        	{
	        		IsError = false;
	        		webServiceResult = "OK";
	        	}
	        	else if (METHOD_NAME == "getAppVersion")
	        	{	        		
	        		double mversion = Float.valueOf(response.toString()).floatValue();
	        		// Parsed as in processService, but the value goes through
	        		// AppSettings.roundDecimal with 2 before it is stored.
	        		AppSettings.setAppCurrentVersion(context,AppSettings.roundDecimal(mversion, 2));	        		
	        		IsError = false;
	        		webServiceResult = "OK";
	        	}
	        	else if (METHOD_NAME == "AuthorizedCourierParcelICMedia")
	        	{
	        		// Same flag rules as the barcode checks above, applied to this method's reply.
	        		String Result = response.toString();
	        		
	        		IsCanpar = false;
	        		IsLQ = false;
	        		IsICS = false;
	        		IsDHL = false;
	        	    if (Result.equals("OK") || Result.equals("OKLQ") || Result.equals("OKICS") || Result.equals("OKDHL"))
	        	    {
	        	    	if (Result.equals("OKLQ"))
	        	    		IsLQ = true;
	        	    	
	        	    	if (Result.equals("OKICS"))
	        	    		IsICS = true;
	        	    	
	        	    	if (Result.equals("OKDHL"))
	        	    		IsDHL = true;
	        	    	
	        	    	IsCanpar = true;
	        	    	IsError = false;
	        	    	webServiceResult = "OK";
	        	    }	        	    	        	    
	        	    else
	        	    {
	        	    	IsError = true;
	        	    	webServiceResult = response.toString();
	        	    }
	        	}
	        }
	        else
	        {
	        	IsError = true;
	        	webServiceResult = "Request has not been completed. Please contact system administractor.";
	        	loggerData = loggerData + "error: " + webServiceResult + "|";
	        }
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			IsError = true;
			webServiceResult = e.toString();
		}
		
		/*
		 * LOGGER
		 */
		LoggerCustom NewEntry = new LoggerCustom(-1,
				"WEBSERVICE.java", "SERVER FUNCTION", "PROCESS SERVICE SINGLE VALUE", loggerData, String.valueOf(System.currentTimeMillis()), context);

    }// end process service
    
    /**
     * Copies each top-level reply field into the "UserInfo" preferences under the field's name. A
     * nested object contributes the text of its first child, and a plain value its own text. Null
     * or empty values are skipped and no keys are removed first, so a field missing from this
     * reply keeps its previously stored value.
     */
    private static void extractUserInfo(Context context,SoapObject response)
    {
    	// DEFINE PREFERENCES
	    SharedPreferences settings= context.getSharedPreferences("UserInfo", 0);
	    SharedPreferences.Editor editor = settings.edit();
		
		ArrayList<MyWebServiceValues> mWebServiceValues	 = new ArrayList<MyWebServiceValues>();
        for (int i = 0; i < response.getPropertyCount(); i++) 
        {
            PropertyInfo pi = new PropertyInfo();
            response.getPropertyInfo(i, pi);

            Object property = response.getProperty(i);

            if (property instanceof SoapObject)
            {
                SoapObject final_object = (SoapObject) property;

                if (final_object != null)
                {
                	if (final_object.getPropertyCount() > 0)
                    {
                		if (final_object.getProperty(0) != null && final_object.getProperty(0).toString().length() > 0)
                		{
                			editor.putString(pi.name, final_object.getProperty(0).toString());
                		}
                    }
                }
            } 
            else if (property != null) 
            {
            	if (property.toString().length() > 0)
            	{
            		editor.putString(pi.name, property.toString());
            	}
            }
        }
        
        // commit writes synchronously; its boolean result is not checked.
        editor.commit();
    }
    
    /**
     * Same copy rules as extractUserInfo, into the "ParcelDetails" preferences. The known parcel
     * keys are removed first, so a listed field that is absent or empty in this reply does not
     * keep a value from an earlier parcel.
     */
    private static void extractParcelInfo(Context context,SoapObject response)
    {
    	// DEFINE PREFERENCES
	    SharedPreferences settings= context.getSharedPreferences("ParcelDetails", 0);
	    SharedPreferences.Editor editor = settings.edit();

        // DELETE PREFERENCES
	    editor.remove("AddedOn");
	    editor.remove("Parcel");
	    editor.remove("Courier");
	    editor.remove("CourierID");
	    editor.remove("TrackingNumber");
	    editor.remove("MemberName");
	    editor.remove("MemberNumber");
	    editor.remove("Signature");
	    editor.remove("PickupDate");
	    editor.remove("PickupPerson");
	    editor.remove("Status");
	    editor.remove("PickupCharges");
		
		ArrayList<MyWebServiceValues> mWebServiceValues	 = new ArrayList<MyWebServiceValues>();
        for (int i = 0; i < response.getPropertyCount(); i++) 
        {
            PropertyInfo pi = new PropertyInfo();
            response.getPropertyInfo(i, pi);

            Object property = response.getProperty(i);

            if (property instanceof SoapObject)
            {
                SoapObject final_object = (SoapObject) property;

                if (final_object != null)
                {
                	if (final_object.getPropertyCount() > 0)
                    {
                		if (final_object.getProperty(0) != null && final_object.getProperty(0).toString().length() > 0)
                		{
                			editor.putString(pi.name, final_object.getProperty(0).toString());
                		}
                    }
                }
            } 
            else if (property != null) 
            {
            	if (property.toString().length() > 0)
            	{
            		editor.putString(pi.name, property.toString());
            	}
            }
        }
        
        editor.commit();
    }
    
    /**
     * Rebuilds the courier lists from a reply whose entries are either nested records or flat
     * fields. Each ID is inserted at index NoOfRecords and each CourierName at the same index,
     * after which NoOfRecords advances; other fields are ignored. Pairs line up when each ID comes
     * before its name. Example: records (ID 3, name A) and (ID 7, name B) put the IDs at 0 and 1,
     * put the names at 0 and 1, and leave NoOfRecords at 2.
     */
    private static void extractCourierInfo(Context context,SoapObject response)
    {
    	// Clearing first means a reply with no ID or CourierName fields leaves both lists empty
    	// rather than holding the last result.
    	Courier_ID.clear();
    	Courier_CourierName.clear();
    	NoOfRecords = 0;
    	
    	// DEFINE PREFERENCES
	    SharedPreferences settings= context.getSharedPreferences("CourierInfo", 0);
	        
        for (int i = 0; i < response.getPropertyCount(); i++) 
        {
            PropertyInfo pi = new PropertyInfo();
            response.getPropertyInfo(i, pi);
            
            Object property = response.getProperty(i);

            if (property instanceof SoapObject)
            {
                SoapObject final_object = (SoapObject) property;

                if (final_object != null)
                {
                	if (final_object.getPropertyCount() > 0)
                    {
                		// CODE FOR DEEP PROPERTIES
                		for (int j = 0; j < final_object.getPropertyCount(); j++)
                		{
                			PropertyInfo pid = new PropertyInfo();
	                        final_object.getPropertyInfo(j, pid);
	
	                        Object propertyDeep = final_object.getProperty(j);
	                        
	                        // If a second ID arrives before a CourierName, add at the same index
	                        // pushes the earlier ID one place later.
	                        if (pid.name.equals("ID"))
	                        {
	                        	Courier_ID.add(NoOfRecords, propertyDeep.toString());
	                        	continue;
	                        }
	                        
	                        if (pid.name.equals("CourierName"))
	                        {
	                        	Courier_CourierName.add(NoOfRecords, propertyDeep.toString());
	                        	NoOfRecords++;
	                        	continue;
	                        }	
                		}
                    }
                }
            } 
            else if (property != null) 
            {
            	if (property.toString().length() > 0)
            	{	            		
	                // Flat fields follow the same index rules as nested ones, but here empty
	                // values are skipped, whereas nested values are added even when empty.
	                if (pi.name.equals("ID"))
	                {
	                	Courier_ID.add(NoOfRecords, property.toString());
	                	continue;
	                }
	                
	                if (pi.name.equals("CourierName"))
	                {
	                	Courier_CourierName.add(NoOfRecords, property.toString());
	                	NoOfRecords++;
	                	continue;
	                }	                
            	}
            }
        }
    }
    
    /**
     * Same copy rules as extractUserInfo, into the preferences file named by preferencesName. The
     * result and order keys are removed first, so those fields do not carry over from an earlier
     * order when this reply lacks them.
     */
    private static void extractOrderLog(Context context,SoapObject response,String preferencesName)
    {
    	// DEFINE PREFERENCES
	    SharedPreferences settings= context.getSharedPreferences(preferencesName, 0);
	    SharedPreferences.Editor editor = settings.edit();

        // DELETE PREFERENCES
	    editor.remove("result");
	    editor.remove("resultDetails");
	    
	    editor.remove("Location");
	    editor.remove("AddedOn");
	    editor.remove("Parcel");
	    editor.remove("Courier");
	    editor.remove("TrackingNumber");
	    editor.remove("MemberNumber");	    
	    editor.remove("MemberName");
		
		ArrayList<MyWebServiceValues> mWebServiceValues	 = new ArrayList<MyWebServiceValues>();
        for (int i = 0; i < response.getPropertyCount(); i++) 
        {
            PropertyInfo pi = new PropertyInfo();
            response.getPropertyInfo(i, pi);
            
            Object property = response.getProperty(i);

            if (property instanceof SoapObject)
            {
                SoapObject final_object = (SoapObject) property;

                if (final_object != null)
                {
                	if (final_object.getPropertyCount() > 0)
                    {
                		if (final_object.getProperty(0) != null && final_object.getProperty(0).toString().length() > 0)
                		{
                			editor.putString(pi.name, final_object.getProperty(0).toString());
                		}
                    }
                }
            } 
            else if (property != null) 
            {
            	if (property.toString().length() > 0)
            	{
            		editor.putString(pi.name, property.toString());
            	}
            }
        }
        
        editor.commit();
    }
}
