/*
 * Holds labels for kinds of logged actions, and turns a list of web-service key/value objects into
 * one comma-joined string per entry.
 */
package ca.sellelio.pd.utils;

import ca.sellelio.pd.serverutils.MyWebServiceValues;

import java.util.ArrayList;
import java.util.List;

public class LoggerConstants {

    public static String ACTION_ASYNC_TASK = "asynctask";
    public static String ACTION_BUTTON_CLICKED = "buttonclicked";

    public static String ACTION_FUNCTION_CALL = "function";

    public static ArrayList<String> parseValues(List<MyWebServiceValues> values){


        ArrayList<String> parsedValues = new ArrayList<>();


        for(int i = 0 ; i < values.size() ; i++){
              // Output keeps input order, for example key "id" and value "42" give "id,42"; an
              // empty list returns an empty list, and a null list throws on size().
              parsedValues.add(values.get(i).WEBSERVICE_KEY+","+values.get(i).WEBSERVICE_VALUE);
        }

        return parsedValues;

    }

}
