package in.evnedex.ecapkot.activity;

/**
 * One row of the end drawer's dine-in zone list: its icon, the zone name and the zone id.
 */
public class DrawerItem {

    public int icon;
    public String title;
    public String id;

    public DrawerItem(int icon, String title, String id) {
        this.icon = icon;
        this.title = title;
        this.id = id;
    }
}
