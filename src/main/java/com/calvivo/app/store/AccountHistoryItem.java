/*
 * Serializable record of a saved account; AppDatabase matches records by phone and reuses id when
 * updating.
 */
package com.calvivo.app.store;

import java.io.Serializable;

public class AccountHistoryItem implements Serializable {

    public int id;

    public String uid;
    public String phone;
    public String password;
    public String ext;
    public String head_pic;

}
