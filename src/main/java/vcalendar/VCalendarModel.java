package vcalendar;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The parts of an iCalendar text: components (VCALENDAR, VEVENT, VALARM ...) holding properties
 * and child components, properties holding a value and parameters.
 */
public class VCalendarModel {
    /** One parameter of a property, as NAME=VALUE. */
    public static class VParameter {
        public String name;
        public String value;

        public VParameter(String name, String value) {
            this.name = name;
            this.value = value;
        }
    }

    /** One content line: NAME;PARAM=VALUE:value. */
    public static class VProperty {
        public String name;
        public String value;
        public Map<String, List<VParameter>> parameters = new LinkedHashMap<>();

        public VProperty(String name, String value) {
            this.name = name;
            this.value = value;
        }

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }

        public void addParameter(VParameter parameter) {
            parameters.computeIfAbsent(parameter.name, key -> new ArrayList<>()).add(parameter);
        }

        public List<VParameter> getParameters(String name) {
            return parameters.get(name);
        }

        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder(name);
            for (List<VParameter> list : parameters.values()) {
                for (VParameter parameter : list) {
                    builder.append(';').append(parameter.name).append('=').append(parameter.value);
                }
            }
            return builder.append(':').append(value).toString();
        }
    }

    /** A BEGIN:NAME ... END:NAME block. */
    public static class VComponent {
        public String name;
        public VComponent parent;
        public Map<String, List<VProperty>> properties = new LinkedHashMap<>();
        public List<VComponent> components = new ArrayList<>();

        public VComponent(String name, VComponent parent) {
            this.name = name;
            this.parent = parent;
        }

        public String getName() {
            return name;
        }

        public List<VComponent> getComponents() {
            return components;
        }

        public void addProperty(VProperty property) {
            properties.computeIfAbsent(property.name, key -> new ArrayList<>()).add(property);
        }

        public Set<String> getPropertyNames() {
            return properties.keySet();
        }

        public List<VProperty> getProperties(String name) {
            return properties.get(name);
        }

        public VProperty getFirstProperty(String name) {
            List<VProperty> list = properties.get(name);
            return list == null || list.isEmpty() ? null : list.get(0);
        }

        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder("BEGIN:").append(name).append("\r\n");
            for (List<VProperty> list : properties.values()) {
                for (VProperty property : list) {
                    builder.append(property).append("\r\n");
                }
            }
            for (VComponent child : components) {
                builder.append(child);
            }
            return builder.append("END:").append(name).append("\r\n").toString();
        }
    }
}
