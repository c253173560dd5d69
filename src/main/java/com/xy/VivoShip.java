/*
 * Gson fills msg and ret from a delivery response; success means ret equals "0".
 */
package com.xy;

import com.google.gson.annotations.SerializedName;

public class VivoShip {
    
    @SerializedName("msg")
    public String msg;
    @SerializedName("ret")
    public String ret;
    
    public boolean isSuccess()
    {
        return ret.equals("0");
    }
}
