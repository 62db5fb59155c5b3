/*
 * Decodes the section-overview response, whose "data" object carries two arrays: the user's own
 * sections and all sections. Both end up in one Sections holder. On success or failure, parser
 * returns an object whose success flag mirrors the response, and it returns null only when parsing
 * throws. parserListSection handles a bare array in "data". ResetDataType retags elements after
 * Gson has built them.
 */
package com.bradevio.model;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bradevio.adapter.binder.DataType;

import java.util.List;

import org.json.JSONObject;

public class Sections extends BaseResource {

    private static final long serialVersionUID = 1L;

    public List<Section> my_sections;

    public List<Section> all_sections;

    public static Sections parser(String responseContent) {
        try {
            JSONObject msecJson = new JSONObject(responseContent);
            boolean success = msecJson.optBoolean("success");
            Sections ns;

            if (success) {
                String dataString = msecJson.optString("data");

                if (TextUtils.isEmpty(dataString))
                    return null;

                // Gson fills my_sections and all_sections from keys of the same names. A missing
                // key leaves its list null, which ResetDataType tolerates.
                ns = new Gson().fromJson(dataString, Sections.class);

                // Retagging is needed because every element comes out of Section's constructor
                // with the my-sections tag. Without it, entries in all_sections would keep
                // DT_LIST_MySections.
                ResetDataType(ns.my_sections, DataType.DT_LIST_MySections);
                ResetDataType(ns.all_sections, DataType.DT_LIST_AllSection);

            } else {
                // On failure only the server message is kept, and both lists stay null.
                ns = new Sections();
                ns.message = msecJson.optString("message");
            }

            ns.success = success;
            return ns;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static List<Section> parserListSection(String respContent) {
        String dataString = null;
        List<Section> list = null;
        try {
            JSONObject msecJson = new JSONObject(respContent);
            dataString = msecJson.optString("data");
            if (TextUtils.isEmpty(dataString))
                return null;
            if (!TextUtils.isEmpty(dataString)) {
                TypeToken<List<Section>> token = new TypeToken<List<Section>>() {
                };
                // No retagging follows, so these elements keep the DT_LIST_MySections tag set by
                // Section's constructor.
                list = new Gson().fromJson(dataString, token.getType());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Overwrites dataType in place on every element of the list. A null list is ignored.
     */
    public static void ResetDataType(List<Section> list, DataType dataType) {
        if (list != null) {
            for (Section section : list) {
                section.dataType = dataType;
            }
        }
    }

}
