package com.calvivo.bean;

import java.io.Serializable;

/**
 * The user's selected class; AppGlobal.getSelectClass has none to return yet.
 */
public class UserClass implements Serializable {
}
