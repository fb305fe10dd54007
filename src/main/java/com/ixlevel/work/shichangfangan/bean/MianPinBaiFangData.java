package com.ixlevel.work.shichangfangan.bean;

/**
 * The draft of one 免品 visit, as MianPinDataStore reads it back from JSON. No screen of this code
 * records a 免品 visit or reads a member of it, so it has none yet.
 */
public class MianPinBaiFangData {
}
