/*
 * Item info with a title and three boolean flags. Equality and hashing use only itemId and title.
 */
package com.zenlanor.cma.clauncher;

public class TitledItemInfo extends ItemInfo {
    public CharSequence title;
    public boolean dirtyFlag;
    public boolean pendingFlag;
    public boolean pinnedFlag = false;

    @Override
    protected Object clone() {
        // Goes through the copy constructor, so only the base fields, rank, pinnedFlag and title
        // carry over; dirty, hidden and pending flags start false.
        return new TitledItemInfo(this);
    }

    public TitledItemInfo() {

    }

    /**
     * Used only by clone; copies the base item through the superclass copy constructor.
     */
    private TitledItemInfo(TitledItemInfo titledItemInfo) {
        super(titledItemInfo);
        this.rank = titledItemInfo.rank;
        this.pinnedFlag = titledItemInfo.pinnedFlag;
        this.title = titledItemInfo.title;
    }

    @Override
    public int hashCode() {
        int prime = 31;
        int result = 1;

        // The cast keeps the low 32 bits of itemId, so ids 1 and 4294967297 add the same term.
        result = prime * result + (int) this.itemId;
        result = prime * result + ((this.title == null) ? 0 : this.title.hashCode());

        return result;
    }

    @Override
    public boolean equals(Object obj) {

        if (this == obj) {
            return true;
        }

        if (obj == null) {
            return false;
        }

        // Exact class match means a subclass instance is never equal to a TitledItemInfo, even
        // with the same id and title.
        if (getClass() != obj.getClass()) {
            return false;
        }

        TitledItemInfo other = (TitledItemInfo) obj;

        if (this.itemId != other.itemId) {
            return false;
        }

        if (this.title == null) {
            if (other.title != null) {
                return false;
            }
        } else if (!this.title.equals(other.title)) {
            return false;
        }

        return true;
    }
}
