/*
 * Appends pipe-separated event rows to logger.txt in the app's external files directory. Each
 * constructor stores the event fields and then writes at once. The list form writes one row per
 * value. The no-payload form writes a single row ending in EMPTY VALUES. The data form writes a
 * single row ending in the given string. Each row is date|activityId|tag|action|name|payload plus
 * a newline, and each write opens the file in append mode and closes it, so rows build up across
 * instances while setters only affect later manual Log calls.
 */
package ca.sellelio.pd.utils;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class LoggerCustom {

    private String actionPerformed, actionName;
    private int activityId;

    /**
     * Set only by the constructor that takes a data string; LogEventData uses it as the last
     * field.
     */
    private String data;

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    private Context context;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    private String date,activityNameTag;
    /**
     * LogEvent writes one row per element; null gives a single EMPTY VALUES row.
     */
    private ArrayList<String> values;

    public String getActivityNameTag() {
        return activityNameTag;
    }

    public void setActivityNameTag(String activityNameTag) {
        this.activityNameTag = activityNameTag;
    }

    public int getActivityId() {
        return activityId;
    }

    public void setActivityId(int activityId) {
        this.activityId = activityId;
    }

    public String getActionPerformed() {
        return actionPerformed;
    }

    public void setActionPerformed(String actionPerformed) {
        this.actionPerformed = actionPerformed;
    }

    /**
     * Returns the stored reference itself, so a caller's edits change what a later LogEvent call
     * writes.
     */
    public ArrayList<String> getValues() {
        return values;
    }

    public void setValues(ArrayList<String> values) {
        this.values = values;
    }

    public String getActionName() {
        return actionName;
    }

    public void setActionName(String actionName) {
        this.actionName = actionName;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    /**
     * Keeps the given list reference and writes at once, so every field must be set before
     * LogEvent runs.
     */
    public LoggerCustom(int activityId, String activityNameTag, String actionPerformed, String actionName, ArrayList<String> values, String date, Context context) {
        this.activityId = activityId;
        this.activityNameTag = activityNameTag;
        this.actionPerformed = actionPerformed;
        this.actionName = actionName;
        if(values != null){
            this.values = values;
        } else {
            new ArrayList<>();
        }
        this.date = date;
        this.context = context;

        // A null context makes getExternalFilesDir throw a NullPointerException from inside the
        // constructor.
        LogEvent();
    }

    /**
     * Leaves values and data null and writes one EMPTY VALUES row.
     */
    public LoggerCustom(int activityId, String activityNameTag, String actionPerformed, String actionName, String date, Context context) {
        this.activityId = activityId;
        this.activityNameTag = activityNameTag;
        this.actionPerformed = actionPerformed;
        this.actionName = actionName;
        this.date = date;
        this.context = context;

        LogEventEmpty();
    }

    /**
     * Differs from the previous constructor only by the data argument before date.
     */
    public LoggerCustom(int activityId, String activityNameTag, String actionPerformed, String actionName, String data, String date, Context context) {
        this.activityId = activityId;
        this.activityNameTag = activityNameTag;
        this.actionPerformed = actionPerformed;
        this.actionName = actionName;
        this.date = date;
        this.context = context;
        this.data = data;
        LogEventData();
    }

    public void LogEvent(){

        //Make row here
        String makeRow = "";
        // The null check runs on each pass, so a null list skips the loop; an empty list also
        // writes nothing here.
        for(int i = 0 ; getValues() != null && i < getValues().size() ; i++) {

            // A null date or tag becomes the text null. Example: date "d", id 3, tag "Main",
            // action "buttonclicked", name "save" and values ["a,1","b,2"] give
            // d|3|Main|buttonclicked|save|a,1 and d|3|Main|buttonclicked|save|b,2.
            makeRow = makeRow+(String.valueOf(date +"|"+ activityId)+ "|" + activityNameTag + "|" + actionPerformed +"|"+ actionName + "|" + getValues().get(i));

            makeRow = makeRow+("\n");
        }



        // An empty non-null list skips this branch too, so only zero bytes are appended.
        if(getValues() == null){

            makeRow = makeRow + (String.valueOf(date +"|"+ activityId) + "|" + activityNameTag + "|" + actionPerformed + "|" + actionName + "|"+"EMPTY VALUES");
            makeRow = makeRow + ("\n");
        }

        //Log in Logger


        File path = context.getExternalFilesDir(null);
        // getExternalFilesDir can return null when external storage is unavailable; File then
        // resolves the name against the working directory.
        File file = new File(path, "logger.txt");
        // A failed create is only printed; execution still goes on to the open below.
        if(!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }


        FileOutputStream stream = null;
        try {
            // The true flag appends, so earlier rows stay and this one goes at the end.
            stream = new FileOutputStream(file, true);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        try {

                // The stream is null only when the open threw; that case is logged under tag
                // Logger and nothing is thrown.
                if (stream != null) {
                    // getBytes() encodes with the platform default charset.
                    stream.write(makeRow.getBytes());
                } else {
                    Log.e("Logger", "Stream is null ");
                }

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing in finally releases the handle even if write failed; close errors are only
            // printed.
            try {
                if (stream != null) {
                    stream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }



    }

    /**
     * Writes exactly one row ending in EMPTY VALUES, ignoring values and data.
     */
    public void LogEventEmpty(){

        //Make row here
        String makeRow = "";


        makeRow = makeRow+(String.valueOf(date +"|"+ activityId)+ "|" + activityNameTag + "|" + actionPerformed +"|"+ actionName + "|" + "EMPTY VALUES");

        makeRow = makeRow+("\n");


        //Log in Logger


        File path = context.getExternalFilesDir(null);
        File file = new File(path, "logger.txt");
        if(!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }


        FileOutputStream stream = null;
        try {
            // Same create, append, write and close sequence as LogEvent; no error reaches the
            // caller.
            stream = new FileOutputStream(file, true);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        try {

            if (stream != null) {
                stream.write(makeRow.getBytes());
            } else {
                Log.e("Logger", "Stream is null ");
            }

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (stream != null) {
                    stream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }



    }

    /**
     * Writes one row whose last field is data, added unchanged with no escaping of pipes or
     * newlines.
     */
    public void LogEventData(){

        //Make row here
        String makeRow = "";


        // Example: date "d", id 7, tag "Scan", action "asynctask", name "upload", data "ok" give
        // d|7|Scan|asynctask|upload|ok.
        makeRow = makeRow+(String.valueOf(date +"|"+ activityId)+ "|" + activityNameTag + "|" + actionPerformed +"|"+ actionName + "|" + data);

        makeRow = makeRow+("\n");


        //Log in Logger


        File path = context.getExternalFilesDir(null);
        File file = new File(path, "logger.txt");
        if(!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }


        FileOutputStream stream = null;
        try {
            // Append mode again; each of the three write methods adds to the same logger.txt.
            stream = new FileOutputStream(file, true);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        try {

            if (stream != null) {
                stream.write(makeRow.getBytes());
            } else {
                Log.e("Logger", "Stream is null ");
            }

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (stream != null) {
                    stream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }



    }
}
