/*
 * Pairs the parameters of one train search with the raw JSON response it returned; the history
 * store keeps and serializes these with Gson.
 */
package org.telrinor.tfsl.android.data;

public class SearchHistoryItem
{
    private FindCommandParams params;
    private String responseJson;

    public SearchHistoryItem( FindCommandParams params, String responseJson )
    {
        this.params = params;
        this.responseJson = responseJson;
    }

    public FindCommandParams getParams()
    {
        return params;
    }

    public String getResponseJson()
    {
        return responseJson;
    }
}
