/*
 * Holds a registered user's profile as the server returns it: the user id, name, email and gender,
 * the street and landmark address, the city and state each as a name and a numeric id, and map
 * coordinates. Jackson fills it through the setters and takes each JSON key from the getter/setter
 * name, so renaming a pair changes the key it expects. A key the server leaves out keeps the
 * field's default: null for text, 0 for the ids and 0.0 for the coordinates.
 */
package com.lanvavex.model;

/**
 * The "data" object of the registration answer, mapped by Jackson. Jackson fails on any key
 * this bean lacks, so the server sends exactly these properties.
 * The setters are there for Jackson; the app only reads.
 */
public class UserInfoBean {

    private String name;
    private String address;
    private String city;
    private String email;
    private String gender;
    private String landmarkAddress;
    private String stateName;
    private int userId;
    /**
     * The numeric city id; city holds the name, and nothing here keeps the two in step.
     */
    private int cityId;
    private int stateId;
    /**
     * A missing value stays 0.0, which is a point on the equator, so 0.0 alone does not show that
     * no location was sent.
     */
    private double latitude;
    private double longitude;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getLandmarkAddress() {
        return landmarkAddress;
    }

    public void setLandmarkAddress(String landmarkAddress) {
        this.landmarkAddress = landmarkAddress;
    }

    public String getStateName() {
        return stateName;
    }

    public void setStateName(String stateName) {
        this.stateName = stateName;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getCityId() {
        return cityId;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public int getStateId() {
        return stateId;
    }

    public void setStateId(int stateId) {
        this.stateId = stateId;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
