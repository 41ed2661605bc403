/*
 * A serializable model holding a single public key string.
 */
package com.bralerix.model.app;

import java.io.Serializable;

public class Item implements Serializable {
    public String key;

    public Item() {
    }
}
