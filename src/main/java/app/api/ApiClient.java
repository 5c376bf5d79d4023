/*
 * Calls a remote user service on a background executor and delivers results through a main-thread
 * executor. Each public method schedules a private request method that returns a raw Map with
 * "Status" (the response's Success integer, or 0 by default) and "Data". The request methods turn
 * an IOException into ApiException, and the public method reports that to the callback as status
 * -1. fetchUser fills the caller's UserProfile one field at a time from the response's Result.Data
 * object.
 */
package app.api;

import models.UserProfile;

import utils.AppConfig;
import utils.HttpClient;
import utils.AppUtils;

import types.Gender;
import types.MeasureUnit;
import enums.ObjectiveWeightType;

import listeners.ActionListener;
import callbacks.UserCallback;

import executor.BackgroundExecutor;
import executor.MainThreadExecutor;

import android.content.Context;

import http.HttpRequest;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiClient {
    private final MainThreadExecutor callbackExecutor;
    private final BackgroundExecutor taskRunner;

    private Context context;

    /**
     * Mutable and static. checkConnectionUrl is built from it once when the class loads, while the
     * instance URL fields are built at each construction, so changing it later affects only
     * clients created afterwards.
     */
    public static String baseUrl = "https://service.example/api/v1/";
    public static String checkConnectionUrl = baseUrl + "checkconnection";
    
    private String dishesFamiliesUrl = baseUrl + "dishes/families/";
    
    /**
     * Appended to the register and unregister URLs. fetchUser does not use it and passes userId as
     * the access_token value instead.
     */
    private String accessTokenQuery = "?access_token=YOUR_ACCESS_TOKEN";
    
    //GCM
    private final String registerDeviceUrl = baseUrl + "user/registerdevice";
    /**
     * Ends in a slash because the registration id is appended as a path segment.
     */
    private final String unregisterDeviceUrl = baseUrl + "user/unregisterdevice/";
    private final String meUrl = baseUrl + "user/me";
    
	/**
	 * Field names in the response envelope: an integer Success flag and a Result object that holds
	 * Data.
	 */
	private String successKey = "Success";
	private String resultKey = "Result";
	private String itemsCountKey = "ItemsCount";
	private String itemsKey = "Items";
	
	
	public ApiClient(Context context, BackgroundExecutor taskRunner, MainThreadExecutor callbackExecutor) {
        // Keeps only the application context, so the client does not hold on to whatever
        // shorter-lived context was passed in.
        this.context = context.getApplicationContext();
        this.taskRunner = taskRunner;
        this.callbackExecutor = callbackExecutor;
        
        // The default query is replaced only when AppConfig.accessToken is non-empty.
        if(!AppUtils.isEmpty(AppConfig.accessToken)){
        	accessTokenQuery = "?access_token=" + AppConfig.accessToken;
        }
    }
	
	/**
	 * Carries no message or cause; it only signals that the HTTP request threw IOException.
	 */
	static public class ApiException extends Exception {
        
    }
	
	/**
	 * Fills the given profile in place and returns it under "Data" only when Success is 1. For
	 * example, {"Success":1,"Result":{"Data":{"Name":"A"}}} gives Status 1 and the profile with
	 * its name set, while {"Success":0} gives Status 0 and Data null.
	 */
	private Map fetchUser(UserProfile profile, String userId) throws ApiException {
        Map result = new HashMap();
        result.put("Status", 0);
        result.put("Data", null);

        HttpClient httpClient = new HttpClient();

            String jsonStr = null;

            try {
                // userId is concatenated unencoded as the access_token query value.
                jsonStr = httpClient.request(meUrl + "?access_token=" + userId, HttpClient.GET, null);
                AppUtils.log("Response Me User: ", "> " + jsonStr);

                if (jsonStr != null) {
                    try {
                        JSONObject jsonObj = new JSONObject(jsonStr);
                        // If Success is missing or not numeric, getInt throws into the outer
                        // catch, Status stays 0 and Data ends up null.
                        int statusSuccess = jsonObj.getInt(successKey);
                        result.put("Status", statusSuccess);
                        if (statusSuccess == 1) {
                            // A missing Result or Data object also falls to the outer catch after
                            // Status was already set, so the caller can get Status 1 with Data
                            // null.
                            JSONObject jsonObjUser = jsonObj.getJSONObject(resultKey).getJSONObject("Data");

                            try {
                                // Each field has its own try, so a missing or wrongly typed key
                                // skips only that field. An empty string also leaves the profile's
                                // existing value.
                                String id = jsonObjUser.getString("ID");
                                if (!AppUtils.isEmpty(id)) {
                                	profile.setId(id);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            try {
                                String userName = jsonObjUser.getString("UserName");
                                if (!AppUtils.isEmpty(userName)) {
                                	profile.setUserName(userName);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            try {
                                String name = jsonObjUser.getString("Name");
                                if (!AppUtils.isEmpty(name)) {
                                	profile.setName(name);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            try {
                                String gender = jsonObjUser.getString("Gender");
                                if (!AppUtils.isEmpty(gender)) {
                                	// Text that is no Gender constant's exact name (JSON null
                                	// reads as "null") makes valueOf throw IllegalArgumentException,
                                	// which leaves the value unchanged like a JSON error. The same
                                	// holds for MeasureType and TypeObjectiveWeight below.
                                	profile.setGender(Gender.valueOf(gender));
                                }
                            } catch (JSONException | IllegalArgumentException e) {
                                e.printStackTrace();
                            }

                            try {
                                String birthDate = jsonObjUser.getString("BirthDate");
                                if (!AppUtils.isEmpty(birthDate)) {
                                	profile.setBirthDate(birthDate);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            try {
                                String dateWeightUpdated = jsonObjUser.getString("DateWeightUpdated");
                                if (!AppUtils.isEmpty(dateWeightUpdated)) {
                                	profile.setDateWeightUpdated(dateWeightUpdated);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            try {
                                String measureType = jsonObjUser.getString("MeasureType");
                                if (!AppUtils.isEmpty(measureType)) {
                                	profile.setMeasureUnit(MeasureUnit.valueOf(measureType));
                                }
                            } catch (JSONException | IllegalArgumentException e) {
                                e.printStackTrace();
                            }

                            try {
                                String typeObjectiveWeight = jsonObjUser.getString("TypeObjectiveWeight");
                                if (!AppUtils.isEmpty(typeObjectiveWeight)) {
                                	profile.setObjectiveType(ObjectiveWeightType.valueOf(typeObjectiveWeight));
                                }
                            } catch (JSONException | IllegalArgumentException e) {
                                e.printStackTrace();
                            }

                            try {
                                // getDouble throws JSONException for a missing or non-numeric
                                // value. A negative objective weight is ignored, but zero is
                                // accepted.
                                Double objectiveWeight = jsonObjUser.getDouble("ObjectiveWeight");

                                if (objectiveWeight >= 0) {
                                	profile.setObjectiveWeight(objectiveWeight);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            try {
                                Double objectiveWeight = jsonObjUser.getDouble("ObjectiveWeight");

                                if (objectiveWeight >= 0) {
                                	profile.setObjectiveWeight(objectiveWeight);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            try {
                                Double weight = jsonObjUser.getDouble("Weight");

                                // Weight, Height and CurrentWeight must be strictly positive; 0 or
                                // below leaves the profile's previous value.
                                if (weight > 0) {
                                	profile.setWeight(weight);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            try {
                                Double height = jsonObjUser.getDouble("Height");

                                if (height > 0) {
                                	profile.setHeight(height);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            try {
                                Double currentWeight = jsonObjUser.getDouble("CurrentWeight");

                                if (currentWeight > 0) {
                                	profile.setCurrentWeight(currentWeight);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            // Data is the same profile object the caller passed in, now updated.
                            result.put("Data", profile);
                            return result;
                        }
                    } catch (JSONException e) {
                        AppUtils.log("Error JSON Exception", e.toString());
                    }
                } else {
                    AppUtils.log("ServiceHandler", "Couldn't get any data from the url");
                }
                // Reached when the body was null, could not be parsed, or Success was not 1;
                // Status keeps the parsed value or 0.
                result.put("Data", null);
            } catch (IOException e1) {
                e1.printStackTrace();
                // Network failure is reported as ApiException rather than as a Status value, so
                // the public methods can map it to -1.
                throw new ApiException();
            }

        return result;
    }
    
    /**
     * Posts a form with deviceid, userid and devicetype "android". The body is logged but not
     * parsed, so the returned map always holds Status 0 and Data null.
     */
    private Map sendRegisterDevice(String registrationId, String userId) throws ApiException {
        Map result = new HashMap();
        result.put("Status", 0);
        result.put("Data", null);
        HttpClient httpClient = new HttpClient();

        // Making a request to url and getting response
        HttpRequest request = new HttpRequest.FormRequestBuilder()
                .setContentType(HttpRequest.contentType)
                .add("deviceid", registrationId)
                .add("userid", userId)
                .add("devicetype", "android")
                .build();
        
        String jsonStr = null;

            try {
                jsonStr = httpClient.request(registerDeviceUrl + accessTokenQuery, HttpClient.POST, request);
                AppUtils.log("Response GCM: ", "> " + jsonStr);

                if (jsonStr != null) {
                	
                } else {
                    AppUtils.log("ServiceHandler", "Couldn't get any data from the url");
                }
                result.put("Data", null);
            } catch (IOException e1) {
                e1.printStackTrace();
                throw new ApiException();
            }

        return result;
    }
    
    private Map sendUnregisterDevice(String registrationId) throws ApiException {
        Map result = new HashMap();
        result.put("Status", 0);
        result.put("Data", null);
        HttpClient httpClient = new HttpClient();
        
        String jsonStr = null;

            try {
                // The registration id goes into the path unencoded, followed by the access token
                // query.
                jsonStr = httpClient.request(unregisterDeviceUrl + registrationId + accessTokenQuery, HttpClient.GET, null);
                AppUtils.log("Response UnGCM: ", "> " + jsonStr);

                if (jsonStr != null) {
                    try {
                        JSONObject jsonObj = new JSONObject(jsonStr);
                        int statusSuccess = jsonObj.getInt(successKey);
                        result.put("Status", statusSuccess);
                        // Success 1 leaves Data null, and any other value sets Data to false. A
                        // parse error leaves Status at the value already set, or 0.
                        if (statusSuccess == 1) {
                           
                        } else {
                        	result.put("Data", false);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    AppUtils.log("ServiceHandler", "Couldn't get any data from the url");
                    result.put("Data", null);
                }
                
            } catch (IOException e1) {
                e1.printStackTrace();
                throw new ApiException();
            }

        return result;
    }
    
    /**
     * fetchUser runs on taskRunner and so changes the profile on a background thread. The
     * callback, if non-null, then runs on callbackExecutor with the profile or null and the
     * Status.
     */
    public void loadUser(final UserProfile profile, final String userId, final UserCallback callback) {
         taskRunner.execute(new Runnable() {
            @Override
            public void run() {
                
                try {
                    final Map map = fetchUser(profile, userId);

                    callbackExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                        	UserProfile profile = null;
                            // Data is null unless Success was 1 and Result.Data parsed, so the
                            // callback receives null in every other case.
                            if(map.get("Data") != null){
                            	profile = (UserProfile) map.get("Data");
                            }
                            if (callback != null) {
                                // Status is always an Integer here, because every put stores
                                // either the literal 0 or the int from getInt, both autoboxed.
                                callback.onUserLoaded(profile, (Integer)map.get("Status"));
                            }
                        }
                    });
                } catch (ApiException e) {
                    e.printStackTrace();
                    callbackExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                // -1 separates network failure from the server's Success values,
                                // which the shown code reports as 0, 1 or whatever integer the
                                // response holds.
                                callback.onUserLoaded(null, -1);
                            }
                        }
                    });
                    
                    //api problem
                }
                
            }
        });
    }

    /**
     * The listener receives 0 from sendRegisterDevice after any completed request, or -1 on
     * IOException, and its first argument is always null.
     */
    public void registerDevice(final String registrationId, final String userId, final ActionListener listener) {
        taskRunner.execute(new Runnable() {
            @Override
            public void run() {
                
                try {
                    final Map map = sendRegisterDevice(registrationId, userId);

                    callbackExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                        	
                            if (listener != null) {
                                listener.onResult(null, (Integer)map.get("Status"));
                            }
                        }
                    });
                } catch (ApiException e) {
                    e.printStackTrace();
                    callbackExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                        	
                            if (listener != null) {
                                listener.onResult(null, -1);
                            }
                        }
                    });
                    
                    //api problem
                }
                
            }
        });
    }
    
    /**
     * The listener receives the parsed Success value, 0 if the body was empty or unparsable, or -1
     * on IOException; the map's Data entry is not passed on.
     */
    public void unregisterDevice(final String registrationId, final ActionListener listener) {
        taskRunner.execute(new Runnable() {
            @Override
            public void run() {
                
                try {
                    final Map map = sendUnregisterDevice(registrationId);

                    callbackExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                        	
                            if (listener != null) {
                                listener.onResult(null, (Integer)map.get("Status"));
                            }
                        }
                    });
                } catch (ApiException e) {
                    e.printStackTrace();
                    callbackExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                        	
                            if (listener != null) {
                                listener.onResult(null, -1);
                            }
                        }
                    });
                    
                    //api problem
                }
                
            }
        });
    }
}
