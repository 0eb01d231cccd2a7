/*
 * Loads the province and city tree for a two-level picker. getRegions parses the raw region file
 * into Regions, each of which holds its Cities. Both levels show their name as the picker text.
 */
package com.soltelor.bean;

import android.content.Context;

import com.soltelor.R;
import com.contrarywind.interfaces.IPickerViewData;
import com.google.gson.reflect.TypeToken;
import com.library.base.ApiClient;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.List;

/** A province with its cities, read from res/raw/region.json. */
public class Region implements IPickerViewData {
    private String name;
    private List<City> city;

    /**
     * Reads and parses the whole file on every call, decoding it as UTF-8 with the app's shared
     * Gson. Try-with-resources closes the reader, and a read failure is rethrown as an
     * IllegalStateException.
     */
    public static List<Region> getRegions(Context context) {
        try (Reader reader = new InputStreamReader(context.getResources().openRawResource(R.raw.region), StandardCharsets.UTF_8)) {
            return ApiClient.getGson().fromJson(reader, new TypeToken<List<Region>>() {}.getType());
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public String getName() {
        return name;
    }

    public List<City> getCity() {
        return city;
    }

    @Override
    public String getPickerViewText() {
        return name;
    }

    public static class City implements IPickerViewData {
        private String name;

        public String getName() {
            return name;
        }

        @Override
        public String getPickerViewText() {
            return name;
        }
    }
}
