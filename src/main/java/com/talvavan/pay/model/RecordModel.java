/*
 * A serializable type with no fields. It holds nothing of its own when it is sent.
 */
package com.talvavan.pay.model;

import java.io.Serializable;

/**
 * Attributes of the entity (user, contact, ...) an order belongs to; sent as entity_attributes.
 */
public class RecordModel implements Serializable {
    private static final long serialVersionUID = 1L;
}
