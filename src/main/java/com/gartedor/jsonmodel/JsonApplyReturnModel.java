/*
 * Pairs an integer status with a raw, untyped list whose elements callers must cast.
 */
package com.gartedor.jsonmodel;

import java.util.ArrayList;

public class JsonApplyReturnModel {
    public int Status;
    public ArrayList Data;
}
