/*
 * Wraps the remote account endpoints (social login, email check, login, sign-up, anonymous ghost
 * accounts, profile, address and password edits, password reset, activation mail and account
 * deletion) as asynchronous calls. Each public method hands a blocking helper to the background
 * executor. The helper posts a form to one URL, reads the integer under the "Success" key, and
 * packs it with any parsed payload into a raw Map keyed "Status" and "Data". That Map is then
 * posted to the main-thread executor, which unpacks it and calls the matching listener; a thrown
 * ApiClient.ApiException becomes status -999999 instead. userCallback and statusListener are fixed
 * by the constructor used, while deletion and ghost creation take a callback per call.
 */
package com.dalrirex.bupee.login;

import executor.BackgroundExecutor;

import executor.MainThreadExecutor;

import app.api.ApiClient;

import http.HttpRequest;

import models.BaseScreenConfig;

import models.UserProfile;

import types.Gender;

import types.MeasureUnit;

import enums.ObjectiveWeightType;

import utils.AppConfig;

import utils.AppUtils;

import utils.HttpClient;

import com.dalrirex.bupee.BaseActivity;

import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Per-request data never lives in fields: every helper builds its own HttpClient and result Map.
 * The only state shared between calls is the URLs, the token query, the ghost profile and the
 * listeners set at construction.
 */
public class UserAccountApi extends BaseActivity {

    /**
     * Tag for the URL log line in performUpdateUser. It is taken from the runtime class, so a
     * subclass logs under its own simple name.
     */
    private final String logTag = getClass().getSimpleName();
    /**
     * Set only by the four-argument constructor. Results of Facebook login, email check, login,
     * account creation and password reset are delivered here, and each delivery checks for null,
     * so with no listener those results are dropped silently.
     */
    UserAccountCallback userCallback;
    /**
     * Set only by the three-argument constructor, and receives the status of updateAddress,
     * updateUser and updatePassword; null means those results are discarded.
     */
    private StatusCallback statusListener;
    /**
     * Keys of the reply envelope: every parser reads the integer under successKey, and the parsers
     * that return a profile read the object under resultKey only when that integer is 1.
     */
    private String successKey = "Success";
    private String resultKey = "Result";
    private String itemsCountKey = "ItemsCount";
    private String itemsKey = "Items";
    /**
     * Query suffix appended to every endpoint except the three edit calls, which build their own
     * from a token passed by the caller. The base constructor replaces it whenever
     * AppConfig.accessToken is non-empty, so this initial value is sent only when that setting is
     * empty.
     */
    private String accessTokenQuery = "?access_token=" + "YOUR_ACCESS_TOKEN";
    /**
     * Endpoint strings are concatenated once, when the instance is created, from
     * ApiClient.baseUrl, so a later change to baseUrl does not reach an existing instance. Some
     * helpers append "/" plus the stored user id to these paths before the token query.
     */
    private String socialAccountUrl = ApiClient.baseUrl + "user/socialaccount";
    private String checkFieldUrl = ApiClient.baseUrl + "user/checkfield";
    private String createAccountUrl = ApiClient.baseUrl + "user/createaccount";
    private String createGhostAccountUrl = ApiClient.baseUrl + "user/ghost/createaccount";
    private String loginUrl = ApiClient.baseUrl + "user/login";
    private String sendActivationUrl = ApiClient.baseUrl + "user/sendactivation";
    private String changePasswordUrl = ApiClient.baseUrl + "user/changepassw";
    private String editUrl = ApiClient.baseUrl + "user/postedit";
    private String deleteAccountUrl = ApiClient.baseUrl + "user/deleteaccount";
    private String createAccountAfterFireUrl = ApiClient.baseUrl + "user/createaccountafterfire";

    /**
     * Runs every perform or request helper, so network I/O and JSON parsing never happen on the
     * thread that called the public method.
     */
    private final BackgroundExecutor backgroundExecutor;
    /**
     * Receives each result Map (or the -999999 failure) from the background task, so every
     * listener method is invoked on this executor rather than on the worker thread.
     */
    final MainThreadExecutor uiExecutor;
    /**
     * Profile passed to the four-argument constructor; facebook and email login send its id as
     * IDUserGhost only when it is non-null and isGhostUser() returns true, otherwise that form
     * field is omitted.
     */
    private UserProfile ghostUser;



    /**
     * Every other constructor chains here, so the token override applies to all instances.
     * Listeners stay null, so an instance built with this constructor alone can only report
     * through the per-call callbacks of deleteAccount and createGhostAccount.
     */
    public UserAccountApi(BackgroundExecutor backgroundExecutor, final MainThreadExecutor uiExecutor) {

        this.backgroundExecutor = backgroundExecutor;
        this.uiExecutor = uiExecutor;


        //Override AccessToken
        if (!AppUtils.isEmpty(AppConfig.accessToken))
            accessTokenQuery = "?access_token=" + AppConfig.accessToken;

    }

    /**
     * Wires results of the login-style calls to callback. ghostUser may be null, in which case no
     * IDUserGhost field is added to login requests. statusListener stays null, so the update
     * methods report nothing on an instance built this way.
     */
    public UserAccountApi(BackgroundExecutor backgroundExecutor, final MainThreadExecutor uiExecutor, UserAccountCallback callback, UserProfile ghostUser) {
        this(backgroundExecutor, uiExecutor);
        this.userCallback = callback;
        this.ghostUser = ghostUser;

    }

    /**
     * Wires the three update methods to statusCallback; userCallback stays null, so login, email
     * check, sign-up and password-reset results are dropped on such an instance.
     */
    public UserAccountApi(BackgroundExecutor backgroundExecutor, final MainThreadExecutor uiExecutor, StatusCallback statusCallback) {
        this(backgroundExecutor, uiExecutor);
        this.statusListener = statusCallback;

    }

