package model;

/**
 * One of the developer's apps in the app data: its name, icon URL and store link.
 */
public class AdApp {

    private String application_name;
    private String icon_link;
    private String application_link;

    public String getApplication_name() {
        return application_name;
    }

    public String getIcon_link() {
        return icon_link;
    }

    public String getApplication_link() {
        return application_link;
    }
}
