/*
 * Models a reply whose payload is a list of strings, with no parse override.
 */
package com.calvivo.bean;

import android.annotation.SuppressLint;

import java.util.List;

/**
 * 大学城 供求
 */

@SuppressLint("SimpleDateFormat")
public class SharePhoneListResult extends Result {
    public List<String> data;

}
