/*
 * Holds four public static int arrays of fixed values, named for shadow, indicator, pull-refresh
 * and theme attribute groups; nothing here computes or changes them.
 */
package com.gardavik.livevideo;

public final class StyleableIds {

    public static final int[] shadowAttrs = {
    	2130771984, 2130771985, 2130771986, 2130771987};
    public static final int[] indicatorAttrs = {
    	2130771988, 2130771989, 2130771990, 2130771991, 2130771992};
    public static final int[] pullRefreshAttrs = {
    	2130771970, 2130771971, 2130771972, 2130771973, 2130771974, 2130771975, 2130771976, 2130771977, 
    	2130771978, 2130771979, 2130771980, 2130771981, 2130771982, 2130771983};
    /**
     * Entries in each array, this one included, are listed in ascending numeric order.
     */
    public static final int[] themeAttrs = {
    	16842879, 16842965, 16842966, 16842967, 16842968, 16842969, 16842976, 16842987, 
    	16843003, 16843004, 16843006, 16843009, 16843049, 16843050, 16843051, 16843302, 
    	16843685, 2130771968, 2130771969};
}
