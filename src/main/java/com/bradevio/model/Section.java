/*
 * Maps the server's section JSON onto Section objects, with Gson filling each public field from
 * the JSON key of the same name. The static parser reads a response whose "data" member holds an
 * array and returns one Section per element, each tagged with the caller's DataType.
 */
package com.bradevio.model;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.bradevio.adapter.binder.DataType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Section extends BaseResource {

    private static final long serialVersionUID = 1L;
    public int article_num;
    public int category;
    public int coins;
    public String competition_addr;
    public String competition_brief;
    public String competition_details;
    public String competition_endtime;
    public String competition_name;
    public String competition_starttime;
    public String competition_url;
    public int game_id;
    public String game_name;
    public int game_type;
    public int gift_num;
    public String image_url;
    public String logo;
    public String note;
    public int section_id;
    public String section_name;
    public int status;
    public String status_text;
    public int user_num;
    public int new_art_num;

    public Section() {
        super();
        // This is the default tag. Gson builds instances through this no-arg constructor, so every
        // parsed Section starts with DT_LIST_MySections until a caller overwrites it.
        dataType = DataType.DT_LIST_MySections;
    }

    public static List<Section> parser(String responseContent, DataType dataType) {
        if (TextUtils.isEmpty(responseContent))
            return null;
        try {
            JSONObject msecJson = new JSONObject(responseContent);
            // optString returns an empty string when "data" is absent. That case skips the block
            // below and returns null rather than an empty list.
            String dataString = msecJson.optString("data");

            if (!TextUtils.isEmpty(dataString)) {
                List<Section> list = new ArrayList<Section>();
                JSONArray jsonArray = new JSONArray(dataString);
                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Each array entry is turned back into a string and decoded on its own by
                        // a fresh Gson instance.
                        Section section = new Gson().fromJson(jsonArray.getString(i), Section.class);
                        // This replaces the constructor's default tag with the one the caller
                        // asked for.
                        section.dataType = dataType;
                        list.add(section);
                    }
                }
                return list;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
