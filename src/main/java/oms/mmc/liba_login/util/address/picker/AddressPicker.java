/*
 * Province, city and county picker on three NumberPicker wheels built by WheelPicker. addWheels
 * fills the wheels from the provinces list, starting from the names given to setSelectedItem.
 * Turning the province wheel refills cities and counties from their first entry, and turning the
 * city wheel refills counties. onConfirm reads the three current wheel values and reports their
 * names to the listener.
 */
package oms.mmc.liba_login.util.address.picker;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Three linked wheels. A name given to setSelectedItem that is not in the data selects the first
 * entry. A city without counties reports "" as county.
 */
public class AddressPicker extends WheelPicker {
    /**
     * Must not be empty when the wheels are built, because updateCities reads the selected
     * province right away.
     */
    private final ArrayList<Province> provinces;
    /**
     * Starting names that are read only in addWheels, so they must be set before that runs.
     */
    private String selectedProvince;
    private String selectedCity;
    private String selectedCounty;
    private NumberPicker provinceWheel;
    private NumberPicker cityWheel;
    private NumberPicker countyWheel;
    private OnAddressPickListener listener;

    public AddressPicker(Activity activity, ArrayList<Province> provinces) {
        super(activity);
        this.provinces = provinces;
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
    }

    public void setSelectedItem(String province, String city, String county) {
        selectedProvince = province;
        selectedCity = city;
        selectedCounty = county;
    }

    public void setOnAddressPickListener(OnAddressPickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void addWheels(LinearLayout layout) {
        provinceWheel = newWheel(layout);
        cityWheel = newWheel(layout);
        countyWheel = newWheel(layout);
        setItems(provinceWheel, names(provinces), indexOf(provinces, selectedProvince));
        // Province items must be set first, since updateCities reads the province wheel's value.
        updateCities(selectedCity, selectedCounty);
        provinceWheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // Passing null selects the first city and county, so a new province never keeps
                // the old city's position.
                updateCities(null, null);
            }
        });
        cityWheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateCounties(null);
            }
        });
    }

    private void updateCities(String city, String county) {
        List<City> cities = currentProvince().cities;
        setItems(cityWheel, names(cities), indexOf(cities, city));
        updateCounties(county);
    }

    private void updateCounties(String county) {
        City city = currentCity();
        // A province with no cities gives an empty county list instead of a null city.
        List<String> counties = city == null ? Collections.<String>emptyList() : city.counties;
        setItems(countyWheel, names(counties), indexOf(counties, county));
    }

    private Province currentProvince() {
        return provinces.get(provinceWheel.getValue());
    }

    private City currentCity() {
        List<City> cities = currentProvince().cities;
        // Returns null for a province without cities, because an empty list has no entry for the
        // wheel's value to index.
        return cities.isEmpty() ? null : cities.get(cityWheel.getValue());
    }

    @Override
    protected void onConfirm() {
        // Without a listener there is no one to report to, and an empty list has no province to
        // read.
        if (listener == null || provinces.isEmpty()) {
            return;
        }
        City city = currentCity();
        // A province with no cities reports "" for the city as well as for the county.
        String county = city == null || city.counties.isEmpty() ? "" : city.counties.get(countyWheel.getValue());
        listener.onAddressPicked(currentProvince().name, city == null ? "" : city.name, county);
    }

    public interface OnAddressPickListener {
        void onAddressPicked(String province, String city, String county);
    }

    public static class Province {
        public final String name;
        /**
         * A final reference to a mutable list, which CityParserHandler fills after construction.
         */
        public final ArrayList<City> cities = new ArrayList<>();

        public Province(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    public static class City {
        public final String name;
        public final ArrayList<String> counties = new ArrayList<>();

        public City(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
