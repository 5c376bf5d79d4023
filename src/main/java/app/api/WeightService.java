package app.api;

import types.MeasureUnit;
import enums.ObjectiveWeightType;
import enums.TextColor;

import listeners.ActionListener;
import callbacks.AddWeightCallback;
import callbacks.AllWeightsCallback;
import callbacks.GoalMetCallback;

import models.WeightEntry;

import utils.AppConfig;
import utils.HttpClient;
import utils.AppUtils;

import executor.BackgroundExecutor;
import executor.MainThreadExecutor;

import android.content.Context;

import okhttp3.MultipartBody;

import com.dalrirex.bupee.objects.ObjectRecommendedVariations;
import com.dalrirex.bupee.objects.ObjectStatsWeightMain;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Servicio para llamar a la API y realizar todas las operaciones relacionadas con el peso
 */

public class WeightService {

    private final BackgroundExecutor backgroundExecutor;
    private final MainThreadExecutor mainThreadExecutor;

    /**
     * Each URL field below is built from this value when a WeightService is created. Changing it
     * afterwards only affects services constructed later. Every request appends the token query,
     * which starts with "?", so these URLs must not already carry a query string.
     */
    public static String baseUrl = "https://api.example/api/v1/";



    // Token
    private String accessToken = "?access_token=ACCESS_TOKEN_PLACEHOLDER";

    /**
     * Top-level key holding the numeric status. Every request treats only 1 as success.
     */
    private String successKey = "Success";
    /**
     * Key of the object that carries the payload when the status is 1.
     */
    private String resultKey = "Result";

    // ITEM KEYS:
    private String itemsCountKey =  "ItemsCount";        // Aplicable en Lista
    /**
     * In list responses this array sits next to ItemsCount inside the Result object.
     */
    private String itemsKey =  "Items";                  // Aplicable en Lista


    //   Referencias URL
    private String addWeightUrl = baseUrl + "weights/add";
    private String weightsListUrl = baseUrl + "weights/list";
    private String weightsListAllUrl = baseUrl + "weights/list/all";
    private String statisticsUrl = baseUrl + "weights/statistics/main/list";
    private String recommendedUrl = baseUrl + "weights/recommended/list";
    private String checkMetUrl = baseUrl + "weights/check/met";




   private Context context;


    /**
     * Keeps the application context rather than the one passed in, so holding this service does
     * not keep an Activity alive. The token from AppConfig replaces the default query only when it
     * is not empty.
     */
    public WeightService(Context context,BackgroundExecutor backgroundExecutor, MainThreadExecutor mainThreadExecutor) {
        this.context = context.getApplicationContext();
        this.backgroundExecutor = backgroundExecutor;
        this.mainThreadExecutor = mainThreadExecutor;

        // Token fijo
        if(!AppUtils.isEmpty(AppConfig.accessToken))
            accessToken = "?access_token=" + AppConfig.accessToken;
    }


    /* --------- Peticiones ---------- */

