/*
 * Wraps one Qupu so it can join a letter-grouped list; the tag comes from BaseItem and the score
 * reference is fixed at construction.
 */
package com.evrorix.taodi.Activity.ui.qupu.item;

import com.evrorix.taodi.lib.groupindex.item.BaseItem;
import com.evrorix.taodi.model.Qupu;

public class QupuItem extends BaseItem {
    private final Qupu qupu;

    public QupuItem(Qupu qupu) {
        this.qupu = qupu;
    }

    public Qupu getQupu() {
        return qupu;
    }
}
