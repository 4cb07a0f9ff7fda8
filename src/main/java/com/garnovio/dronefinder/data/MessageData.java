/*
 * Mutable record of one message: sender and recipient device IDs, a search ID, subject, text, and
 * received and read dates. The fields are public and the getters and setters touch them without
 * checks, so both paths see the same state. MessageAdapter reads receivedAt, readAt, subject and
 * msgtext through the getters and supplies its own text when any of them is null.
 */
package com.garnovio.dronefinder.data;

import java.util.Date;

/**
 * Esta clase sirve para cargar los messages.
 */
public class MessageData {

    public String fromdevId;
    public String msgtext;
    public Date readAt;
    public Date receivedAt;
    public String searchId;
    public String subject;
    public String todevId;

    /**
     * Arguments follow the field order, with readAt before receivedAt; swapping those two would
     * show each date in the other's place in MessageAdapter. The Date references are stored as
     * passed, so later changes to those objects show through here.
     */
    public MessageData(String fromdevId, String msgtext, Date readAt, Date receivedAt, String searchId, String subject, String todevId) {
        this.fromdevId = fromdevId;
        this.msgtext = msgtext;
        this.readAt = readAt;
        this.receivedAt = receivedAt;
        this.searchId = searchId;
        this.subject = subject;
        this.todevId = todevId;
    }

    /**
     * Leaves every field null.
     */
    public MessageData() {
    }

    public String getFromdevId() {
        return fromdevId;
    }

    public void setFromdevId(String fromdevId) {
        this.fromdevId = fromdevId;
    }

    public String getMsgtext() {
        return msgtext;
    }

    public void setMsgtext(String msgtext) {
        this.msgtext = msgtext;
    }

    public Date getReadAt() {
        return readAt;
    }

    public void setReadAt(Date readAt) {
        this.readAt = readAt;
    }

    public Date getReceivedAt() {
        return receivedAt;
    }

    public void setReceivedAt(Date receivedAt) {
        this.receivedAt = receivedAt;
    }

    public String getSearchId() {
        return searchId;
    }

    public void setSearchId(String searchId) {
        this.searchId = searchId;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getTodevId() {
        return todevId;
    }

    public void setTodevId(String todevId) {
        this.todevId = todevId;
    }
}
