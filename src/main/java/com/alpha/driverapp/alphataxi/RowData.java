/*
 * Holds one percent label as a string, stored exactly as given, with a getter and a setter.
 */
package com.alpha.driverapp.alphataxi;

public class RowData
{
    private String percent;
    public RowData(String percent)
    {
        this.percent = percent;

    }

    public String getpercent()
    {
        return percent;

    }
    public void setPercent(String percent)

    {
        this.percent = percent;
    }
}