    /**
     * Petición para añadir un peso
     * @param weight el peso a añadir
     * @return Retorna un mapa con las siguientes variables
     * ("Status",int) --> Obligatorio. Indica el estado de la respuesta para saber si fue o no satisfactoria
     * ("DateWeightUpdated","") --> Obligatorio. La fecha a la que se ha añadido el peso
     * ("MetGoal",false) --> Obligatorio. Indica si se ha llegado al objetivo o no
     * ("NumDaysFromInit",0) --> Obligatorio. Número de días de utilización de la app
     * ("Data",Double) --> Opcional dependiendo del Status. Indica el peso introducido
     * ("LastWeight",0.0) --> Opcional dependiendo del Status. Indica el peso anterior
     * ("VariationWeightFromLast",0.0) --> Opcional dependiendo del Status. Indica la variación desde el último peso
     * ("LastDateWeightAdded","") --> Opcional. Indica la fecha en la que se introdujo el último peso
     * ("Color",TextColor.DEFAULT) --> Opcional. Indica el color del porcentaje de variación a mostrar
     * ("Progress",ObjectiveWeightType) --> Opcional. Indica si se ha perdido, ganado o mantenido el peso
     *
     * @throws NetworkException Excepción de conexión
     */
    private Map requestAddWeight(Double weight) throws NetworkException {
        // Every key the callers read is put here first, so the map always holds all of them, even
        // when the request stops part way. These defaults are what addWeight passes on when the
        // server omits a field.
        Map map = new HashMap();
        map.put("Status",0);
        map.put("Data",null);
        map.put("MetGoal",false);
        map.put("DateWeightUpdated","");
        map.put("NumDaysFromInit",0);
        map.put("LastWeight",0.0);
        map.put("LastDateWeightAdded","");
        map.put("VariationWeightFromLast",0.0);
        map.put("Color",TextColor.DEFAULT);
        map.put("Progress",ObjectiveWeightType.MAINTAIN_WEIGHT);


        HttpClient httpClient = new HttpClient();

        MultipartBody request = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("Weight",weight+"")
                .build();

        try {
            // An IOException here becomes NetworkException, which addWeight reports with status
            // -999999. A null response or bad JSON instead returns this map normally.
            String response = httpClient.request(addWeightUrl + accessToken, HttpClient.POST, request);
            AppUtils.log("Response Add Weight: ", "> " + response);

            if (response != null) {

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int status = jsonObject.getInt(successKey);
                    map.put("Status",status);
                    // Only status 1 fills the fields below. A status-1 response without Result
                    // returns with Status 1 and all defaults.
                    if(status==1){ // Si está correcto devolvemos el peso

                        // Rescatamos la resultado
                        if(!jsonObject.has(resultKey))
                            return map;

                        jsonObject = jsonObject.getJSONObject(resultKey);

                        // Progress is read from the Data object nested inside Result, while every
                        // other field below comes from Result itself. A missing Data or Progress
                        // keeps MAINTAIN_WEIGHT.
                        try{

                            JSONObject dataObject = jsonObject.getJSONObject("Data");
                            String progress = dataObject.getString("Progress");
                            if(!AppUtils.isEmpty(progress))
                                map.put("Progress",ObjectiveWeightType.valueOf(progress));
                        }catch (JSONException | IllegalArgumentException jsonErrorProgress){}


                        // Each field is read in its own try, so a missing or mistyped one keeps
                        // its default without discarding the others.
                        try{
                            map.put("Data",jsonObject.getDouble("Weight"));
                        }catch (JSONException jsonErrorWeight){}

                        try{
                            map.put("LastWeight",jsonObject.getDouble("LastWeight"));
                        }catch (JSONException jsonErrorLW){}

                        try{
                            map.put("LastDateWeightAdded",jsonObject.getString("LastDateWeightAdded"));
                        }catch (JSONException jsonErrorLDWA){}

                        try {
                            map.put("VariationWeightFromLast", jsonObject.getDouble("VariationWeightFromLast"));
                        }catch (JSONException j){}



                        try {
                            map.put("DateWeightUpdated",jsonObject.getString("DateWeightUpdated"));
                        }catch (JSONException j){}

                        try {
                            map.put("MetGoal",jsonObject.getBoolean("MetGoal"));
                        }catch (JSONException j){}

                        try {
                            map.put("NumDaysFromInit",jsonObject.getInt("NumDaysFromInit"));
                        }catch (JSONException j){}

                        try {
                            String color = jsonObject.getString("Color");
                            if(!AppUtils.isEmpty(color))
                                map.put("Color",TextColor.valueOf(color));
                        }catch (JSONException | IllegalArgumentException j){}
                    }
                    else{
                        // On a non-success status Data is 0.0, not null. Null is kept for a null
                        // response, so callers can tell the two cases apart.
                        map.put("Data",0.0);
                    }

                } catch (JSONException e) {
                    // JSON error
                    e.printStackTrace();
                    // Returns whatever was filled before the parse failed, which can include a
                    // Status already read from the response.
                    return map;
                }

            } else {
                AppUtils.log("ServiceHandler", "Couldn't get any data from the url");
                map.put("Data",null);
                return map;
            }
        }
        catch (IOException ie){
            ie.printStackTrace();
            throw new NetworkException();
        }

