/*
 * Parses the MMCCity.xml asset into provinces on a background thread, then on the UI thread shows
 * an AddressPicker preselected with the province, city and district passed to execute. The picked
 * parts are joined into one address string and passed to the listener. The activity supplies both
 * the assets and the picker's window, so it must still be alive when the task finishes.
 */
package oms.mmc.liba_login.util.address;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;

import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import oms.mmc.liba_login.util.address.picker.AddressPicker;
import oms.mmc.liba_login.util.address.picker.CityParserHandler;

/**
 * 获取文件，解析数据的异步线程
 */
public class AddressLoadTask extends AsyncTask<String, Void, Object> {
    /**
     * Preselection defaults are empty strings and are filled by parseCities from the execute
     * arguments.
     */
    private String province = "";
    private String city = "";
    private String district = "";
    private boolean cyclic = false;
    private Activity activity;
    private OnAddressSelectListener callback;

    public AddressLoadTask(Activity activity, boolean cyclic, OnAddressSelectListener callback) {
        this.activity = activity;
        this.cyclic = cyclic;
        this.callback = callback;
    }

    @Override
    protected Object doInBackground(String... args) {
        return parseCities(args);
    }

    @Override
    protected void onPostExecute(Object data) {
        // The cast holds because doInBackground returns the list built by parseCities.
        showPicker((ArrayList<AddressPicker.Province>) data);
    }

    protected ArrayList<AddressPicker.Province> parseCities(String... args) {
        // One to three arguments fill the leading levels in order; zero or more than three match
        // no case and leave all three empty.
        switch (args == null ? 0 : args.length) {
            case 1:
                province = args[0];
                break;
            case 2:
                province = args[0];
                city = args[1];
                break;
            case 3:
                province = args[0];
                city = args[1];
                district = args[2];
                break;
        }

        ArrayList<AddressPicker.Province> provinces = new ArrayList<>();
        // Any parse or asset error is only logged, and the list is then empty, so no picker
        // appears.
        try {
            CityParserHandler handler = new CityParserHandler();
            SAXParserFactory factory = SAXParserFactory.newInstance();
            SAXParser parser = factory.newSAXParser();
            parser.parse(activity.getAssets().open("MMCCity.xml"), handler);
            provinces.addAll(handler.getProvinces());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return provinces;
    }

    protected void showPicker(ArrayList<AddressPicker.Province> provinces) {
        // With no provinces nothing is shown and the listener is never called.
        if (provinces.size() > 0) {
            AddressPicker picker = new AddressPicker(activity, provinces);
            picker.setCyclic(cyclic);
            picker.setSelectedItem(province, city, district);
            picker.setOnAddressPickListener(new AddressPicker.OnAddressPickListener() {
                @Override
                public void onAddressPicked(String province, String city, String county) {
                    // Parts are concatenated with no separator, and an empty county is left out:
                    // "A", "B", "C" gives "ABC".
                    String address = province + city;
                    if (!TextUtils.isEmpty(county)) {
                        address += county;
                    }

                    if (callback != null) {
                        callback.onAddressSelected(address, province, city, county);
                    }
                }
            });
            picker.setOffset(2);
            picker.show();
        }
    }

    /**
     * 选择后callback 实体对应的省市区
     */
    public interface OnAddressSelectListener {
        /**
         * @param address  省市区 组成的实体
         * @param province 省
         * @param city     市
         * @param county   区
         */
        void onAddressSelected(String address, String province, String city, String county);
    }
}
