package org.telrinor.tfsl.android.data;

import java.util.Calendar;

import org.telrinor.tfsl.android.util.AppUtils;

/**
 * Field names are written into the saved history by Gson, so renaming them stops older history
 * entries from loading.
 */
public class FindCommandParams
{
    private String sourceStationCode, destStationCode;
    private Calendar from, to;

    public String getDestStationCode()
    {
        return destStationCode;
    }

    public Calendar getFrom()
    {
        return from;
    }

    /**
     * from must be set or this throws. Date comes from from only. timeTo is added only when to was
     * set explicitly; the getTo fallback is never sent. From 14:05 with no to gives
     * "?timeFrom=14:05:00&date=...".
     */
    public String getRequestURL()
    {
        StringBuilder url = new StringBuilder();
        url.append("http://trainfinder.example/api/find/v2/")
                .append(sourceStationCode).append("/").append(destStationCode)
                .append("?timeFrom=").append(AppUtils.formatTime(from));
        if(to != null)
        {
            url.append("&timeTo=").append(AppUtils.formatTime(to));
        }
        url.append("&date=").append(AppUtils.formatDate(from));

        return url.toString();
    }

    public String getSourceStationCode()
    {
        return sourceStationCode;
    }

    /**
     * Returns a new Calendar on each call, so from is never modified. From 08:00 gives 07:59 the next day.
     * Throws if from is unset.
     */
    public Calendar getTo()
    {
        //if set use the value set, if not set 1 minute before the from time on the next day
        if(to == null)
        {
            Calendar x = Calendar.getInstance();
            x.setTime(from.getTime());
            x.add(Calendar.DAY_OF_MONTH, 1);
            x.add(Calendar.MINUTE, -1);
            return x;
        }
        else
        {
            return to;
        }
    }

    public boolean isToTimeSet()
    {
        return to != null;
    }

    public void setDestStationCode(String destStationCode)
    {
        this.destStationCode = destStationCode;
    }

    public void setFrom(Calendar from)
    {
        this.from = from;
    }

    public void setSourceStationCode(String sourceStationCode)
    {
        this.sourceStationCode = sourceStationCode;
    }

    public void setTo(Calendar to)
    {
        this.to = to;
    }
}
