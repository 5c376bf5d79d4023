/*
 * Mutable, Serializable model of the stored user, filled through setters from the server's profile
 * and from the welcome flow. AppConfig.getUserId reads the first stored instance to find the
 * current id. Three derived checks combine fields. isLoggedIn looks only at the access token,
 * isComplete at the welcome-flow values and hasRemoteData at objective or weight. Numeric fields
 * default to 0, which those checks treat as not set.
 */
package models;

import enums.ObjectiveWeightType;
import types.Gender;
import types.MeasureUnit;
import utils.AppUtils;

import java.io.Serializable;

/**
 * The stored user. Field names follow the server's profile keys.
 */
public class UserProfile implements Serializable {

    private String id;
    private String userName;
    private String name;
    private String lastName;
    private String email;
    private String password;
    private String telephone;
    private String street;
    private String city;
    private String zipCode;
    private Gender gender;
    private String birthDate;
    private String dateWeightUpdated;
    private MeasureUnit measureUnit;
    private ObjectiveWeightType objectiveType;
    /**
     * The doubles below start at 0, and isComplete and hasRemoteData read 0 as "not entered".
     */
    private double objectiveWeight;
    private double weight;
    private double currentWeight;
    private double height;
    private boolean ghostUser;
    private boolean socialLogin;
    private String socialId;
    private String accessToken;
    /**
     * Boxed, so null (not known yet) can be told apart from false.
     */
    private Boolean objectiveMet;
    private String objectiveStart;
    private boolean animateWeight;
    private boolean premiumLocked;
    private String activityLevel;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public Gender getGender() {
        return gender;
    }

    public void setGender(Gender gender) {
        this.gender = gender;
    }

    public String getBirthDate() {
        return birthDate;
    }

    public void setBirthDate(String birthDate) {
        this.birthDate = birthDate;
    }

    public String getDateWeightUpdated() {
        return dateWeightUpdated;
    }

    public void setDateWeightUpdated(String dateWeightUpdated) {
        this.dateWeightUpdated = dateWeightUpdated;
    }

    public MeasureUnit getMeasureUnit() {
        return measureUnit;
    }

    public void setMeasureUnit(MeasureUnit measureUnit) {
        this.measureUnit = measureUnit;
    }

    public ObjectiveWeightType getObjectiveType() {
        return objectiveType;
    }

    public void setObjectiveType(ObjectiveWeightType objectiveType) {
        this.objectiveType = objectiveType;
    }

    public double getObjectiveWeight() {
        return objectiveWeight;
    }

    public void setObjectiveWeight(double objectiveWeight) {
        this.objectiveWeight = objectiveWeight;
    }

    public double getWeight() {
        return weight;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    public double getCurrentWeight() {
        return currentWeight;
    }

    public void setCurrentWeight(double currentWeight) {
        this.currentWeight = currentWeight;
    }

    public double getHeight() {
        return height;
    }

    public void setHeight(double height) {
        this.height = height;
    }

    public boolean isGhostUser() {
        return ghostUser;
    }

    public void setGhostUser(boolean ghostUser) {
        this.ghostUser = ghostUser;
    }

    public boolean isSocialLogin() {
        return socialLogin;
    }

    public void setSocialLogin(boolean socialLogin) {
        this.socialLogin = socialLogin;
    }

    public String getSocialId() {
        return socialId;
    }

    public void setSocialId(String socialId) {
        this.socialId = socialId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    /** Closing a session deletes the stored user (BaseActivity.logout), so a stored one is never closed. */
    public boolean isSessionClosed() {
        return false;
    }

    public Boolean getObjectiveMet() {
        return objectiveMet;
    }

    public void setObjectiveMet(Boolean objectiveMet) {
        this.objectiveMet = objectiveMet;
    }

    public String getObjectiveStart() {
        return objectiveStart;
    }

    public void setObjectiveStart(String objectiveStart) {
        this.objectiveStart = objectiveStart;
    }

    public void setAnimateWeight(boolean animateWeight) {
        this.animateWeight = animateWeight;
    }

    public boolean isPremiumLocked() {
        return premiumLocked;
    }

    public void setPremiumLocked(boolean premiumLocked) {
        this.premiumLocked = premiumLocked;
    }

    public String getActivityLevel() {
        return activityLevel;
    }

    public void setActivityLevel(String activityLevel) {
        this.activityLevel = activityLevel;
    }

    /** True while the session has an access token. */
    public boolean isLoggedIn() {
        // Both a null and an empty token count as logged out.
        return !AppUtils.isEmpty(accessToken);
    }

    /** True once the values asked for in the welcome flow are all set. */
    public boolean isComplete() {
        // Needs every value set and a positive weight and height. For example, a profile with
        // gender, birth date, unit and objective set, weight 70 and height 0 gives false.
        return gender != null && !AppUtils.isEmpty(birthDate) && measureUnit != null
                && objectiveType != null && weight > 0 && height > 0;
    }

    /** True when the account already holds profile data (an objective or a weight). */
    public boolean hasRemoteData() {
        // Either value alone is enough. An objective set with weight 0 gives true, while no
        // objective and weight 0 gives false.
        return objectiveType != null || weight > 0;
    }
}
