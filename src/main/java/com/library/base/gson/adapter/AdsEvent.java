/*
 * Serves both as the data class for one ad event and as the Gson TypeAdapter that reads and writes
 * it, so any instance can act as the adapter. The nested Data pairs a current event with a list of
 * cached events and delegates each event to AdsEvent.read and write. Data.write emits
 * "cachedEvents" before "event", but Data.read accepts the keys in any order. On reading, keys it
 * does not recognise are skipped.
 */
package com.library.base.gson.adapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AdsEvent extends TypeAdapter<AdsEvent> implements Serializable {

    public static class Data  extends TypeAdapter<Data> implements Serializable {
        private List<AdsEvent> cachedEvents;
        private AdsEvent event;

        public List<AdsEvent> getCachedEvents() {
            return cachedEvents;
        }

        public AdsEvent getEvent() {
            return event;
        }

        public void setCachedEvents(List<AdsEvent> cachedEvents) {
            this.cachedEvents = cachedEvents;
        }

        public void setEvent(AdsEvent event) {
            this.event = event;
        }

        @Override
        public Data read(JsonReader in) throws IOException {
            Data data = new Data();
            in.beginObject();
            // A single instance is reused for every nested event. AdsEvent.read builds a new
            // object on each call and keeps no state between calls.
            TypeAdapter<AdsEvent> adapter = new AdsEvent();
            while (in.hasNext()) {
                String name = in.nextName();
                switch (name){
                    case "event":
                        data.setEvent(adapter.read(in));
                        break;
                    case "cachedEvents":
                        // A new list is built each time this key appears, so if the key is
                        // repeated the last array wins.
                        List<AdsEvent> adsEventList = new ArrayList<>();
                        in.beginArray();
                        while (in.hasNext()) {
                            adsEventList.add(adapter.read(in));
                        }
                        data.setCachedEvents(adsEventList);
                        in.endArray();
                        break;
                    default:
                        // Skipping the whole value, whether object, array or scalar, keeps the
                        // reader aligned for the next name.
                        in.skipValue();
                }
            }
            in.endObject();
            return data;
        }

        @Override
        public void write(JsonWriter out, Data value) throws IOException {
            out.beginObject();
            out.name("cachedEvents");
            out.beginArray();
            // A null list is still written as an empty array, so a round trip turns null into an
            // empty list.
            if (value.getCachedEvents() != null) {
                for (AdsEvent item : value.getCachedEvents()) {
                    // The item is both the adapter and the value, since each AdsEvent is its own
                    // TypeAdapter.
                    item.write(out, item);
                }
            }
            out.endArray();

            out.name("event");
            value.getEvent().write(out, value.getEvent());

            out.endObject();
        }
    }

    private String adsId;
    private int adsType;
    private String eventId;
    private long eventTime;
    private int eventType;
    private String userId;

    public String getAdsId() {
        return adsId;
    }

    public int getAdsType() {
        return adsType;
    }

    public String getEventId() {
        return eventId;
    }

    public long getEventTime() {
        return eventTime;
    }

    public int getEventType() {
        return eventType;
    }

    public String getUserId() {
        return userId;
    }

    public void setAdsId(String adsId) {
        this.adsId = adsId;
    }

    public void setAdsType(int adsType) {
        this.adsType = adsType;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public void setEventTime(long eventTime) {
        this.eventTime = eventTime;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public AdsEvent read(JsonReader in) throws IOException {
        AdsEvent event = new AdsEvent();
        in.beginObject();
        while (in.hasNext()) {
            String name = in.nextName();
            // Fields absent from the input, or null, keep the Java defaults: null for strings, 0
            // for numbers.
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                continue;
            }
            // JsonReader.nextInt and nextLong also accept numeric strings. For example,
            // "eventType":"3" becomes 3. A non-integral number such as 3.5 throws
            // NumberFormatException.
            switch (name){
                case "adsId":
                    event.setAdsId(in.nextString());
                    break;
                case "eventId":
                    event.setEventId(in.nextString());
                    break;
                case "eventType":
                    event.setEventType(in.nextInt());
                    break;
                case "eventTime":
                    event.setEventTime(in.nextLong());
                    break;
                case "adsType":
                    event.setAdsType(in.nextInt());
                    break;
                case "userId":
                    event.setUserId(in.nextString());
                    break;
                default:
                    in.skipValue();
            }
        }
        in.endObject();
        return event;
    }

    @Override
    public void write(JsonWriter out, AdsEvent value) throws IOException {
        // A null event becomes a JSON null instead of an object.
        if (value == null){
            out.nullValue();
            return;
        }
        out.beginObject();

        // Null strings go through JsonWriter.value, which either writes null or drops the member,
        // depending on the writer's serializeNulls setting. read treats both cases as the default
        // null.
        out.name("adsId").value(value.getAdsId());
        // Numbers are always written, so a 0 read back cannot be told apart from an absent field.
        out.name("adsType").value(value.getAdsType());
        out.name("eventId").value(value.getEventId());
        out.name("eventTime").value(value.getEventTime());
        out.name("eventType").value(value.getEventType());
        out.name("userId").value(value.getUserId());

        out.endObject();
    }
}
