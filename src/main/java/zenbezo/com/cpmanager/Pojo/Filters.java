package zenbezo.com.cpmanager.Pojo;

/**
 * One row of the asset filter list: the filter's key, its input type (TEXT, DATE_PICKER, a list),
 * the label and the current value shown under it.
 */
public class Filters {
    private String name;
    private String type;
    private String displayName;
    private String subTitle;

    public Filters(String name, String type, boolean selected, String displayName, String subTitle) {
        this.name = name;
        this.type = type;
        this.displayName = displayName;
        this.subTitle = subTitle;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getSubTitle() {
        return subTitle;
    }
}
