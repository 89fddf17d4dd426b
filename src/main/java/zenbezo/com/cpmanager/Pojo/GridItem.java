/*
 * A mutable grid cell with no explicit constructor. Every field starts at its Java default (null
 * text, 0 numbers, false selection) and is filled only through the setters.
 */
package zenbezo.com.cpmanager.Pojo;

/**
 * One cell of a grid: an inspection group, an inspection status or a reading.
 */
public class GridItem {
    private String displayName;
    private String abbreviation;
    /**
     * Defaults to 0, so a cell whose value was never set reads the same as one set to 0.
     */
    private int value;
    private int inspectionStatusColorId;
    /**
     * Starts false. Nothing in this class clears other cells when one is selected; any
     * single-selection rule must be kept by the caller.
     */
    private boolean selected;

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getAbbreviation() {
        return abbreviation;
    }

    public void setAbbreviation(String abbreviation) {
        this.abbreviation = abbreviation;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public int getInspectionStatusColorId() {
        return inspectionStatusColorId;
    }

    public void setInspectionStatusColorId(int inspectionStatusColorId) {
        this.inspectionStatusColorId = inspectionStatusColorId;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
