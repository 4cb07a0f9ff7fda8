/*
 * Mutable holder for four strings (id, polygonType, polygonOther and polygonData), each with a
 * getter and setter that store and return the value as given, with no checks. No constructor is
 * declared, so every field stays null until its setter runs or same-package code assigns it.
 */
package com.garnovio.dronefinder.data;

/**
 * Clase para obtener la información de los Poly
 */
public class DrawsData {

    String id;
    String polygonType;
    String polygonOther;
    String polygonData;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPolygonType() {
        return polygonType;
    }

    public void setPolygonType(String polygonType) {
        this.polygonType = polygonType;
    }

    public String getPolygonOther() {
        return polygonOther;
    }

    public void setPolygonOther(String polygonOther) {
        this.polygonOther = polygonOther;
    }

    public String getPolygonData() {
        return polygonData;
    }

    public void setPolygonData(String polygonData) {
        this.polygonData = polygonData;
    }
}
