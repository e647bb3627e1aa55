/*
 * Converts between element text and a string map through java.util.Properties, so the Properties
 * text rules apply in both directions.
 */
package fenlatra.dto;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.xml.bind.annotation.adapters.XmlAdapter;

/**
 * Reads and writes a map as the text of one element, in java.util.Properties form: one
 * key=value pair a line.
 */
public class MapPropertiesAdapter extends XmlAdapter<String, Map<String, String>> {

    @Override
    public Map<String, String> unmarshal(String text) throws Exception {
        Properties properties = new Properties();
        // Properties.load skips lines that start with # or !, which drops the header lines that
        // marshal writes.
        properties.load(new StringReader(text));
        Map<String, String> map = new HashMap<>();
        // stringPropertyNames keeps only entries whose key and value are both Strings, and the
        // HashMap copy does not keep their order.
        properties.stringPropertyNames().forEach(name -> map.put(name, properties.getProperty(name)));
        return map;
    }

    @Override
    public String marshal(Map<String, String> map) throws Exception {
        Properties properties = new Properties();
        properties.putAll(map);
        StringWriter writer = new StringWriter();
        // A null comment still writes a timestamp line first, and keys and values are escaped the
        // way Properties stores them.
        properties.store(writer, null);
        return writer.toString();
    }
}
