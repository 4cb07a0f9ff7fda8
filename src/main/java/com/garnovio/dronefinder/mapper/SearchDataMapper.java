/*
 * Turns the server's search JSON into SearchData objects, each carrying the person and drawn-area
 * lists built by the two helper loaders. loadSearchData walks the outer array and hands the nested
 * arrays to loadPersonData and loadDrawsData. Fields that are absent leave the target object's
 * defaults in place. Parse errors at the outer level surface as JSONException, while errors inside
 * the helpers are wrapped in RuntimeException, so either way one bad entry aborts the whole
 * mapping.
 */
package com.garnovio.dronefinder.mapper;

import com.garnovio.dronefinder.data.DrawsData;
import com.garnovio.dronefinder.data.PersonData;
import com.garnovio.dronefinder.data.SearchData;
import com.garnovio.dronefinder.lib.Funciones;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchDataMapper {

    public List<SearchData> loadSearchData(JSONArray searchDataJson) throws JSONException {
        List<SearchData> searchDataList = new ArrayList<>();
        for (int i = 0; i < searchDataJson.length(); i++) {
            // Every element must be an object; anything else throws JSONException and no list is
            // returned.
            JSONObject data = searchDataJson.getJSONObject(i);
            SearchData searchData = new SearchData();

            // id, externalId, notes and the person set sit inside the nested searchId object,
            // while drawsSet sits beside it at the top level of each element.
            if (Funciones.hasFieldName(data, "searchId")) {
                JSONObject searchIdJson = data.getJSONObject("searchId");
                if (Funciones.hasFieldName(searchIdJson, "id")) {
                    searchData.setId(searchIdJson.getString("id"));
                }
                if (Funciones.hasFieldName(searchIdJson, "externalId")) {
                    searchData.setExternalId(searchIdJson.getString("externalId"));
                }
                if (Funciones.hasFieldName(searchIdJson, "notes")) {
                    searchData.setNotes(searchIdJson.getString("notes"));
                }
                if (Funciones.hasFieldName(searchIdJson, "personSet")) {
                    searchData.setPersonDataList(loadPersonData(searchIdJson.getJSONArray("personSet")));
                }
            }

            if (Funciones.hasFieldName(data, "drawsSet")) {
                searchData.setDrawsDataList(loadDrawsData(data.getJSONArray("drawsSet")));
            }
            searchDataList.add(searchData);
        }
        return searchDataList;
    }

    public List<PersonData> loadPersonData(JSONArray personDataJson) {
        List<PersonData> personDataList = new ArrayList<>();
        for (int i = 0; i < personDataJson.length(); i++) {
            try {
                JSONObject data = personDataJson.getJSONObject(i);
                // Each entry is a link row: its own id goes to setId, and the person fields come
                // from the nested personId object. The entry id, personId, the person's id and
                // _instanceName are required, and a missing one ends the loop through the
                // RuntimeException below.
                JSONObject personJson = data.getJSONObject("personId");
                PersonData personData = new PersonData();
                personData.setId(data.getString("id"));
                personData.setPersonId(personJson.getString("id"));
                personData.setName(personJson.getString("_instanceName"));
                // The remaining person fields are optional and checked with has(), so a person
                // without them keeps the PersonData defaults.
                if (personJson.has("bandId")) {
                    personData.setBandId(personJson.getJSONObject("bandId").getString("id"));
                }
                if (personJson.has("photo")) {
                    // The photo is stored as the bytes of the string as received, in the platform
                    // default charset; no decoding happens here.
                    personData.setPhoto(personJson.getString("photo").getBytes());
                }
                if (personJson.has("notes")) {
                    personData.setComents(personJson.getString("notes"));
                }
                if (personJson.has("clothing")) {
                    personData.setClothing(personJson.getString("clothing"));
                }
                if (personJson.has("complexion")) {
                    personData.setComplexion(personJson.getString("complexion"));
                }
                if (personJson.has("characteristics")) {
                    personData.setCharacteristics(personJson.getString("characteristics"));
                }
                if (personJson.has("height")) {
                    // getInt also accepts a numeric string, so "170" and 170 both give 170; other
                    // text throws and aborts the list.
                    personData.setHeight(personJson.getInt("height"));
                }
                if (personJson.has("features")) {
                    personData.setFeatures(personJson.getString("features"));
                }
                personDataList.add(personData);
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
        }
        return personDataList;
    }

    public List<DrawsData> loadDrawsData(JSONArray drawsDataJson) {
        List<DrawsData> drawsDataList = new ArrayList<>();
        for (int i = 0; i < drawsDataJson.length(); i++) {
            try {
                JSONObject drawData = drawsDataJson.getJSONObject(i);
                DrawsData drawsData = new DrawsData();
                // Every draw field is optional, so an entry with none of them still adds an empty
                // DrawsData and the output list keeps the input length.
                if (Funciones.hasFieldName(drawData, "id")) {
                    drawsData.setId(drawData.getString("id"));
                }
                if (Funciones.hasFieldName(drawData, "polygonType")) {
                    drawsData.setPolygonType(drawData.getString("polygonType"));
                }
                if (Funciones.hasFieldName(drawData, "polygonOther")) {
                    drawsData.setPolygonOther(drawData.getString("polygonOther"));
                }
                if (Funciones.hasFieldName(drawData, "polygonData")) {
                    drawsData.setPolygonData(drawData.getString("polygonData"));
                }
                drawsDataList.add(drawsData);
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
        }
        return drawsDataList;
    }
}
