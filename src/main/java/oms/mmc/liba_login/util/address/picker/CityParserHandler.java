/*
 * SAX handler that builds the Province, City and county tree for AddressPicker as elements start.
 * Each element is attached to the most recent parent seen.
 */
package oms.mmc.liba_login.util.address.picker;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.util.ArrayList;

/**
 * Reads {@code <province name="..."><city name="..."><district name="..."/></city></province>}
 * elements, at any depth under the root.
 */
public class CityParserHandler extends DefaultHandler {
    private final ArrayList<AddressPicker.Province> provinces = new ArrayList<>();

    public ArrayList<AddressPicker.Province> getProvinces() {
        return provinces;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        // Uses qName, or localName when qName is empty, so it works whether or not the parser is
        // namespace-aware.
        String tag = qName == null || qName.isEmpty() ? localName : qName;
        String name = attributes.getValue("name");
        // Elements without a name attribute are skipped, whatever their tag.
        if (name == null) {
            return;
        }
        // A city seen before any province, or a district seen before any city, is dropped. A
        // district always joins the last city of the last province.
        if ("province".equals(tag)) {
            provinces.add(new AddressPicker.Province(name));
        } else if ("city".equals(tag) && !provinces.isEmpty()) {
            lastProvince().cities.add(new AddressPicker.City(name));
        } else if ("district".equals(tag) && !provinces.isEmpty() && !lastProvince().cities.isEmpty()) {
            ArrayList<AddressPicker.City> cities = lastProvince().cities;
            cities.get(cities.size() - 1).counties.add(name);
        }
    }

    private AddressPicker.Province lastProvince() {
        return provinces.get(provinces.size() - 1);
    }
}
