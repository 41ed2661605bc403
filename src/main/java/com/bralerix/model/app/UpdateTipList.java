/*
 * Holds the updateList array. The parser always sets a list, which is empty when the response has
 * none.
 */
package com.bralerix.model.app;

import java.util.List;

public class UpdateTipList {
    public List<UpdateTip> updateList;
}
