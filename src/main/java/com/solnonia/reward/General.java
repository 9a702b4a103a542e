/*
 * A list entry panel carrying one general's hire, price and rank data plus its stats. It orders by
 * rank alone, ascending, so sorting puts lower ranks first and equal ranks compare as ties.
 */
package com.solnonia.reward;

import com.solnonia.ui.TextFormatter;
import com.solnonia.ui.TextPanel;

class General extends TextPanel implements Comparable {
    int index;
    long exp;
    int price;
    byte rank;
    byte count;
    boolean hired;
    int position;
    GeneralStats stats;
    String title;

    public General() {
        title = "";
    }

    @Override
    public int compareTo(final Object other) {
        final General general = (General) other;
        return (this.rank < general.rank) ? -1 : ((this.rank > general.rank) ? 1 : 0);
    }

    @Override
    public String toString() {
        return TextFormatter.dumpFields(this, false);
    }
}
