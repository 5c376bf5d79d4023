/*
 * Wraps a measurement web service behind asynchronous calls. Each public method queues a blocking
 * request on the background executor. A private helper turns the JSON reply into a Map holding
 * "Status", "Data" and, for lists, "MaxPages", and the listener then gets the result through the
 * main-thread executor. The helpers share the endpoint fields, the access query chosen in the
 * constructor and the envelope key names: Success, then Result holding ItemsCount and Items.
 * "Status" starts at 0 and is replaced by the server's Success value once parsed, while I/O
 * failures become exceptions that the public methods turn into the codes -1 or -999999.
 */
package app.api;

import enums.BodyPart;
import types.MeasureUnit;
import listeners.ActionListener;
import callbacks.PagedMeasureCallback;
import models.AverageItem;
import models.MeasureItem;
import utils.AppConfig;
import utils.HttpClient;
import utils.AppUtils;

import executor.BackgroundExecutor;
import executor.MainThreadExecutor;

import android.content.Context;

import okhttp3.MultipartBody;

import com.dalrirex.bupee.objects.ObjectMeasure;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MeasureApi {

    /**
     * Runs the blocking HTTP work, so no request is made on the caller's thread.
     */
    private final BackgroundExecutor taskRunner;

    /**
     * Delivers every listener callback, on both the success path and the failure path, after the
     * request has finished.
     */
    private final MainThreadExecutor mainThreadRunner;

    /**
     * The endpoint fields below are built from this value when each instance is created, so
     * changing it later affects only instances constructed afterwards.
     */
    public static String baseUrl="https://api.example/api/v1/";
    /**
     * Appended after every endpoint path; the constructor replaces it when AppConfig.accessToken
     * is not empty.
     */
    private String accessQuery="?access_token=YOUR_ACCESS_TOKEN";

    private String addUrl=baseUrl+"measurements/add";
    private String currentUrl=baseUrl+"measurements/current";
    private String lastUrl=baseUrl+"measurements/last";
    /**
     * Ends in a slash because fetchList appends the body part, quantifier and page as further path
     * segments.
     */
    private String listUrl=baseUrl+"measurements/list/";
    /**
     * Ends in a slash because fetchAverage appends the body part name as the last path segment.
     */
    private String averageUrl=baseUrl+"measurements/average/";


    /**
     * Names of the JSON envelope keys read by every fetch method; Success must be an int, or
     * parsing stops with Status left at 0.
     */
    private String successKey = "Success";
    private String itemsCountKey = "ItemsCount";
    private String itemsKey = "Items";
    private String resultKey="Result";

    private Context context;


    /**
     * Thrown by postMeasurement when the request fails with an IOException; addMeasurement maps it
     * to status -1.
     */
    public static class RequestException extends Exception{

    }

    public MeasureApi(Context appContext, BackgroundExecutor backgroundExecutor, MainThreadExecutor mainExecutor){
        // Stores the application context rather than the one passed in, so a short-lived context
        // given by the caller is not held.
        context=appContext.getApplicationContext();
        taskRunner=backgroundExecutor;
        mainThreadRunner=mainExecutor;
        if(!AppUtils.isEmpty(AppConfig.accessToken)){
            accessQuery="?access_token="+AppConfig.accessToken;
        }
    }

    /**
     * Sends params as a multipart form and returns Status with Data. Keys must be BodyPart values,
     * or the cast in the loop fails. Each entry becomes a field named "Form_" plus key.toString(),
     * with the value as a string, so a key whose toString is "X" mapped to 72.5 gives Form_X =
     * "72.5". A fixed empty field always goes first, so the form has a part even when params is
     * null or empty.
     */
    private Map postMeasurement(Map params) throws RequestException {
        Map result=new HashMap();
        result.put("Status", 0);
        result.put("Data", null);
        HttpClient httpClient = new HttpClient();

        // The fixed leading field is added before any caller field, so the body is never built
        // without parts.
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("NoEliminar","");

        if(params!=null && !params.isEmpty()) {
            for (BodyPart key : (Set<BodyPart>) params.keySet()) {
                builder.addFormDataPart( "Form_" + key.toString(), "" + params.get(key));
            }
        }

        MultipartBody body = builder.build();

        AppUtils.log("DownloadManager","Enviado: ");
        AppUtils.log("DownloadManager",httpClient.bodyToString(body));

        try {
            // Only an IOException leaves this method as an exception; a null body or bad JSON
            // returns the map with Status still 0.
            String jsonStr = httpClient.request(addUrl+accessQuery, HttpClient.POST, body);

            AppUtils.log("Response Add Measurements: ", "> " + jsonStr);

            if (jsonStr != null) {
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    // getInt throws when Success is missing, which lands in the JSONException
                    // handler and keeps the initial Status 0.
                    int success=jsonObj.getInt(successKey);
                    result.put("Status", success);
                    if (success == 1) {

                    } else {
                        // Data is set only on a non-success reply; after a success it stays null,
                        // and addMeasurement reads only Status anyway.
                        result.put("Data", 0.0);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                AppUtils.log("ServiceHandler", "Couldn't get any data from the url");
                result.put("Data", null);

            }
        }  catch (IOException e) {
            e.printStackTrace();
            throw new RequestException();
        }

        return result;

    }


    /**
     * Requests the monthly averages for one body part and builds AverageItem objects. An entry is
     * dropped when Month is missing or empty or Average is missing or not numeric. Year and
     * MeasureUnits are optional. Data is the list whenever Success was read, even when Success is
     * not 1, and null when the body was null or the JSON broke first.
     */
    private Map fetchAverage(BodyPart bodyPart) throws ApiClient.ApiException {
        Map result=new HashMap();
        result.put("Status", 0);
        result.put("Data", null);
        ArrayList<AverageItem> data=new ArrayList<>();
        HttpClient httpClient = new HttpClient();
        try {
            String jsonStr = httpClient.request(averageUrl + bodyPart.toString() + accessQuery, HttpClient.GET, null);
            AppUtils.log("Response Measure Average: ", "> " + jsonStr);

            if (jsonStr != null) {
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    int success=jsonObj.getInt(successKey);
                    result.put("Status", success);
                    if (success == 1) {
                        JSONObject responseResult = jsonObj.getJSONObject(resultKey);
                        int total = responseResult.getInt(itemsCountKey);
                        JSONArray items = responseResult.getJSONArray(itemsKey);
                        // Iterates up to the smaller of ItemsCount and the array length: a count
                        // of 5 with 3 entries gives 3 passes, and a count of 2 with 3 entries
                        // gives 2, ignoring the third.
                        for (int i = 0; i < total && i < items.length(); i++) {
                            JSONObject c = items.getJSONObject(i);
                            AverageItem item=new AverageItem();
                            boolean badItem=false;
                            String aux="";
                            try {
                                aux = c.getString("Month");
                                if(!AppUtils.isEmpty(aux))
                                    item.setMonth(aux);
                                else badItem=true;
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // A missing Month marks the entry bad, but parsing goes on so the
                                // other fields are still read and logged.
                                badItem=true;
                            }
                            try{
                                aux = c.getString("Year");
                                if(!AppUtils.isEmpty(aux))
                                    item.setYear(aux);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            try {
                                item.setAverage(c.getDouble("Average"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                                badItem=true;
                            }
                            try {
                                aux = c.getString("MeasureUnits");
                                if(!AppUtils.isEmpty(aux)){
                                    try {
                                        // valueOf throws for a name that is not a MeasureUnit
                                        // constant; that case is swallowed, so this code leaves
                                        // the unit unset and still keeps the item.
                                        item.setMeasureUnits(MeasureUnit.valueOf(aux));
                                    } catch (IllegalArgumentException ex){

                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Only Month and Average decide whether the item is kept; a missing
                            // Year or unit never drops it.
                            if(!badItem)
                                data.add(item);
                        }
                        result.put("Data", data);

                    } else {
                        result.put("Data", data);

                    }
                } catch (JSONException e) {
                    AppUtils.log("Error JSON Exception", e.toString());
                }
            } else {
                AppUtils.log("ServiceHandler", "Couldn't get any data from the url");
                result.put("Data", null);
            }
        } catch (IOException ex){
            ex.printStackTrace();
            throw new ApiClient.ApiException();
        }

        return result;

    }


    /**
     * Fetches the current measurement and fills an ObjectMeasure by reflection from the object at
     * Result.Data. Data is set only when Success is 1; otherwise, or on bad JSON, it stays null.
     */
    private Map fetchCurrent() throws ApiClient.ApiException {

        Map result=new HashMap();
        result.put("Status", 0);
        result.put("Data", null);
        HttpClient httpClient = new HttpClient();
        try {
            String jsonStr = httpClient.request(currentUrl+accessQuery, HttpClient.GET, null);

            AppUtils.log("Response Measure Current: ", "> " + jsonStr);

            if (jsonStr != null) {
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    int success=jsonObj.getInt(successKey);
                    result.put("Status", success);
                    if (success == 1) {
                        JSONObject responseResult = jsonObj.getJSONObject(resultKey);
                        responseResult=responseResult.getJSONObject("Data");
                        Iterator<String> keys=responseResult.keys();
                        // Only fields declared on ObjectMeasure itself are matched; fields
                        // inherited from a superclass are never filled.
                        Field[] objectFields=ObjectMeasure.class.getDeclaredFields();

                        ObjectMeasure measure=new ObjectMeasure();

                        // Copies every JSON value into the field of the same name
                        while(keys.hasNext()){
                            String key=keys.next();
                            for(Field f:objectFields){
                                // Needed because Field.set on a private field throws
                                // IllegalAccessException otherwise; it is applied to every field
                                // on each key pass.
                                f.setAccessible(true);
                                // The name match is case-sensitive, so a JSON key that differs
                                // from a field name only in case is ignored. JSON keys with no
                                // matching field are skipped.
                                if(f.getName().equals(key)){
                                    AppUtils.log("DownloadManager","Son iguales: "+key+" Type: "+f.getType().toString());

                                    // The value keeps its JSON type (Integer, Double, String and
                                    // so on). Field.set widens boxed numbers into wider
                                    // primitives, so an Integer fits a double field, but a String
                                    // into a numeric field throws IllegalArgumentException and
                                    // leaves that field at its default.
                                    Object value=responseResult.get(key);
                                    try {
                                        // Unlike the name match above, this check ignores case, so
                                        // a field differing from "MeasureUnits" only in case is
                                        // still routed to the enum branch.
                                        if(!f.getName().equalsIgnoreCase("MeasureUnits"))
                                            f.set(measure, value);
                                        else {
                                            // The raw value is turned into a string and looked up
                                            // as a MeasureUnit constant name; an unknown name
                                            // throws IllegalArgumentException, which the catch
                                            // below swallows, leaving the field unset.
                                            f.set(measure, MeasureUnit.valueOf("" + value));
                                        }
                                    } catch (IllegalAccessException | IllegalArgumentException | ClassCastException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }

                        result.put("Data", measure);
                    }
                } catch (JSONException e) {
                    AppUtils.log("Error JSON Exception", e.toString());
                }
            } else {
                AppUtils.log("ServiceHandler", "Couldn't get any data from the url");
                result.put("Data", null);
            }
        }  catch (IOException e) {
            e.printStackTrace();
            throw new ApiClient.ApiException();
        }
        return result;

    }


    /**
     * Fetches the latest value for each body part. Items is a JSON object keyed by BodyPart names,
     * not an array. The list order follows the JSONObject key iteration, not any order the code
     * defines.
     */
    private Map fetchLast() throws ApiClient.ApiException {
        Map result=new HashMap();
        result.put("Status", 0);
        result.put("Data", null);
        ArrayList<MeasureItem> data=new ArrayList<>();
        HttpClient httpClient = new HttpClient();
        try {
            String jsonStr = httpClient.request(lastUrl+accessQuery, HttpClient.GET, null);

            AppUtils.log("Response Measure Last: ", "> " + jsonStr);

            if (jsonStr != null) {
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    int success=jsonObj.getInt(successKey);
                    result.put("Status", success);
                    if (success == 1) {
                        JSONObject responseResult = jsonObj.getJSONObject(resultKey);
                        JSONObject items = responseResult.getJSONObject(itemsKey);
                        Iterator<String> keys=items.keys();
                        while(keys.hasNext()) {
                            String key=keys.next();
                            MeasureItem item = new MeasureItem();

                            try {
                                // Keys that are not BodyPart constant names are skipped entirely
                                // and produce no item.
                                item.setBodyPart(BodyPart.valueOf(key));
                            } catch (IllegalArgumentException ex){
                                continue;
                            }
                            JSONObject c = null;
                            try {
                                // These reads throw in order: if Value is missing, the exception
                                // jumps past setMeasureUnits, and the item is still added with
                                // only its body part set.
                                c = items.getJSONObject(key);
                                double value = c.getDouble("Value");
                                String datePublish = c.getString("DatePublish");

                                String measureUnits = c.getString("MeasureUnits");
                                // KG_CM is the default once the entry reaches this point; a valid
                                // MeasureUnits name overrides it, and an unknown name keeps the
                                // default.
                                item.setMeasureUnits(MeasureUnit.KG_CM);
                                try {
                                    if(!AppUtils.isEmpty(measureUnits)){
                                        item.setMeasureUnits(MeasureUnit.valueOf(measureUnits));
                                    }
                                } catch (IllegalArgumentException ex){

                                }

                                // Value and date are copied only together and only for a positive
                                // value and a non-empty date; a 0 or negative value leaves both
                                // unset, yet the item is still added.
                                if(value > 0 && !AppUtils.isEmpty(datePublish)) {
                                    item.setDatePublish(datePublish);
                                    item.setValue(value);
                                }
                            } catch (JSONException e) {
                            }
                            data.add(item);
                        }
                        result.put("Data", data);

                    } else {
                        result.put("Data", data);

                    }
                } catch (JSONException e) {
                    AppUtils.log("Error JSON Exception", e.toString());
                }
            } else {
                AppUtils.log("ServiceHandler", "Couldn't get any data from the url");
                result.put("Data", null);
            }
        }  catch (IOException e) {
            e.printStackTrace();
            throw new ApiClient.ApiException();
        }

        return result;

    }


    /**
     * Fetches one page of history for a body part. quantifier and page are inserted into the path
     * as given, without encoding. MaxPages starts at 1 and is overwritten with the ItemsCount
     * value on success. Every item gets the requested bodyPart. An entry is dropped when
     * DatePublish is missing or empty or Value is missing or not numeric.
     */
    private Map fetchList(BodyPart bodyPart, String quantifier, String page) throws ApiClient.ApiException {
        Map result=new HashMap();
        result.put("Status", 0);
        result.put("MaxPages",1);
        result.put("Data", null);
        ArrayList<MeasureItem> data=new ArrayList<>();
        HttpClient httpClient = new HttpClient();
        try {
            // The path is part/quantifier/page, then the token query; for quantifier "x" and
            // page "2" the URL ends "measurements/list/<part>/x/2?access_token=...".
            String jsonStr = httpClient.request(listUrl + bodyPart.toString() + "/" + quantifier + "/" + page + accessQuery, HttpClient.GET, null);

            AppUtils.log("Response Measure List: ", "> " + jsonStr);

            if (jsonStr != null) {
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    int success=jsonObj.getInt(successKey);
                    result.put("Status", success);
                    if (success == 1) {
                        JSONObject responseResult = jsonObj.getJSONObject(resultKey);
                        int total = responseResult.getInt(itemsCountKey);
                        // Whatever number ItemsCount holds is passed on as MaxPages; it is not
                        // derived from the array length.
                        result.put("MaxPages", total);
                        JSONArray items = responseResult.getJSONArray(itemsKey);
                        if(items.length()>0) {
                            // Unlike fetchAverage, this loop walks the whole array and does not
                            // cap it at ItemsCount.
                            for (int i = 0; i < items.length(); i++) {
                                JSONObject c = items.getJSONObject(i);
                                MeasureItem item=new MeasureItem();
                                item.setBodyPart(bodyPart);
                                boolean badItem=false;
                                String aux="";
                                try {
                                    aux = c.getString("DatePublish");
                                    if(!AppUtils.isEmpty(aux))
                                        item.setDatePublish(aux);
                                    else badItem=true;
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    badItem=true;
                                }
                                try {
                                    aux = c.getString("MeasureUnits");
                                    if(!AppUtils.isEmpty(aux)){
                                        try {
                                            item.setMeasureUnits(MeasureUnit.valueOf(aux));
                                        } catch (IllegalArgumentException ex){

                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                try {
                                    // Value is read last, so an entry missing both DatePublish and
                                    // Value logs two stack traces before being dropped.
                                    item.setValue(c.getDouble("Value"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    badItem=true;
                                }
                                if(!badItem)
                                    data.add(item);

                            }
                        }
                        result.put("Data", data);

                    } else {
                        result.put("Data", data);

                    }
                } catch (JSONException e) {
                    AppUtils.log("Error JSON Exception", e.toString());
                }
            } else {
                AppUtils.log("ServiceHandler", "Couldn't get any data from the url");
                result.put("Data", null);
            }
        }  catch (IOException e) {
            e.printStackTrace();
            throw new ApiClient.ApiException();
        }

        return result;

    }

    /**
     * Posts data on the background executor and reports only a status to listener, with null as
     * the result object. The listener gets the server's Success value, 0 when the reply was empty
     * or unparsable, or -1 when the request raised RequestException. A null listener is allowed;
     * the work still runs.
     */
    public void addMeasurement(final Map data, final ActionListener listener){

        taskRunner.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Keys of data must be BodyPart values, because postMeasurement casts them
                    // while building the form.
                    final Map map = postMeasurement(data);
                    mainThreadRunner.execute(new Runnable() {
                        @Override
                        public void run() {
                            if(listener!=null)
                                listener.onResult(null, (Integer) map.get("Status"));
                        }
                    });
                } catch (RequestException e) {
                    e.printStackTrace();
                    mainThreadRunner.execute(new Runnable() {
                        @Override
                        public void run() {
                            if(listener!=null)
                                listener.onResult(null, -1);
                        }
                    });
                }


            }
        });

    }

    /**
     * Requests averages for bodyPart and delivers a list of AverageItem with the Success value, or
     * null with -999999 when the request fails with ApiException.
     */
    public void getAverage(final BodyPart bodyPart, final ActionListener listener){

        taskRunner.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final Map map = fetchAverage(bodyPart);
                    mainThreadRunner.execute(new Runnable() {
                        @Override
                        public void run() {
                            ArrayList<AverageItem> items = new ArrayList<>();
                            // A null Data, from an empty or unparsable reply, is replaced by an
                            // empty list, so on this path the listener never receives null.
                            if (map.get("Data") != null) {
                                items = (ArrayList) map.get("Data");
                            }
                            if(listener!=null)
                                listener.onResult(items, (Integer) map.get("Status"));
                        }
                    });
                } catch (ApiClient.ApiException e) {
                    e.printStackTrace();
                    mainThreadRunner.execute(new Runnable() {
                        @Override
                        public void run() {
                            if(listener!=null)
                                listener.onResult(null, -999999);
                        }
                    });
                }
            }
        });

    }

    /**
     * Requests the current measurement and delivers the ObjectMeasure, or null when the reply was
     * not a success or could not be parsed. When the request fails with ApiException, the listener
     * gets null with -999999.
     */
    public void getCurrent(final ActionListener listener){

        taskRunner.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final Map map = fetchCurrent();
                    mainThreadRunner.execute(new Runnable() {
                        @Override
                        public void run() {
                            // Data holds either null or an ObjectMeasure, so the cast can only see
                            // that type.
                            ObjectMeasure item = null;
                            if (map.get("Data") != null) {
                                item = (ObjectMeasure) map.get("Data");
                            }
                            if(listener!=null)
                                listener.onResult(item, (Integer) map.get("Status"));
                        }
                    });
                } catch (ApiClient.ApiException e) {
                    e.printStackTrace();
                    mainThreadRunner.execute(new Runnable() {
                        @Override
                        public void run() {
                            if(listener!=null)
                                listener.onResult(null, -999999);
                        }
                    });
                }


            }
        });

    }

    /**
     * Requests the latest value for each body part and delivers the list with the Success value,
     * or null with -999999 when the request fails.
     */
    public void getLast(final ActionListener listener){

        taskRunner.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final Map map = fetchLast();
                    mainThreadRunner.execute(new Runnable() {
                        @Override
                        public void run() {
                            // An empty list replaces a null Data, so an empty or unparsable reply
                            // still reaches the listener as an empty list with status 0.
                            ArrayList<MeasureItem> items = new ArrayList<>();
                            if (map.get("Data") != null) {
                                items = (ArrayList) map.get("Data");
                            }
                            if(listener!=null)
                                listener.onResult(items, (Integer) map.get("Status"));
                        }
                    });
                } catch (ApiClient.ApiException e) {
                    e.printStackTrace();
                    mainThreadRunner.execute(new Runnable() {
                        @Override
                        public void run() {
                            if(listener!=null)
                                listener.onResult(null, -999999);
                        }
                    });
                }

            }
        });

    }

    /**
     * Loads one history page and calls onPageLoaded with the items, the Success value and the
     * MaxPages entry. MaxPages stays 1 when the reply was not a success or could not be parsed.
     */
    public void getList(final BodyPart bodyPart, final String quantifier, final String page, final PagedMeasureCallback listener){

        taskRunner.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final Map map = fetchList(bodyPart, quantifier, page);
                    mainThreadRunner.execute(new Runnable() {
                        @Override
                        public void run() {

                        ArrayList<MeasureItem> items=new ArrayList<>();
                        if (map.get("Data")!=null){
                            // Data is either the parsed list or null; null is swapped for an empty
                            // list before the callback.
                            items=(ArrayList)map.get("Data");
                        }
                            if(listener!=null)
                                listener.onPageLoaded(items, (Integer)map.get("Status"), (Integer)map.get("MaxPages"));
                        }
                    });


                } catch (ApiClient.ApiException e) {
                    e.printStackTrace();
                    mainThreadRunner.execute(new Runnable() {
                        @Override
                        public void run() {

                            if(listener!=null)
                                listener.onPageLoaded(null, -999999, 1);
                        }
                    });
                }


            }
        });

    }

}
