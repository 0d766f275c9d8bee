/*
 * Stand-in for the EVA framework's com.eva.framework.dto (outside code that no registry serves):
 * a request to the IM HTTP service. processorId, jobDispatchId and actionId together name the
 * server action; newData carries its arguments (JSON text). Only the members the app calls.
 */
package com.eva.framework.dto;

import java.io.Serializable;

public class DataFromClient implements Serializable {
    private int processorId;
    private int jobDispatchId;
    private int actionId;
    private Object newData;

    public static DataFromClient n() {
        return new DataFromClient();
    }

    public DataFromClient setProcessorId(int processorId) {
        this.processorId = processorId;
        return this;
    }

    public DataFromClient setJobDispatchId(int jobDispatchId) {
        this.jobDispatchId = jobDispatchId;
        return this;
    }

    public DataFromClient setActionId(int actionId) {
        this.actionId = actionId;
        return this;
    }

    public DataFromClient setNewData(Object newData) {
        this.newData = newData;
        return this;
    }

    public int getProcessorId() {
        return processorId;
    }

    public int getJobDispatchId() {
        return jobDispatchId;
    }

    public int getActionId() {
        return actionId;
    }

    public Object getNewData() {
        return newData;
    }
}
