/*
 * Base class giving models such as Live the isAdElement flag, false by default.
 */
package com.renretia.apps.footballplus.models;

public class BaseModel {
    public boolean isAdElement = false;
}
