/*
 * Integer ids for the data binding variables _all, profile, view and vm.
 */
package com.symetro.xcomm;

@SuppressWarnings("unused")
public class BR {
    public static final int _all = 0;

    public static final int profile = 1;

    public static final int view = 2;

    public static final int vm = 3;
}