        return map;
    }

    /**
     * Petición Update informacion de si se ha llegado al objetivo o no
     *
     * @return Retorna un mapa con las siguientes variables
     * ("Status",int) --> Obligatorio. Indica el estado de la respuesta para saber si fue o no satisfactoria
     * ("DateWeightUpdated","") --> Obligatorio. La fecha a la que se ha añadido el peso
     * ("MetGoal",false) --> Obligatorio. Indica si se ha llegado al objetivo o no
     * ("NumDaysFromInit",0) --> Obligatorio. Número de días de utilización de la app
     * ("LastWeight",0) --> Opcional dependiendo del Status. Indica el último peso añadido
     *
     * @throws ApiClient.ApiException Excepción de conexión
     */
    private Map requestGoalMet() throws ApiClient.ApiException {
        // Same default-first map as requestAddWeight. LastWeight starts at 0.0, so getGoalMet
        // never receives a null weight from a request that completed.
        Map map = new HashMap();
        map.put("Status",0);
        map.put("LastWeight",0.0);
        map.put("MetGoal",false);
        map.put("DateWeightUpdated","");
        map.put("NumDaysFromInit",0);

        HttpClient httpClient = new HttpClient();
        try {
            // Making a request to url and getting response
            String response = httpClient.request(checkMetUrl + accessToken, HttpClient.GET, null);

            AppUtils.log("Response Meta cumplida: ", "> " + response);

            if (response != null) {

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int status = jsonObject.getInt(successKey);
                    map.put("Status",status);
                    if(status==1){ // Si está correcto devolvemos los días

                        // A status-1 response without Result throws here. The outer catch then
                        // returns Status 1 with the defaults.
                        JSONObject resultObject = jsonObject.getJSONObject(resultKey);
                        // Último peso
                        try {
                            map.put("LastWeight",resultObject.getDouble("LastWeight"));
                        }catch (JSONException j){}

                        // Date added
                        try {
                            map.put("DateWeightUpdated",resultObject.getString("DateWeightUpdated"));
                        }catch (JSONException j){}

                        // Goal Met
                        try {
                            map.put("MetGoal",resultObject.getBoolean("MetGoal"));
                        }catch (JSONException j){}

                        // NumDaysInit
                        try {
                            map.put("NumDaysFromInit",resultObject.getInt("NumDaysFromInit"));
                        }catch (JSONException j){}


                        return map;
                    }
                    else{
                        return map;
                    }

                } catch (JSONException e) {
                    // JSON error
                    AppUtils.log("Error JSON Exception",e.toString());
                    map.put("Data",null);
                    return map;
                }

            } else {
                AppUtils.log("ServiceHandler", "Couldn't get any data from the url");
                map.put("Data",null);
                return map;
            }
        }
        catch (IOException ie){
            ie.printStackTrace();
            throw new ApiClient.ApiException();
        }

    }

    /**
     * Petición recomendados
     *
     * @return Retorna un mapa con las siguientes variables
     * ("Status",int) --> Obligatorio. Indica el estado de la respuesta para saber si fue o no satisfactoria
     * ("Data",ObjectRecommendedVariations) --> Opcional. Contiene los pesos recomendados
     *
     * @throws ApiClient.ApiException Excepción de conexión
     */
    private Map requestRecommended() throws ApiClient.ApiException {
        // Data stays null unless the status is 1 and the Data object inside Result could be read.
        Map map = new HashMap();
        map.put("Status",0);
        map.put("Data",null);

        HttpClient httpClient = new HttpClient();
        try {
            // Making a request to url and getting response
            String response = httpClient.request(recommendedUrl + accessToken, HttpClient.GET, null);

            AppUtils.log("Response Weights Recommended: ", "> " + response);

            if (response != null) {

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int status = jsonObject.getInt(successKey);
                    map.put("Status",status);
                    if(status==1) { // Si está correcto devolvemos el status

                        // Obtenemos el resultado
                        JSONObject resultObject = jsonObject.getJSONObject(resultKey);
                        JSONObject dataObject = resultObject.getJSONObject("Data");

                        // -- Rutina de asignación por Reflection
                        Iterator<String> keys = dataObject.keys();
                        // getDeclaredFields lists only fields declared in
                        // ObjectRecommendedVariations itself, not inherited ones, so only those
                        // can be filled.
                        Field[] fields = ObjectRecommendedVariations.class.getDeclaredFields();
                        ObjectRecommendedVariations recommendations = new ObjectRecommendedVariations();

                        // Copies each key of Data into the field with exactly the same name, case
                        // included. Keys with no matching field are ignored, and fields with no
                        // matching key keep their initial values.
                        while (keys.hasNext()) {

                            String key = keys.next();  // Key

                            // For every field
                            for (Field field : fields) {

                                // Needed so that private fields can be written.
                                field.setAccessible(true);
                                // If is a possible
                                if (field.getName().equals(key)) {

                                    AppUtils.log("DownloadManager", "Son iguales: " + key + " Type: " + field.getType().toString());

                                    // Rescatamos el objeto
                                    Object value = dataObject.get(key);

                                    // Intentamos asignarlo
                                    try {
                                        // The JSON value is assigned as it is, with no conversion
                                        // beyond what Field.set allows. Unboxing and widening
                                        // apply, so an integer can fill a double field but a
                                        // double cannot fill an int. JSON null arrives as
                                        // JSONObject.NULL and fails for typed fields. A value that
                                        // does not fit is logged and leaves that field unchanged,
                                        // and the other keys are still copied.
                                        field.set(recommendations, value);
                                    } catch (IllegalAccessException | IllegalArgumentException | ClassCastException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }

                        }


                        // - Final de Reflection

                        // Devolvemos por fin los pesos
                        map.put("Data",recommendations);
                        return map;
                    }
                    else{
                        map.put("Data",null);
                        return map;
                    }

                } catch (JSONException e) {
                    // JSON error
                    AppUtils.log("Error JSON Exception",e.toString());
                }

            } else {
                AppUtils.log("ServiceHandler", "Couldn't get any data from the url");
            }
            // Reached after a null response or bad JSON. Status stays as read (0 if it was never
            // read) and Data is null.
            map.put("Data",null);
            return map;
        }
        catch (IOException ie){
            ie.printStackTrace();
            throw new ApiClient.ApiException();
        }
    }

    /**
     * Petición del listado de pesos en las fechas indicadas
     * @param fromDate Fecha desde la cuál se quieren leer los datos
     * @param toDate Fecha hasta la cuál se quieren leer los datos
     *
     * @return Retorna un mapa con las siguientes variables
     * ("Status",int) --> Obligatorio. Indica el estado de la respuesta para saber si fue o no satisfactoria
     * ("Data",ArrayList<WeightEntry>) --> Opcional. Array que contiene el listado de los pesos que se han realizado entre las fechas indicadas
     *
     * @throws ApiClient.ApiException Excepción de conexión
     */
    private Map requestWeightsList(String fromDate, String toDate) throws ApiClient.ApiException {
        Map map = new HashMap();
        map.put("Status",0);
        map.put("Data",null);

        // A status other than 1 and a count mismatch both return this list empty. A null response
        // or bad JSON returns null instead, so an empty list still means the server answered.
        ArrayList<WeightEntry> weightEntries = new ArrayList<>();

        HttpClient httpClient = new HttpClient();

        MultipartBody request = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("FromDate",fromDate)
                .addFormDataPart("ToDate",toDate)
                .build();
        try {
            // Making a request to url and getting response
            String response = httpClient.request(weightsListUrl + accessToken, HttpClient.POST, request);
            AppUtils.log("Response Weights list: ", "> " + response);

            if (response != null) {

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int status = jsonObject.getInt(successKey);
                    map.put("Status",status);
                    if(status==1){ // Si está correcto rescatamos los pesos

                        // Obtenemos el resultado
                        JSONObject result = jsonObject.getJSONObject(resultKey);
                        int itemsCount = result.getInt(itemsCountKey);
                        JSONArray items = result.getJSONArray(itemsKey);

                         // Evitamos que se hagan los bucles los datos están corruptos
                        if(itemsCount != items.length()){
                            // When ItemsCount disagrees with the array length, no item is read and
                            // the list comes back empty with Status 1.
                            map.put("Data",weightEntries);
                            return map;
                        }

                        // Vamos rescatando todos los datos recibidos
                        for (int i = 0; i< itemsCount; i++) {
                            // At this point itemsCount equals items.length(), so the index stays
                            // in range. A non-object element throws, and the whole response is
                            // then handled as bad JSON with Data null.
                            JSONObject c = items.getJSONObject(i);

                            // Inicializamos el peso
                            WeightEntry we = new WeightEntry();

                            // Verificamos todos los datos
                            try {
                                // Missing or empty fields leave the WeightEntry defaults. This
                                // list reads no Weight value, unlike requestAllWeights.
                                String id = c.getString("ID");
                                if(!AppUtils.isEmpty(id)){
                                    we.setId(id);
                                }
                            }catch (JSONException j){j.printStackTrace();}

                            try {
                                String weightType = c.getString("Progress");
                                if(!AppUtils.isEmpty(weightType)){
                                    we.setProgress(ObjectiveWeightType.valueOf(weightType));
                                }
                            }catch (JSONException | IllegalArgumentException j){j.printStackTrace();}

                            try {
                                String datePublish= c.getString("DatePublish");
                                if(!AppUtils.isEmpty(datePublish)){
                                    we.setDatePublish(datePublish);
                                }
                            }catch (JSONException j){j.printStackTrace();}

                            try {
                                String color= c.getString("Color");
                                if(!AppUtils.isEmpty(color)){
                                    we.setColor(TextColor.valueOf(color));
                                }
                            }catch (JSONException | IllegalArgumentException j){j.printStackTrace();}

                            try {
                                we.setGoalReached(c.getBoolean("GoalReached"));
                            }catch (JSONException j){}

                            try {
                                we.setMaintainOutMargins(c.getBoolean("MaintainOutMargins"));
                            }catch (JSONException j){}

                            // An entry is added even when none of its fields could be read.
                            weightEntries.add(we);

                        }

                    }
                    else{
                      map.put("Data",weightEntries);
                      return map;
                    }

                } catch (JSONException e) {
                    // JSON error
                    AppUtils.log("Error JSON Exception",e.toString());
                    map.put("Data",null);
                    return map;
                }

            } else {
                AppUtils.log("ServiceHandler", "Couldn't get any data from the url");
                map.put("Data",null);
                return map;
            }
        }
        catch (IOException ie){
            ie.printStackTrace();
            throw new ApiClient.ApiException();
        }
        // Reached only after a status-1 response whose items were all read.
        map.put("Data",weightEntries);
        return map;
    }

    /**
     * Petición del listado de todos los pesos
     *
     * @return Retorna un mapa con las siguientes variables
     * ("Status",int) --> Obligatorio. Indica el estado de la respuesta para saber si fue o no satisfactoria
     * ("Data",ArrayList<WeightEntry>) --> Opcional. Array que contiene todos los pesos
     * ("FirstDate",String) --> Opcional. Fecha del primer peso
     *
     * @throws ApiClient.ApiException Excepción de conexión
     */
    private Map requestAllWeights() throws ApiClient.ApiException {
        Map map = new HashMap();
        map.put("Status",0);
        map.put("Data",null);
        // FirstDate stays null unless the server sends a non-empty one.
        map.put("FirstDate",null);

        ArrayList<WeightEntry> weightEntries = new ArrayList<>();

        HttpClient httpClient = new HttpClient();
        try {
            // Making a request to url and getting response
            String response = httpClient.request(weightsListAllUrl + accessToken, HttpClient.GET, null);
            AppUtils.log("Response Weights list All: ", "> " + response);

            if (response != null) {

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int status = jsonObject.getInt(successKey);
                    map.put("Status",status);
                    if(status==1){ // Si está correcto rescatamos los pesos

                        try {
                            // FirstDate is read from the top level of the response, not from
                            // Result.
                            String firstDate = jsonObject.getString("FirstDate");
                            if(!AppUtils.isEmpty(firstDate))
                                map.put("FirstDate",firstDate);
                        }catch (JSONException j){}

                        // Obtenemos el resultado
                        JSONObject result = jsonObject.getJSONObject(resultKey);
                        // The count is not kept, but this call still requires ItemsCount to be
                        // present and numeric. Without it the response is handled as bad JSON and
                        // Data is null. The loop uses the array length instead, so no count check
                        // applies here.
                        result.getInt(itemsCountKey);
                        JSONArray items = result.getJSONArray(itemsKey);

                        // Vamos rescatando todos los datos recibidos
                        for (int i = 0; i< items.length(); i++) {
                            JSONObject c = items.getJSONObject(i);

                            // Inicializamos el peso
                            WeightEntry we = new WeightEntry();

                            // Verificamos todos los datos
                            try {
                                String id = c.getString("ID");
                                if(!AppUtils.isEmpty(id)){
                                    we.setId(id);
                                }
                            }catch (JSONException j){j.printStackTrace();}

                            try {
                                // Weight and ObjectiveWeight keep the entry defaults when missing
                                // or not numeric.
                                we.setWeight(c.getDouble("Weight"));
                            }catch (JSONException j){}

                            try {
                                String measureUnits = c.getString("MeasureUnits");
                                if(!AppUtils.isEmpty(measureUnits)){
                                    we.setMeasureUnits(MeasureUnit.valueOf(measureUnits));
                                }
                            }catch (JSONException | IllegalArgumentException j){}

                            try {
                                String progress = c.getString("Progress");
                                if(!AppUtils.isEmpty(progress)){
                                    we.setProgress(ObjectiveWeightType.valueOf(progress));
                                }
                            }catch (JSONException | IllegalArgumentException j){j.printStackTrace();}


                            try {
                                String objective = c.getString("Objective");
                                if(!AppUtils.isEmpty(objective)){
                                    we.setObjective(ObjectiveWeightType.valueOf(objective));
                                }
                            }catch (JSONException | IllegalArgumentException j){j.printStackTrace();}


                            try {
                                we.setObjectiveWeight(c.getDouble("ObjectiveWeight"));
                            }catch (JSONException j){}

                            try {
                                String datePublish= c.getString("DatePublish");
                                if(!AppUtils.isEmpty(datePublish)){
                                    we.setDatePublish(datePublish);
                                }
                            }catch (JSONException j){j.printStackTrace();}

                            try {
                                String color= c.getString("Color");
                                if(!AppUtils.isEmpty(color)){
                                    we.setColor(TextColor.valueOf(color));
                                }
                            }catch (JSONException | IllegalArgumentException j){j.printStackTrace();}


                            // An entry is added even when none of its fields could be read.
                            weightEntries.add(we);

                        }

                        map.put("Data",weightEntries);
                        return map;
                    }
                    else{
                        map.put("Data",weightEntries);
                        return map;
                    }

                } catch (JSONException e) {
                    // JSON error
                    AppUtils.log("Error JSON Exception",e.toString());
                }

            } else {
                AppUtils.log("ServiceHandler", "Couldn't get any data from the url");
            }
            // Reached after a null response or bad JSON. Status stays as read and Data is null,
            // unlike the empty list returned for a non-success status.
            map.put("Data",null);
            return map;

        }
        catch (IOException ie){
            ie.printStackTrace();
            throw new ApiClient.ApiException();
        }

    }


    /**
     * Petición de las estadísticas generales de los pesos del paciente
     *
     * @return Retorna un mapa con las siguientes variables
     * ("Status",int) --> Obligatorio. Indica el estado de la respuesta para saber si fue o no satisfactoria
     * ("Data",ObjectStatsWeightMain) --> Opcional. Objeto que contiene las estadisticas generales de los pesos
     *
     * @throws ApiClient.ApiException excepción de conexión
     */
    private Map requestStatistics() throws ApiClient.ApiException {
        // Same pattern as requestRecommended, filling ObjectStatsWeightMain by field name.
        Map map = new HashMap();
        map.put("Status",0);
        map.put("Data",null);

        HttpClient httpClient = new HttpClient();
        try {
            // Making a request to url and getting response
            String response = httpClient.request(statisticsUrl + accessToken, HttpClient.GET, null);

            AppUtils.log("Response Weights Stats list: ", "> " + response);

            if (response != null) {

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int status = jsonObject.getInt(successKey);
                    map.put("Status",status);
                    if(status==1) { // Si está correcto devolvemos el status

                        // Obtenemos el resultado
                        JSONObject resultObject = jsonObject.getJSONObject(resultKey);
                        JSONObject dataObject = resultObject.getJSONObject("Data");

                        // -- Rutina de asignación por Reflection
                        Iterator<String> keys = dataObject.keys();
                        // Only fields declared in ObjectStatsWeightMain itself are matched, not
                        // inherited ones.
                        Field[] fields = ObjectStatsWeightMain.class.getDeclaredFields();
                        ObjectStatsWeightMain statistics = new ObjectStatsWeightMain();

                        // Keys without a field of the same name are ignored, and fields without a
                        // key keep their initial values.
                        while (keys.hasNext()) {

                            String key = keys.next();  // Key

                            // For every field
                            for (Field field : fields) {

                                field.setAccessible(true);
                                // If is a possible
                                if (field.getName().equals(key)) {

                                    AppUtils.log("DownloadManager", "Son iguales: " + key + " Type: " + field.getType().toString());

                                    // Rescatamos el objeto
                                    Object value = dataObject.get(key);

                                    // Intentamos asignarlo
                                    try {
                                        // A value whose type the field cannot take is logged and
                                        // leaves that field unchanged. The remaining keys are
                                        // still copied.
                                        field.set(statistics, value);
                                    } catch (IllegalAccessException | IllegalArgumentException | ClassCastException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }

                        }


                        // - Final de Reflection

                        // Devolvemos por fin las estadísticas
                        map.put("Data",statistics);
                        return map;
                    }
                    else{
                        map.put("Data",null);
                        return map;
                    }

                } catch (JSONException e) {
                    // JSON error
                    AppUtils.log("Error JSON Exception",e.toString());
                }

            } else {
                AppUtils.log("ServiceHandler", "Couldn't get any data from the url");
            }
            map.put("Data",null);
            return map;
        }
        catch (IOException ie){
            ie.printStackTrace();
            throw new ApiClient.ApiException();
        }
    }


    /**
     * Excepción de conexión
     */
    public static class NetworkException extends Exception {}


    /**
     * Petición para añadir un peso
     * @param weight el peso a añadir
     * @param callback el callback cuando se haya recibido la respuesta o excepción
     */
    public void addWeight(final Double weight, final AddWeightCallback callback) {

        // Runs the request on the background executor and always answers through the main thread
        // executor. The answer is either the parsed map or, when the request threw, the defaults
        // with status -999999. The callback may be null.
        backgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final Map map = requestAddWeight(weight);
                        // The casts must match the types put into the map: Data is a Double,
                        // NumDaysFromInit an Integer, Color a TextColor. Status is never null
                        // because it starts at 0.
                        mainThreadExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                                // Mapeando valores
                                 final Double data = (map.get("Data")!=null)?(Double)map.get("Data"):null;
                                 final String dateWeightUpdated = (map.get("DateWeightUpdated")!=null)?(String)map.get("DateWeightUpdated"):null;
                                 final boolean metGoal = (map.get("MetGoal")!=null)?(boolean)map.get("MetGoal"):false;
                                 final int numDays = (map.get("NumDaysFromInit")!=null)?(int)map.get("NumDaysFromInit"):0;
                                 final double lastWeight = (map.get("LastWeight")!=null)?(double)map.get("LastWeight"):0.0;
                                 final double variationWeight = (map.get("VariationWeightFromLast")!=null)?(double)map.get("VariationWeightFromLast"):0.0;
                                 final String lastDateWeightAdded = (map.get("LastDateWeightAdded")!=null)?(String)map.get("LastDateWeightAdded"):null;
                                 final TextColor textColor = (map.get("Color")!=null)?(TextColor)map.get("Color"):TextColor.DEFAULT;
                                 final ObjectiveWeightType progress = (map.get("Progress")!=null)?(ObjectiveWeightType)map.get("Progress"):ObjectiveWeightType.MAINTAIN_WEIGHT;
                                if(callback!=null)
                                    callback.onWeightAdded(data,dateWeightUpdated,metGoal,numDays,lastWeight,lastDateWeightAdded,variationWeight,textColor,progress,(Integer) map.get("Status"));
                            }
                    });
                } catch (NetworkException e) {
                    e.printStackTrace();
                    mainThreadExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            // Status -999999 marks a request that threw rather than a server
                            // answer. The other values repeat the defaults of requestAddWeight.
                            if(callback!=null)
                                callback.onWeightAdded(null,null,false,0,0.0,null,0.0,TextColor.DEFAULT,ObjectiveWeightType.MAINTAIN_WEIGHT,-999999);
                        }
                    });
                }
            }
        });

    }

    /**
     * Petición Update informacion de si se ha llegado al objetivo o no
     *
     * @param callback el callback cuando se haya recibido la respuesta o excepción
     */
    public void getGoalMet(final GoalMetCallback callback) {
        // Same flow as addWeight: request in the background, answer on the main thread, null
        // callback allowed.
        backgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final Map map = requestGoalMet();
                    mainThreadExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            // Mapeando valores
                            final Double lastWeight = (map.get("LastWeight")!=null)?(Double)map.get("LastWeight"):null;
                            final String dateWeightUpdated = (map.get("DateWeightUpdated")!=null)?(String)map.get("DateWeightUpdated"):null;
                            final boolean metGoal = (map.get("MetGoal")!=null)?(boolean)map.get("MetGoal"):false;
                            final int numDays = (map.get("NumDaysFromInit")!=null)?(int)map.get("NumDaysFromInit"):0;
                            if(callback!=null)
                                callback.onGoalMetResult(lastWeight,dateWeightUpdated,numDays,metGoal,(Integer) map.get("Status"));
                        }
                    });
                } catch (ApiClient.ApiException e) {
                    e.printStackTrace();
                    mainThreadExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            // On failure MetGoal is passed as null, while a completed request
                            // always passes true or false, so the receiver must accept a null
                            // flag.
                            if(callback!=null)
                                callback.onGoalMetResult(null,null,0,null,-999999);
                        }
                    });
                }
            }
        });
    }

    /**
     * Petición Update informacion de los recomendados
     *
     * @param callback el callback cuando se haya recibido la respuesta o excepción
     */
    public void getRecommended(final ActionListener callback) {
        // Same flow as addWeight. Recommendations are null after a failed or non-success request.
        backgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final Map map = requestRecommended();
                    mainThreadExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            // Mapeando valores
                            final ObjectRecommendedVariations recommendations = (map.get("Data")!=null)?(ObjectRecommendedVariations)map.get("Data"):null;
                            if (callback != null)
                                callback.onResult(recommendations,(Integer) map.get("Status"));
                        }
                    });
                } catch (ApiClient.ApiException e) {
                    e.printStackTrace();
                    mainThreadExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null)
                                callback.onResult(null,-999999);
                        }
                    });
                }
            }
        });
    }

    /**
     * Petición Listado de Pesos indicados
     * @param fromDate Fecha desde la cuál se quieren leer los datos
     * @param toDate Fecha hasta la cuál se quieren leer los datos
     * @param callback el callback cuando se haya recibido la respuesta o excepción
     */
    public void getWeightsList(final String fromDate, final String toDate, final ActionListener callback){
        // Same flow as addWeight, with the list delivered through ActionListener.
        backgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final Map map = requestWeightsList(fromDate,toDate);
                    mainThreadExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            // Mapeando valores
                            final ArrayList weightsList = (map.get("Data")!=null)?(ArrayList)map.get("Data"):null;
                            // Data is null after a null response or bad JSON, and an empty list
                            // after a non-success status or a count mismatch.
                            if(callback!=null)
                                callback.onResult(weightsList,(Integer) map.get("Status"));
                        }
                    });
                } catch (ApiClient.ApiException e) {
                    e.printStackTrace();
                    mainThreadExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            if(callback!=null)
                                callback.onResult(null,-999999);
                        }
                    });
                }
            }
        });
    }

    /**
     * Petición Listado de todos los pesos
     * @param callback el callback cuando se haya recibido la respuesta o excepción
     */
    public void getAllWeights(final AllWeightsCallback callback){
        // Same flow as addWeight. FirstDate is passed through and may be null.
        backgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final Map map = requestAllWeights();
                    mainThreadExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            // Mapeando valores
                            final ArrayList weightsList = (map.get("Data")!=null)?(ArrayList)map.get("Data"):null;
                            // The list may be null or empty under the same rules as
                            // requestAllWeights.
                            if(callback!=null)
                                callback.onWeightsLoaded(weightsList,(Integer) map.get("Status"),(String) map.get("FirstDate"));
                        }
                    });
                } catch (ApiClient.ApiException e) {
                    e.printStackTrace();
                    mainThreadExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            if(callback!=null)
                                callback.onWeightsLoaded(null,-999999,null);
                        }
                    });
                }
            }
        });
    }

    /**
     * Petición Estadísticas Generales de los Pesos
     * @param callback el callback cuando se haya recibido la respuesta o excepción
     */
    public void getStatistics(final ActionListener callback){
        // Same flow as addWeight. Statistics are null after a failed or non-success request.
        backgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final Map map = requestStatistics();
                    mainThreadExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            // Mapeando valores
                            final ObjectStatsWeightMain statistics = (map.get("Data")!=null)?(ObjectStatsWeightMain)map.get("Data"):null;
                            if(callback!=null)
                                callback.onResult(statistics,(Integer) map.get("Status"));
                        }
                    });
                } catch (ApiClient.ApiException e) {
                    e.printStackTrace();
                    mainThreadExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            if(callback!=null)
                                callback.onResult(null,-999999);
                        }
                    });
                }
            }
        });
    }
}
