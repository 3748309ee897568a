/*
 * Pairs an office name with its id, both as strings.
 */
package com.kz.myt.zzzs.info;

public class OfficeInfo {
    public String name;
    public String id;
}
