// Stand-in for Google Analytics' hit builders: each build() gives the hit's fields as a Map.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds each hit as a map keyed by plain names like hitType and category, where the real Google
 * Analytics builders use protocol keys such as &t and &ec.
 */
public class HitBuilders {

    protected static class HitBuilder<T extends HitBuilder<T>> {
        private final Map<String, String> mFields = new HashMap<String, String>();

        HitBuilder(String hitType) {
            mFields.put("hitType", hitType);
        }

        @SuppressWarnings("unchecked")
        protected T set(String name, String value) {
            mFields.put(name, value);
            return (T) this;
        }

        public T setCategory(String category) {
            return set("category", category);
        }

        public T setLabel(String label) {
            return set("label", label);
        }

        public Map<String, String> build() {
            return new HashMap<String, String>(mFields);
        }
    }

    public static class AppViewBuilder extends HitBuilder<AppViewBuilder> {
        public AppViewBuilder() {
            super("screenview");
        }
    }

    public static class EventBuilder extends HitBuilder<EventBuilder> {
        public EventBuilder() {
            super("event");
        }

        public EventBuilder setAction(String action) {
            return set("action", action);
        }
    }

    public static class TimingBuilder extends HitBuilder<TimingBuilder> {
        public TimingBuilder() {
            super("timing");
        }

        public TimingBuilder setValue(long value) {
            return set("value", String.valueOf(value));
        }

        public TimingBuilder setVariable(String variable) {
            return set("variable", variable);
        }
    }
}
