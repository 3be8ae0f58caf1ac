// Stand-in for the Baidu location SDK (not served): a location result built by LocationClient.
package com.baidu.location;

public class BDLocation {

    public static final int TypeCriteriaException = 62;
    public static final int TypeNetWorkLocation = 161;

    private final int locType;
    private final double latitude;
    private final double longitude;
    private final String province;
    private final String city;
    private final String street;
    private final String cityCode;

    /**
     * Package-private and immutable in this stub, whereas the Baidu SDK's BDLocation has a public
     * no-argument constructor and setters.
     */
    BDLocation(int locType, double latitude, double longitude, String province, String city,
               String street, String cityCode) {
        this.locType = locType;
        this.latitude = latitude;
        this.longitude = longitude;
        this.province = province;
        this.city = city;
        this.street = street;
        this.cityCode = cityCode;
    }

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getStreet() {
        return street;
    }

    public String getCityCode() {
        return cityCode;
    }

    @Override
    public String toString() {
        return "BDLocation{locType=" + locType + ", lat=" + latitude + ", lng=" + longitude
                + ", province=" + province + ", city=" + city + ", street=" + street
                + ", cityCode=" + cityCode + "}";
    }
}
