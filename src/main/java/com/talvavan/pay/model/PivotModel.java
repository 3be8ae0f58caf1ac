/*
 * A serializable type with no fields, so it carries no data of its own.
 */
package com.talvavan.pay.model;

import java.io.Serializable;

/**
 * The link data of a pay point (its "pivot" object).
 */
public class PivotModel implements Serializable {
    private static final long serialVersionUID = 1L;
}
