/*
 * A named location with its own id and its parent's id in parendId.
 */
package com.kz.myt.zzzs.info;

public class LocationInfo {
    public String name;
    public String id;
    public String parendId;

}
