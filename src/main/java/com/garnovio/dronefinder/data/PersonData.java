package com.garnovio.dronefinder.data;

/**
 * Clase para obtener la información de las personas de una búsqueda
 */
public class PersonData {

    /**
     * id is the DAS_PERSON_SET record; personId and bandId are the person and the band it refers
     * to. Every field starts as null.
     */
    String id;
    String personId;
    String name;
    String bandId;
    byte[] photo;
    String coments;
    String clothing;
    String complexion;
    String characteristics;
    Integer height;
    String features;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPersonId() {
        return personId;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBandId() {
        return bandId;
    }

    public void setBandId(String bandId) {
        this.bandId = bandId;
    }

    /**
     * The Base64 text of the photo as bytes, not the decoded image.
     */
    public byte[] getPhoto() {
        return photo;
    }

    public void setPhoto(byte[] photo) {
        this.photo = photo;
    }

    public String getComents() {
        return coments;
    }

    public void setComents(String coments) {
        this.coments = coments;
    }

    public String getClothing() {
        return clothing;
    }

    public void setClothing(String clothing) {
        this.clothing = clothing;
    }

    public String getComplexion() {
        return complexion;
    }

    public void setComplexion(String complexion) {
        this.complexion = complexion;
    }

    public String getCharacteristics() {
        return characteristics;
    }

    public void setCharacteristics(String characteristics) {
        this.characteristics = characteristics;
    }

    public Integer getHeight() {
        return height;
    }

    public void setHeight(Integer height) {
        this.height = height;
    }

    public String getFeatures() {
        return features;
    }

    public void setFeatures(String features) {
        this.features = features;
    }

    /**
     * The person list shows the name.
     */
    @Override
    public String toString() {
        return name;
    }
}
