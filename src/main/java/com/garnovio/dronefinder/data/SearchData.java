package com.garnovio.dronefinder.data;

import java.util.ArrayList;
import java.util.List;

/**
 * Clase para obtener la información de las búsquedas
 */
public class SearchData {

    /**
     * The person list starts empty and is never null. The draw list stays null until it is set.
     */
    String id;
    String externalId;
    String notes;
    List<PersonData> personDataList = new ArrayList<>();
    List<DrawsData> drawsDataList;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getExternalId() {
        return externalId;
    }

    public void setExternalId(String externalId) {
        this.externalId = externalId;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public List<PersonData> getPersonDataList() {
        return personDataList;
    }

    public void setPersonDataList(List<PersonData> personDataList) {
        this.personDataList = personDataList;
    }

    public List<DrawsData> getDrawsDataList() {
        return drawsDataList;
    }

    public void setDrawsDataList(List<DrawsData> drawsDataList) {
        this.drawsDataList = drawsDataList;
    }

    /**
     * The search list shows the notes.
     */
    @Override
    public String toString() {
        return notes;
    }
}
