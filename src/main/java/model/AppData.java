package model;

import java.util.ArrayList;
import java.util.List;

/**
 * The app data served by the wallpaper server (appdata): promotions and ads switches, the
 * developer's apps, the update dialog settings and the ad unit ids. A new one is the empty app
 * data: everything off, no apps.
 */
public class AppData {

    private boolean status;
    private boolean adsstatus;
    private List<AdApp> data = new ArrayList<>();
    private String showdialog = "no";
    private String is_applink = "no";
    private String redirect_app_link = "";
    private String app_version = "0";
    private String banner_id = "";
    private String interstitial_id = "";
    private List<String> appopen_ids = new ArrayList<>();
    private List<String> fallback_ids = new ArrayList<>();

    public boolean getStatus() {
        return status;
    }

    public boolean getAdsstatus() {
        return adsstatus;
    }

    public List<AdApp> getData() {
        return data;
    }

    public String getShowdialog() {
        return showdialog;
    }

    public String getIs_applink() {
        return is_applink;
    }

    public String getRedirect_app_link() {
        return redirect_app_link;
    }

    public String getApp_version() {
        return app_version;
    }

    public String getBanner_id() {
        return banner_id;
    }

    public String getInterstitial_id() {
        return interstitial_id;
    }

    public List<String> getAppopen_ids() {
        return appopen_ids;
    }

    public List<String> getFallback_ids() {
        return fallback_ids;
    }
}
