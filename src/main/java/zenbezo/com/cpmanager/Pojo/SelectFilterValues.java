package zenbezo.com.cpmanager.Pojo;

/**
 * One choice of a selectable list (filters, towns, frequencies, notification rules). Lists of it
 * are stored in prefs as Gson JSON, so the field names are the stored keys.
 */
public class SelectFilterValues {
    private String name;
    private String value;
    private String sortOrder;
    private String displayName;
    private boolean selected;
    private boolean deselectAll;

    public SelectFilterValues(String name, String value, boolean selected) {
        this.name = name;
        this.value = value;
        this.selected = selected;
    }

    /**
     * Towns: name is the municipality and value the town code.
     */
    public SelectFilterValues(String name, String value, boolean selected, String displayName) {
        this(name, value, selected);
        this.displayName = displayName;
    }

    public SelectFilterValues(String name, String value, String sortOrder, boolean selected) {
        this(name, value, selected);
        this.sortOrder = sortOrder;
    }

    public SelectFilterValues(String name, String value, String sortOrder, boolean selected, boolean deselectAll) {
        this(name, value, sortOrder, selected);
        this.deselectAll = deselectAll;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public String getSortOrder() {
        return sortOrder;
    }

    public String getDisplayName() {
        return displayName;
    }

    public boolean getSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setDeselectAll(boolean deselectAll) {
        this.deselectAll = deselectAll;
    }

    @Override
    public String toString() {
        return name;
    }
}
