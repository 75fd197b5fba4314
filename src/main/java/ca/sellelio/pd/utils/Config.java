/*
 * Holds constant strings for two server base addresses, a service path segment, an API name and an
 * image directory name; no behavior.
 */
package ca.sellelio.pd.utils;

public class Config {


    public static final String BASE_SERVER_URL_CRASH_REPORT = "http://crash-reports.example/";
    public static final String SERVER_URL_SERVICE = "wasaocr/services/";
    public static final String API_NAME = "api_user";

    public static final String FILE_UPLOAD_URL = "http://www.parcel-depot.example/appapi/fileUpload.php";
    public static final String IMAGE_DIRECTORY_NAME = "Android File Upload";
}