    /**
     * Runs performDeleteAccount off the calling thread and reports one Integer on uiExecutor: the
     * server's Success value, 0 when the reply was empty or not usable JSON, or -999999 when the
     * request threw. A null callback is accepted and the result is then ignored.
     */
    public void deleteAccount(final IntegerCallback callback) {

        // Only ApiClient.ApiException is caught inside this task, so any other runtime exception
        // from the helper ends the task without any callback.
        backgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {

                try {
                    final Map retObj = performDeleteAccount();

                    uiExecutor.execute(new Runnable() {
                        @Override
                        public void run() {

                            // The cast always finds an Integer, because every path through
                            // performDeleteAccount stores an int under Status before returning.
                            if (callback != null)
                                callback.onDeleteAccountResult((Integer) retObj.get("Status"));
                        }
                    });

                } catch (ApiClient.ApiException e) {
                    e.printStackTrace();
                    // Posting the failure to the UI executor as well means an IOException still
                    // yields exactly one callback, on the same thread as a normal result.
                    uiExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null)
                                callback.onDeleteAccountResult(-999999);
                        }
                    });
                }
            }
        });
    }


    /**
     * Posts the social profile via requestFacebookLogin and reports through userCallback.
     * userProfile is updated in place on the worker thread when the server answers Success 1, and
     * that same instance comes back in the callback, so its fields can change while the request
     * runs.
     */
    public void loginWithFacebook(final UserProfile userProfile) {

        backgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {

                try {

                    final Map retObj = requestFacebookLogin(userProfile);

                    uiExecutor.execute(new Runnable() {
                        @Override
                        public void run() {

                            // Data is non-null only after Success 1; for any other status the
                            // listener gets the status with a null profile.
                            UserProfile returnUser = null;
                            if (retObj.get("Data") != null)
                                returnUser = (UserProfile) retObj.get("Data");

                            if (userCallback != null)
                                userCallback.onFacebookLoginResult((Integer) retObj.get("Status"), returnUser);
                        }
                    });

                } catch (ApiClient.ApiException e) {
                    e.printStackTrace();
                    uiExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            // A thrown request is reported as status -999999 with no profile,
                            // never as status 0.
                            if (userCallback != null)
                                userCallback.onFacebookLoginResult(-999999, null);
                        }
                    });
                }
            }
        });

    }

    /**
     * Builds the form from the social id, email, names, the device country and a fixed TypeDevice,
     * posts it to socialAccountUrl, and on Success 1 copies each usable Result field into
     * userProfile. The returned Map holds Status 0 unless a JSON reply supplied Success, and Data
     * is userProfile only for Success 1. An IOException from the client is rethrown as
     * ApiClient.ApiException.
     */
    private Map requestFacebookLogin(UserProfile userProfile) throws ApiClient.ApiException {
        int status = 0;
        UserProfile returnUser = null;
        // Defaults are stored up front so the caller can always unbox Status, even when no reply
        // arrives or it cannot be parsed.
        Map retObj = new HashMap();
        retObj.put("Status", status);
        retObj.put("Data", returnUser);


        HttpClient httpClient = new HttpClient();


        //Obtenemos país y convertimos a inglés
        String country = Locale.getDefault().getDisplayCountry(Locale.ENGLISH);

        // country is the default locale's country name rendered in English, e.g. "Germany" for
        // de_DE, so the server receives the same spelling whatever the interface language.
        HttpRequest.FormRequestBuilder requestBuilder = new HttpRequest.FormRequestBuilder()
                .add("fb_uid", userProfile.getSocialId())
                .add("email", userProfile.getEmail())
                .add("Name", userProfile.getName())
                .add("LastName", userProfile.getLastName())
                .add("Form_Country", country)
                .add("TypeDevice", "android")
                .setContentType(HttpRequest.contentType);

        // The ghost id is added after the common fields and before build(), so it is part of the
        // request only for a ghost profile.
        if (ghostUser != null && ghostUser.isGhostUser())
            requestBuilder.add("IDUserGhost", ghostUser.getId());

        HttpRequest request = requestBuilder.build();

        try {
            // The token query follows the path directly, e.g. baseUrl +
            // "user/socialaccount?access_token=" + token.
            String jsonStr = httpClient.request(socialAccountUrl + accessTokenQuery, HttpClient.POST, request);

            if (jsonStr != null) {
                // Every occurrence of the user's email is removed from the raw reply before
                // parsing, so none of the values read below contains that text.
                jsonStr = jsonStr.replace(userProfile.getEmail(), "");

                try {

                    JSONObject jsonObj = new JSONObject(jsonStr);
                    // getInt throws JSONException when Success is missing or not numeric; the
                    // outer catch then logs it and the method falls through to return Status 0
                    // with null Data.
                    status = jsonObj.getInt(successKey);
                    retObj.put("Status", status);

                    // Only Success 1 carries a Result object. Any other value returns its status
                    // with null Data. If Result is absent, getJSONObject throws into the outer
                    // catch, but the status already stored is kept.
                    if (status == 1) {

                        JSONObject resultObj = jsonObj.getJSONObject(resultKey);

                        // Each field has its own try, so a missing or mistyped key is logged and
                        // skipped without losing the fields after it; a blank string also leaves
                        // the profile's existing value in place.
                        try {
                            String uid = resultObj.getString("ID");
                            if (!isBlank(uid))
                                userProfile.setId(uid);
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }

                        try {
                            String userName = resultObj.getString("UserName");
                            if (!isBlank(userName))
                                userProfile.setUserName(userName);
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }

                        try {
                            String userField = resultObj.getString("Name");
                            if (!isBlank(userField))
                                userProfile.setName(userField);
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }

                        try {
                            String userField = resultObj.getString("Street");
                            if (!isBlank(userField))
                                userProfile.setStreet(userField);
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }

                        try {
                            String userField = resultObj.getString("ZipCode");
                            if (!isBlank(userField))
                                userProfile.setZipCode(userField);
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }

                        try {
                            String userField = resultObj.getString("City");
                            if (!isBlank(userField))
                                userProfile.setCity(userField);
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }

                        try {
                            String userField = resultObj.getString("Telephone");
                            if (!isBlank(userField))
                                userProfile.setTelephone(userField);
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }

                        try {
                            // A non-blank PassW from the server overwrites the password held in
                            // the caller's profile.
                            String userField = resultObj.getString("PassW");
                            if (!isBlank(userField))
                                userProfile.setPassword(userField);
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }

                        // Enum.valueOf needs the exact constant name, case included. An unknown
                        // name throws IllegalArgumentException, which is caught here, so the
                        // gender simply stays as it was.
                        try {
                            String userField = resultObj.getString("Gender");
                            if (!isBlank(userField))
                                userProfile.setGender(Gender.valueOf(userField));
                        } catch (JSONException | IllegalArgumentException e1) {
                            e1.printStackTrace();
                        }

                        try {
                            String userField = resultObj.getString("BirthDate");
                            if (!isBlank(userField))
                                userProfile.setBirthDate(userField);
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }

                        try {
                            // Stored as the raw string; no date parsing or validation happens at
                            // this point.
                            String userField = resultObj.getString("DateWeightUpdated");
                            if (!AppUtils.isEmpty(userField))
                                userProfile.setDateWeightUpdated(userField);
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }

                        try {
                            String userField = resultObj.getString("MeasureType");
                            if (!isBlank(userField))
                                userProfile.setMeasureUnit(MeasureUnit.valueOf(userField));
                        } catch (JSONException | IllegalArgumentException e1) {
                            e1.printStackTrace();
                        }

                        try {
                            String userField = resultObj.getString("TypeObjectiveWeight");
                            if (!isBlank(userField))
                                userProfile.setObjectiveType(ObjectiveWeightType.valueOf(userField));
                        } catch (JSONException | IllegalArgumentException e1) {
                            e1.printStackTrace();
                        }

                        // Zero is accepted for ObjectiveWeight (>= 0), while Weight, Height and
                        // CurrentWeight need a positive value; a reply of 0 for those leaves the
                        // profile's value unchanged. A value that is not numeric makes getDouble
                        // throw, and the field is skipped.
                        try {
                            Double userField = resultObj.getDouble("ObjectiveWeight");
                            if (userField >= 0)
                                userProfile.setObjectiveWeight(userField);
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }

                        try {
                            Double userField = resultObj.getDouble("Weight");
                            if (userField > 0)
                                userProfile.setWeight(userField);
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }

                        try {
                            Double userField = resultObj.getDouble("Height");
                            if (userField > 0)
                                userProfile.setHeight(userField);
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }

                        try {
                            Double userField = resultObj.getDouble("CurrentWeight");
                            if (userField > 0)
                                userProfile.setCurrentWeight(userField);
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }

                        // Early return with the updated input profile as Data. The null assignment
                        // at the end is reached only for a non-1 status, an empty reply or a parse
                        // error.
                        retObj.put("Data", userProfile);
                        return retObj;


                    }

                } catch (JSONException e) {
                    // Parse failures are logged, not thrown, so the caller sees an ordinary status
                    // (0, or whatever was already read) rather than -999999.
                    AppUtils.log("Error JSON Exception", e.toString());
                }
            } else {
                // A null reply is handled like an unparsed one: Status stays 0 and Data ends up
                // null.
                AppUtils.log("ServiceHandler", "Couldn't get any data from the url");
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Only an IOException leaves this method, wrapped as ApiClient.ApiException, which the
            // public wrapper turns into status -999999.
            throw new ApiClient.ApiException();
        }

        retObj.put("Data", null);
        return retObj;
    }


    /**
     * Asks the server, via requestSendActivation, to send the activation mail for email. Neither
     * outcome reaches any listener, so the caller receives no status from this call.
     */
    public void sendActivationEmail(final String email) {

        backgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {

                try {

                    final Map retObj = requestSendActivation(email);

                    uiExecutor.execute(new Runnable() {
                        @Override
                        public void run() {

                            UserProfile user = null;
                            if (retObj.get("Data") != null)
                                user = (UserProfile) retObj.get("Data");
                        }
                    });

                } catch (ApiClient.ApiException e) {
                    e.printStackTrace();
                    uiExecutor.execute(new Runnable() {
                        @Override
                        public void run() {

                        }
                    });
                }
            }
        });
    }

    /**
     * Calls performForgotPassword and forwards only its status to onPasswordResetResult: the
     * Success value, 0 for an empty or unparsable reply, or -999999 when the request threw.
     */
    public void requestPasswordReset(final String email) {
        backgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {

                try {

                    final Map retObj = performForgotPassword(email);

                    uiExecutor.execute(new Runnable() {
                        @Override
                        public void run() {

                            if (userCallback != null)
                                userCallback.onPasswordResetResult((Integer) retObj.get("Status"));
                        }
                    });

                } catch (ApiClient.ApiException e) {
                    e.printStackTrace();
                    uiExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            if (userCallback != null)
                                userCallback.onPasswordResetResult(-999999);
                        }
                    });
                }
            }
        });
    }

    /**
     * Sends the profile's street, city and zip code with the caller-supplied token instead of the
     * instance token query. The Success value is reported to statusListener, so the result is lost
     * unless the three-argument constructor was used.
     */
    public void updateAddress(final UserProfile userProfile, final String accessToken) {

        backgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {

                try {

                    // The helper blocks on the network here; userProfile is only read, never
                    // changed, by the address update.
                    final Map retObj = performUpdateAddress(userProfile, accessToken);

                    uiExecutor.execute(new Runnable() {
                        @Override
                        public void run() {

                            if (statusListener != null)
                                statusListener.onStatusChanged((Integer) retObj.get("Status"));
                        }
                    });

                } catch (ApiClient.ApiException e) {
                    e.printStackTrace();
                    uiExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            if (statusListener != null)
                                statusListener.onStatusChanged(-999999);
                        }
                    });
                }
            }
        });
    }

    /**
     * Same flow as updateAddress, but posts whichever profile fields are set, via
     * performUpdateUser; the status conventions are the same (Success value, 0, or -999999).
     */
    public void updateUser(final UserProfile userProfile, final String accessToken) {

        backgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {

                try {

                    final Map retObj = performUpdateUser(userProfile, accessToken);

                    uiExecutor.execute(new Runnable() {
                        @Override
                        public void run() {

                            if (statusListener != null)
                                statusListener.onStatusChanged((Integer) retObj.get("Status"));
                        }
                    });

                } catch (ApiClient.ApiException e) {
                    e.printStackTrace();
                    uiExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            if (statusListener != null)
                                statusListener.onStatusChanged(-999999);
                        }
                    });
                }
            }
        });
    }

    /**
     * Posts only the password held in userProfile via performUpdatePassword, authenticated by the
     * caller-supplied token, and reports the status to statusListener like the other updates.
     */
    public void updatePassword(final UserProfile userProfile, final String accessToken) {

        backgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {

                try {

                    final Map retObj = performUpdatePassword(userProfile, accessToken);

                    uiExecutor.execute(new Runnable() {
                        @Override
                        public void run() {

                            if (statusListener != null)
                                statusListener.onStatusChanged((Integer) retObj.get("Status"));
                        }
                    });

                } catch (ApiClient.ApiException e) {
                    e.printStackTrace();
                    uiExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            if (statusListener != null)
                                statusListener.onStatusChanged(-999999);
                        }
                    });
                }
            }
        });
    }

    /**
     * Asks the server whether userProfile's email is already registered. requestID is passed back
     * untouched along with the profile, so a caller with several checks in flight can match each
     * reply to its request.
     */
    public void checkEmail(final UserProfile userProfile, final int requestID) {

        backgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {

                try {

                    final Map retObj = performCheckEmail(userProfile, requestID);

                    uiExecutor.execute(new Runnable() {
                        @Override
                        public void run() {

                            if (userCallback != null) {
                                int status = (Integer) retObj.get("Status");
                                // emailFree is true unless the server answered Success 1. It stays
                                // true on an empty or unparsable reply, and is null only on the
                                // failure path below.
                                Boolean emailFree = (Boolean) retObj.get("Data");
                                userCallback.onEmailChecked(status, emailFree, userProfile, requestID);
                            }
                        }
                    });

                } catch (ApiClient.ApiException e) {
                    e.printStackTrace();
                    uiExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            if (userCallback != null)
                                userCallback.onEmailChecked(-999999, null, userProfile, requestID);
                        }
                    });
                }
            }
        });
    }


    /**
     * Posts email and password via performLogin. On Success 1, userProfile is filled with the
     * returned account fields on the worker thread and handed back as the logged-in user.
     */
    public void login(final UserProfile userProfile) {

        backgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {

                try {

                    final Map retObj = performLogin(userProfile);

                    uiExecutor.execute(new Runnable() {
                        @Override
                        public void run() {

                            // loginCorrect is derived from Data alone, so it is true only for
                            // Success 1. The final argument is the email read from the caller's
                            // profile, not from the reply.
                            boolean loginCorrect = false;
                            UserProfile returnUser = null;
                            if (retObj.get("Data") != null) {
                                loginCorrect = true;
                                returnUser = (UserProfile) retObj.get("Data");
                            }
                            if (userCallback != null)
                                userCallback.onLoginResult((Integer) retObj.get("Status"), loginCorrect, (Boolean) retObj.get("AccountActivated"), returnUser, userProfile.getEmail());
                        }
                    });

                } catch (ApiClient.ApiException e) {
                    e.printStackTrace();
                    uiExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            // On a thrown request the listener gets status -999999, loginCorrect
                            // false, accountActivated true (the same default performLogin starts
                            // from) and no profile.
                            if (userCallback != null)
                                userCallback.onLoginResult(-999999, false, true, null, userProfile.getEmail());
                        }
                    });
                }
            }
        });
    }

    /**
     * Registers userProfile via performCreateAccount. accountCreated is true only when the server
     * answered Success 1, and the caller's profile object is handed back in every outcome.
     */
    public void createAccount(final UserProfile userProfile) {

        backgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {

                try {

                    final Map retObj = performCreateAccount(userProfile);

                    uiExecutor.execute(new Runnable() {
                        @Override
                        public void run() {

                            boolean accountCreated = false;
                            if (retObj.get("Data") != null)
                                accountCreated = (boolean) retObj.get("Data");
                            if (userCallback != null)
                                userCallback.onCreateAccountResult((Integer) retObj.get("Status"), accountCreated, userProfile);
                        }
                    });

                } catch (ApiClient.ApiException e) {
                    e.printStackTrace();
                    uiExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            if (userCallback != null)
                                userCallback.onCreateAccountResult(-999999, false, userProfile);
                        }
                    });
                }
            }
        });

    }

    /**
     * Override required by BaseActivity; this class supplies no screen configuration and always
     * returns null.
     */
    @Override
    protected BaseScreenConfig getScreenConfig() {
        return null;
    }

    /**
     * Posts field "email" with the address as value, plus a fixed id of "1", to checkFieldUrl.
     * Success 1 is read as the address being taken, so Data becomes false. Any other status, an
     * empty reply or bad JSON leave Data at its default true. Unlike the other helpers, Data is
     * not reset to null before returning.
     */
    final Map performCheckEmail(UserProfile userProfile, int requestID) throws ApiClient.ApiException {

        int status = 0;
        Boolean emailFree = true;
        Map retObj = new HashMap();
        retObj.put("Status", status);
        retObj.put("Data", emailFree);


        HttpClient httpClient = new HttpClient();

        HttpRequest request = new HttpRequest.FormRequestBuilder()
                .setContentType(HttpRequest.contentType)
                .add("id", "1")
                .add("field", "email")
                .add("value", userProfile.getEmail())
                .build();


        try {
            String jsonStr = httpClient.request(checkFieldUrl + accessTokenQuery, HttpClient.POST, request);

            // This log line prints the raw reply before the email is removed from it.
            AppUtils.log("Response CheckEmail: ", "> " + jsonStr);

            if (jsonStr != null) {
                jsonStr = jsonStr.replace(userProfile.getEmail(), "");

                try {

                    JSONObject jsonObj = new JSONObject(jsonStr);
                    status = jsonObj.getInt(successKey);
                    retObj.put("Status", status);

                    // Example: a reply {"Success":1} gives Status 1 and Data false, while
                    // {"Success":0} gives Status 0 and Data true.
                    if (status == 1) {

                        emailFree = false;

                        retObj.put("Data", emailFree);
                    }

                } catch (JSONException e) {
                    AppUtils.log("Error JSON Exception", e.toString());
                }
            } else {
                AppUtils.log("ServiceHandler", "Couldn't get any data from the url");
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw new ApiClient.ApiException();
        }

        return retObj;
    }

    /**
     * Posts username (the email) and password to loginUrl. Success -1 marks the account as not
     * activated and leaves Data null. Success 1 copies the Result fields into userProfile as
     * requestFacebookLogin does, except PassW, and returns the profile as Data. Here the reply is
     * parsed without removing the email from it.
     */
    private Map performLogin(UserProfile userProfile) throws ApiClient.ApiException {

        int status = 0;
        UserProfile returnUser = null;
        Map retObj = new HashMap();
        retObj.put("Status", status);
        retObj.put("Data", returnUser);
        // AccountActivated defaults to true, so only an explicit Success -1 reports an inactive
        // account; empty replies and parse errors keep it true.
        retObj.put("AccountActivated", true);


        HttpClient httpClient = new HttpClient();

        HttpRequest.FormRequestBuilder requestBuilder = new HttpRequest.FormRequestBuilder()
                .add("username", userProfile.getEmail())
                .add("password", userProfile.getPassword())
                .setContentType(HttpRequest.contentType);

        if (ghostUser != null && ghostUser.isGhostUser())
            requestBuilder.add("IDUserGhost", ghostUser.getId());

        HttpRequest request = requestBuilder.build();

        try {
            String jsonStr = httpClient.request(loginUrl + accessTokenQuery, HttpClient.POST, request);

            if (jsonStr != null) {

                try {

                    JSONObject jsonObj = new JSONObject(jsonStr);
                    status = jsonObj.getInt(successKey);
                    retObj.put("Status", status);

                    // Example: a reply {"Success":-1} yields Status -1, AccountActivated false and
                    // Data null, so the listener receives loginCorrect false together with
                    // accountActivated false.
                    if (status == -1) {
                        retObj.put("AccountActivated", false);
                    } else if (status == 1) {

                        JSONObject resultObj = jsonObj.getJSONObject(resultKey);

                        // The per-field try blocks, blank checks and numeric bounds below follow
                        // the same rules as in requestFacebookLogin, so a missing or mistyped key
                        // only skips that one field.
                        try {
                            String uid = resultObj.getString("ID");
                            if (!isBlank(uid))
                                userProfile.setId(uid);
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }

                        try {
                            String userName = resultObj.getString("UserName");
                            if (!isBlank(userName))
                                userProfile.setUserName(userName);
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }

                        try {
                            String userField = resultObj.getString("Name");
                            if (!isBlank(userField))
                                userProfile.setName(userField);
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }

                        try {
                            String userField = resultObj.getString("Street");
                            if (!isBlank(userField))
                                userProfile.setStreet(userField);
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }

                        try {
                            String userField = resultObj.getString("ZipCode");
                            if (!isBlank(userField))
                                userProfile.setZipCode(userField);
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }

                        try {
                            String userField = resultObj.getString("City");
                            if (!isBlank(userField))
                                userProfile.setCity(userField);
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }

                        try {
                            String userField = resultObj.getString("Telephone");
                            if (!isBlank(userField))
                                userProfile.setTelephone(userField);
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }

                        try {
                            String userField = resultObj.getString("Gender");
                            if (!isBlank(userField))
                                userProfile.setGender(Gender.valueOf(userField));
                        } catch (JSONException | IllegalArgumentException e1) {
                            e1.printStackTrace();
                        }

                        try {
                            String userField = resultObj.getString("BirthDate");
                            if (!isBlank(userField))
                                userProfile.setBirthDate(userField);
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }

                        try {
                            String userField = resultObj.getString("DateWeightUpdated");
                            if (!AppUtils.isEmpty(userField))
                                userProfile.setDateWeightUpdated(userField);
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }

                        try {
                            String userField = resultObj.getString("MeasureType");
                            if (!isBlank(userField))
                                userProfile.setMeasureUnit(MeasureUnit.valueOf(userField));
                        } catch (JSONException | IllegalArgumentException e1) {
                            e1.printStackTrace();
                        }

                        try {
                            String userField = resultObj.getString("TypeObjectiveWeight");
                            if (!isBlank(userField))
                                userProfile.setObjectiveType(ObjectiveWeightType.valueOf(userField));
                        } catch (JSONException | IllegalArgumentException e1) {
                            e1.printStackTrace();
                        }

                        try {
                            Double userField = resultObj.getDouble("ObjectiveWeight");
                            if (userField >= 0)
                                userProfile.setObjectiveWeight(userField);
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }

                        try {
                            Double userField = resultObj.getDouble("Weight");
                            if (userField > 0)
                                userProfile.setWeight(userField);
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }

                        try {
                            Double userField = resultObj.getDouble("Height");
                            if (userField > 0)
                                userProfile.setHeight(userField);
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }

                        try {
                            Double userField = resultObj.getDouble("CurrentWeight");
                            if (userField > 0)
                                userProfile.setCurrentWeight(userField);
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }

                        // The caller's own profile object is returned as Data, which is how
                        // login() decides that the login succeeded.
                        retObj.put("Data", userProfile);
                        return retObj;


                    }

                } catch (JSONException e) {
                    AppUtils.log("Error JSON Exception", e.toString());
                }
            } else {
                AppUtils.log("ServiceHandler", "Couldn't get any data from the url");
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw new ApiClient.ApiException();
        }

        retObj.put("Data", null);
        return retObj;
    }

    /**
     * Builds the sign-up form and posts it to createAccountUrl, adding the stored user id as an
     * extra path segment when one exists. Data becomes Boolean true only for Success 1; every
     * other outcome that does not throw ends with Data null.
     */
    private Map performCreateAccount(UserProfile userProfile) throws ApiClient.ApiException {

        int status = 0;
        Map retObj = new HashMap();
        retObj.put("Status", status);
        retObj.put("Data", null);

        HttpClient httpClient = new HttpClient();


        //Obtenemos país y convertimos a inglés
        String country = Locale.getDefault().getDisplayCountry(Locale.ENGLISH);

        HttpRequest.FormRequestBuilder requestBuilder = new HttpRequest.FormRequestBuilder()
                .setContentType(HttpRequest.contentType);

        // Social sign-ups send name, last name, email and country only. The email sign-up path
        // also sends telephone and password.
        if (userProfile.isSocialLogin()) {
            requestBuilder.add("Form_Name", userProfile.getName())
                    .add("Form_LastName", userProfile.getLastName())
                    .add("Form_Email", userProfile.getEmail())
                    .add("Form_Country", country)
                    .build();
        } else {
            requestBuilder.add("Form_Name", userProfile.getName())
                    .add("Form_LastName", userProfile.getLastName())
                    .add("Form_Telephone", userProfile.getTelephone())
                    .add("Form_Email", userProfile.getEmail())
                    .add("Form_PassW", userProfile.getPassword())
                    .add("Form_Country", country)
                    .build();
        }

        // Optional profile fields are added only when set: enums when non-null, birth date when
        // non-empty, ObjectiveWeight when zero or more, Weight and Height when positive. Numbers
        // are sent as the string concatenation of each getter's value.
        if (userProfile.getGender() != null)
            requestBuilder.add("Form_Gender", userProfile.getGender().toString());

        if (!AppUtils.isEmpty(userProfile.getBirthDate()))
            requestBuilder.add("Form_BirthDate", userProfile.getBirthDate());

        if (userProfile.getMeasureUnit() != null)
            requestBuilder.add("Form_MeasureType", userProfile.getMeasureUnit().toString());

        if (userProfile.getObjectiveType() != null)
            requestBuilder.add("Form_TypeObjectiveWeight", userProfile.getObjectiveType().toString());

        if (userProfile.getObjectiveWeight() >= 0)
            requestBuilder.add("Form_ObjectiveWeight", userProfile.getObjectiveWeight() + "");

        if (userProfile.getWeight() > 0)
            requestBuilder.add("Form_Weight", userProfile.getWeight() + "");

        if (userProfile.getHeight() > 0)
            requestBuilder.add("Form_Height", userProfile.getHeight() + "");

        // Example: with a stored user id "42" the request goes to baseUrl +
        // "user/createaccount/42" followed by the token query, and with null it goes to the bare
        // path. Here only null counts as absent, while performCreateGhostAccount also skips an
        // empty id.
        String currentUserId = AppConfig.getUserId();
        String createAccountUr = createAccountUrl + accessTokenQuery;
        if (currentUserId != null)
            createAccountUr = createAccountUrl + "/" + currentUserId + accessTokenQuery;

        try {
            String jsonStr = httpClient.request(createAccountUr, HttpClient.POST, requestBuilder.build());

            AppUtils.log("Response CreatAccount: ", "> " + jsonStr);

            if (jsonStr != null) {

                try {

                    JSONObject jsonObj = new JSONObject(jsonStr);
                    status = jsonObj.getInt(successKey);
                    retObj.put("Status", status);

                    if (status == 1) {

                        retObj.put("Data", true);
                        return retObj;

                    }

                } catch (JSONException e) {
                    AppUtils.log("Error JSON Exception", e.toString());
                }
            } else {
                AppUtils.log("ServiceHandler", "Couldn't get any data from the url");
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw new ApiClient.ApiException();
        }

        retObj.put("Data", null);

        return retObj;
    }

    /**
     * Creates an anonymous account via performCreateGhostAccount and passes the status and the new
     * profile (or null) to callback.onResult. ghostUser is set only by the four-argument
     * constructor, so this result is not sent as IDUserGhost by the instance that created it.
     */
    public void createGhostAccount(final ResultCallback callback) {

        backgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {

                try {

                    final Map retObj = performCreateGhostAccount();

                    uiExecutor.execute(new Runnable() {
                        @Override
                        public void run() {

                            UserProfile userGhost = null;
                            // A profile is present only for Success 1; other statuses and
                            // unparsable replies give null here.
                            if (retObj.get("Data") != null)
                                userGhost = (UserProfile) retObj.get("Data");

                            if (callback != null)
                                callback.onResult((Integer) retObj.get("Status"), userGhost);
                        }
                    });

                } catch (ApiClient.ApiException e) {
                    e.printStackTrace();
                    uiExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null)
                                callback.onResult(-999999, null);
                        }
                    });
                }
            }
        });

    }

    /**
     * Posts only the device country, and on Success 1 builds a fresh UserProfile from Result.
     * Unlike the other parsers, it creates a new object instead of filling an input profile. It
     * reads Email and PassW, but no name, address or telephone fields.
     */
    private Map performCreateGhostAccount() throws ApiClient.ApiException {
        int status = 0;
        Map retObj = new HashMap();
        retObj.put("Status", status);
        retObj.put("Data", null);


        HttpClient httpClient = new HttpClient();


        //Obtenemos país y convertimos a inglés
        String country = Locale.getDefault().getDisplayCountry(Locale.ENGLISH);

        HttpRequest.FormRequestBuilder requestBuilder = new HttpRequest.FormRequestBuilder()
                .add("Form_Country", country)
                .setContentType(HttpRequest.contentType);

        String currentUserId = AppConfig.getUserId();
        String createAccountUr = createGhostAccountUrl + accessTokenQuery;
        // A stored id that is null or empty leaves the bare path, e.g. baseUrl +
        // "user/ghost/createaccount" plus the token query.
        if (!AppUtils.isEmpty(currentUserId))
            createAccountUr = createGhostAccountUrl + "/" + currentUserId + accessTokenQuery;

        HttpRequest request = requestBuilder.build();

        try {
            String jsonStr = httpClient.request(createAccountUr, HttpClient.POST, request);

            if (jsonStr != null) {

                try {

                    JSONObject jsonObj = new JSONObject(jsonStr);
                    status = jsonObj.getInt(successKey);
                    retObj.put("Status", status);

                    if (status == 1) {

                        JSONObject resultObj = jsonObj.getJSONObject(resultKey);

                        // Fields missing or unusable in Result keep whatever defaults
                        // UserProfile's no-argument constructor gives.
                        UserProfile userGhost = new UserProfile();

                        try {
                            String uid = resultObj.getString("ID");
                            if (!isBlank(uid))
                                userGhost.setId(uid);
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }

                        try {
                            String userField = resultObj.getString("UserName");
                            if (!isBlank(userField))
                                userGhost.setUserName(userField);
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }

                        try {
                            String userField = resultObj.getString("Email");
                            if (!isBlank(userField))
                                userGhost.setEmail(userField);
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }

                        try {
                            String userField = resultObj.getString("PassW");
                            if (!isBlank(userField))
                                userGhost.setPassword(userField);
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }

                        try {
                            String userField = resultObj.getString("Gender");
                            if (!isBlank(userField))
                                userGhost.setGender(Gender.valueOf(userField));
                        } catch (JSONException | IllegalArgumentException e1) {
                            e1.printStackTrace();
                        }

                        try {
                            String userField = resultObj.getString("BirthDate");
                            if (!isBlank(userField))
                                userGhost.setBirthDate(userField);
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }

                        try {
                            String userField = resultObj.getString("DateWeightUpdated");
                            if (!AppUtils.isEmpty(userField))
                                userGhost.setDateWeightUpdated(userField);
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }

                        try {
                            String userField = resultObj.getString("MeasureType");
                            if (!isBlank(userField))
                                userGhost.setMeasureUnit(MeasureUnit.valueOf(userField));
                        } catch (JSONException | IllegalArgumentException e1) {
                            e1.printStackTrace();
                        }

                        try {
                            String userField = resultObj.getString("TypeObjectiveWeight");
                            if (!isBlank(userField))
                                userGhost.setObjectiveType(ObjectiveWeightType.valueOf(userField));
                        } catch (JSONException | IllegalArgumentException e1) {
                            e1.printStackTrace();
                        }

                        try {
                            Double userField = resultObj.getDouble("ObjectiveWeight");
                            if (userField >= 0)
                                userGhost.setObjectiveWeight(userField);
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }

                        try {
                            Double userField = resultObj.getDouble("Weight");
                            if (userField > 0)
                                userGhost.setWeight(userField);
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }

                        try {
                            Double userField = resultObj.getDouble("Height");
                            if (userField > 0)
                                userGhost.setHeight(userField);
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }

                        try {
                            Double userField = resultObj.getDouble("CurrentWeight");
                            if (userField > 0)
                                userGhost.setCurrentWeight(userField);
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }


                        retObj.put("Data", userGhost);
                        return retObj;
                    }


                } catch (JSONException e) {
                    AppUtils.log("Error JSON Exception", e.toString());
                }
            } else {
                AppUtils.log("ServiceHandler", "Couldn't get any data from the url");
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw new ApiClient.ApiException();
        }

        retObj.put("Data", null);
        return retObj;
    }

    /**
     * Posts Form_PassW to editUrl with the caller-supplied token as the query instead of
     * accessTokenQuery; only the status is read from the reply, and Data is always null.
     */
    private Map performUpdatePassword(UserProfile userProfile, String accessToken) throws ApiClient.ApiException {
        int status = 0;
        Map retObj = new HashMap();
        retObj.put("Status", status);
        retObj.put("Data", null);


        HttpClient httpClient = new HttpClient();


        HttpRequest.FormRequestBuilder requestBuilder = new HttpRequest.FormRequestBuilder()
                .setContentType(HttpRequest.contentType)
                .add("Form_PassW", userProfile.getPassword());

        HttpRequest request = requestBuilder.build();


        try {
            String jsonStr = httpClient.request(editUrl + "?access_token=" + accessToken, HttpClient.POST, request);

            if (jsonStr != null) {

                try {

                    JSONObject jsonObj = new JSONObject(jsonStr);
                    status = jsonObj.getInt(successKey);
                    retObj.put("Status", status);


                } catch (JSONException e) {
                    AppUtils.log("Error JSON Exception", e.toString());
                }
            } else {
                AppUtils.log("ServiceHandler", "Couldn't get any data from the url");
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw new ApiClient.ApiException();
        }

        retObj.put("Data", null);
        return retObj;
    }

    /**
     * Posts to editUrl, authenticated by the caller's token, only the profile fields that are set:
     * strings when non-empty, enums when non-null, numbers within the same bounds as sign-up.
     * NoBorrar is always included with an empty value, so the form is never empty even when no
     * profile field is set.
     */
    private Map performUpdateUser(UserProfile userProfile, String accessToken) throws ApiClient.ApiException {
        int status = 0;
        Map retObj = new HashMap();
        retObj.put("Status", status);
        retObj.put("Data", null);


        HttpClient httpClient = new HttpClient();


        HttpRequest.FormRequestBuilder requestBuilder = new HttpRequest.FormRequestBuilder()
                .add("NoBorrar", "")
                .setContentType(HttpRequest.contentType);
        if (!AppUtils.isEmpty(userProfile.getName()))
            requestBuilder.add("Form_Name", userProfile.getName());
        if (!AppUtils.isEmpty(userProfile.getLastName()))
            requestBuilder.add("Form_LastName", userProfile.getLastName());
        if (!AppUtils.isEmpty(userProfile.getEmail()))
            requestBuilder.add("Form_Email", userProfile.getEmail());
        if (userProfile.getGender() != null)
            requestBuilder.add("Form_Gender", userProfile.getGender().toString());
        if (!AppUtils.isEmpty(userProfile.getBirthDate()))
            requestBuilder.add("Form_BirthDate", userProfile.getBirthDate());
        if (userProfile.getMeasureUnit() != null)
            requestBuilder.add("Form_MeasureType", userProfile.getMeasureUnit().toString());
        if (userProfile.getObjectiveType() != null)
            requestBuilder.add("Form_TypeObjectiveWeight", userProfile.getObjectiveType().toString());
        // ObjectiveWeight 0 is sent, while Weight or Height 0 is left out of the form, the same
        // bounds performCreateAccount uses.
        if (userProfile.getObjectiveWeight() >= 0)
            requestBuilder.add("Form_ObjectiveWeight", userProfile.getObjectiveWeight() + "");
        if (userProfile.getWeight() > 0)
            requestBuilder.add("Form_Weight", userProfile.getWeight() + "");
        if (userProfile.getHeight() > 0)
            requestBuilder.add("Form_Height", userProfile.getHeight() + "");


        HttpRequest request = requestBuilder.build();

        try {
            // The logged URL omits the query, so the token passed in does not appear in this line.
            AppUtils.log(logTag, " URL: " + editUrl);
            String jsonStr = httpClient.request(editUrl + "?access_token=" + accessToken, HttpClient.POST, request);

            AppUtils.log("Response updateUser: ", "> " + jsonStr);

            if (jsonStr != null) {

                try {

                    JSONObject jsonObj = new JSONObject(jsonStr);
                    status = jsonObj.getInt(successKey);
                    retObj.put("Status", status);


                } catch (JSONException e) {
                    AppUtils.log("Error JSON Exception", e.toString());
                }
            } else {
                AppUtils.log("ServiceHandler", "Couldn't get any data from the url");
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw new ApiClient.ApiException();
        }

        retObj.put("Data", null);
        return retObj;
    }

    /**
     * Always sends all three address fields, whatever their content, with the caller's token, and
     * returns only the status with null Data.
     */
    private Map performUpdateAddress(UserProfile userProfile, String accessToken) throws ApiClient.ApiException {
        int status = 0;
        Map retObj = new HashMap();
        retObj.put("Status", status);
        retObj.put("Data", null);


        HttpClient httpClient = new HttpClient();


        HttpRequest.FormRequestBuilder requestBuilder = new HttpRequest.FormRequestBuilder()
                .setContentType(HttpRequest.contentType)
                .add("Form_Street", userProfile.getStreet())
                .add("Form_City", userProfile.getCity())
                .add("Form_ZipCode", userProfile.getZipCode());

        HttpRequest request = requestBuilder.build();


        try {
            String jsonStr = httpClient.request(editUrl + "?access_token=" + accessToken, HttpClient.POST, request);

            AppUtils.log("Response updateAdrressUser: ", "> " + jsonStr);

            if (jsonStr != null) {

                try {

                    JSONObject jsonObj = new JSONObject(jsonStr);
                    status = jsonObj.getInt(successKey);
                    retObj.put("Status", status);


                } catch (JSONException e) {
                    AppUtils.log("Error JSON Exception", e.toString());
                }
            } else {
                AppUtils.log("ServiceHandler", "Couldn't get any data from the url");
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw new ApiClient.ApiException();
        }

        retObj.put("Data", null);
        return retObj;
    }

    /**
     * Posts the email to changePasswordUrl, adding the stored user id as a path segment when it is
     * non-null. Only the Success value is returned, with Data null.
     */
    private Map performForgotPassword(String email) throws ApiClient.ApiException {
        int status = 0;
        Map retObj = new HashMap();
        retObj.put("Status", status);
        retObj.put("Data", null);


        HttpClient httpClient = new HttpClient();


        HttpRequest request = new HttpRequest.FormRequestBuilder()
                .setContentType(HttpRequest.contentType)
                .add("email", email)
                .build();

        String currentUserId = AppConfig.getUserId();
        String changePasswordUr = changePasswordUrl + accessTokenQuery;
        if (currentUserId != null)
            changePasswordUr = changePasswordUrl + "/" + currentUserId + accessTokenQuery;

        try {
            String jsonStr = httpClient.request(changePasswordUr, HttpClient.POST, request);

            AppUtils.log("Response ForgotPass: ", "> " + jsonStr);

            if (jsonStr != null) {

                try {

                    JSONObject jsonObj = new JSONObject(jsonStr);
                    status = jsonObj.getInt(successKey);
                    retObj.put("Status", status);


                } catch (JSONException e) {
                    AppUtils.log("Error JSON Exception", e.toString());
                }
            } else {
                AppUtils.log("ServiceHandler", "Couldn't get any data from the url");
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw new ApiClient.ApiException();
        }

        retObj.put("Data", null);
        return retObj;
    }


    /**
     * Posts a form holding only an empty Test field to deleteAccountUrl with the instance token
     * query. No user id segment is added, so the token query is the only identifying value sent.
     */
    private Map performDeleteAccount() throws ApiClient.ApiException {
        int status = 0;
        Map retObj = new HashMap();
        retObj.put("Status", status);
        retObj.put("Data", null);


        HttpClient httpClient = new HttpClient();


        HttpRequest.FormRequestBuilder requestBuilder = new HttpRequest.FormRequestBuilder()
                .add("Test", "")
                .setContentType(HttpRequest.contentType);


        AppConfig.getUserId();
        String deleteAccountUr = deleteAccountUrl + accessTokenQuery;

        try {
            String jsonStr = httpClient.request(deleteAccountUr, HttpClient.POST, requestBuilder.build());

            AppUtils.log("Response DeleteAccount: ", "> " + jsonStr);

            if (jsonStr != null) {

                try {

                    JSONObject jsonObj = new JSONObject(jsonStr);
                    status = jsonObj.getInt(successKey);
                    retObj.put("Status", status);


                } catch (JSONException e) {
                    AppUtils.log("Error JSON Exception", e.toString());
                }
            } else {
                AppUtils.log("ServiceHandler", "Couldn't get any data from the url");
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw new ApiClient.ApiException();
        }

        retObj.put("Data", null);
        return retObj;
    }

    /**
     * Posts the email to sendActivationUrl, adding the stored user id as a path segment when it is
     * non-null, and returns the status with null Data.
     */
    private Map requestSendActivation(String email) throws ApiClient.ApiException {
        int status = 0;
        Map retObj = new HashMap();
        retObj.put("Status", status);
        retObj.put("Data", null);


        HttpClient httpClient = new HttpClient();


        HttpRequest request = new HttpRequest.FormRequestBuilder()
                .setContentType(HttpRequest.contentType)
                .add("email", email).build();

        String currentUserId = AppConfig.getUserId();
        String sendActivationUr = sendActivationUrl + accessTokenQuery;
        if (currentUserId != null)
            sendActivationUr = sendActivationUrl + "/" + currentUserId + accessTokenQuery;


        try {
            String jsonStr = httpClient.request(sendActivationUr, HttpClient.POST, request);

            AppUtils.log("Response sendEmail: ", "> " + jsonStr);

            if (jsonStr != null) {

                try {

                    JSONObject jsonObj = new JSONObject(jsonStr);
                    status = jsonObj.getInt(successKey);
                    retObj.put("Status", status);


                } catch (JSONException e) {
                    AppUtils.log("Error JSON Exception", e.toString());
                }
            } else {
                AppUtils.log("ServiceHandler", "Couldn't get any data from the url");
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw new ApiClient.ApiException();
        }

        retObj.put("Data", null);
        return retObj;
    }


    /**
     * Per-call listener of createGhostAccount. result is the new ghost UserProfile after Success
     * 1, and null otherwise or when status is -999999.
     */
    public interface ResultCallback {

        void onResult(int status, Object result);
    }

    /**
     * Receives the Success value of the update methods, 0 when no usable reply came, or -999999
     * when the request threw.
     */
    public interface StatusCallback {
        void onStatusChanged(Integer status);
    }

    /**
     * Per-call listener used only by deleteAccount; status follows the same conventions of 0 and
     * -999999.
     */
    public interface IntegerCallback {
        void onDeleteAccountResult(Integer status);
    }


    /**
     * Every method here is called on the main-thread executor after the request finishes, and
     * status is -999999 when the request threw an ApiClient.ApiException.
     */
    public interface UserAccountCallback {

        /**
         * userProfile is the instance passed to loginWithFacebook, filled from the reply, and it
         * is non-null only when status is 1.
         */
        void onFacebookLoginResult(int status, UserProfile userProfile);

        /**
         * emailFree is false only for status 1, true for other statuses, and null for -999999.
         * userProfile and requestID are the call's own arguments.
         */
        void onEmailChecked(int status, Boolean emailFree, UserProfile userProfile, int requestID);

        /**
         * isLoginOk is true exactly when userProfile is non-null, that is for status 1.
         * accountActivated is false only for status -1. email comes from the profile the caller
         * passed.
         */
        void onLoginResult(int status, Boolean isLoginOk, Boolean accountActivated, UserProfile userProfile, String email);

        /**
         * isAccountCreated is true only for status 1; userProfile is the object originally passed
         * to createAccount.
         */
        void onCreateAccountResult(int status, Boolean isAccountCreated, UserProfile userProfile);

        /**
         * Only the status of the reset request is reported, with the same conventions of 0 and
         * -999999.
         */
        void onPasswordResetResult(Integer status);
    }
}
