/*
 * Holds a train id and appends it as the last path segment of the train-detail request URL; an
 * unset id appears as the text null.
 */
package org.telrinor.tfsl.android.data;

public class TrainDetailCommandParams
{
    private String trainId;

    public String getRequestURL()
    {
        return "http://trainfinder.example/api/train/v2/" + trainId;
    }

    public String getTrainId()
    {
        return trainId;
    }

    public void setTrainId(String trainId)
    {
        this.trainId = trainId;
    }
}
