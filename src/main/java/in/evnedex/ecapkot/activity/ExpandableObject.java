package in.evnedex.ecapkot.activity;

/**
 * One child row of the navigation menu: its position in its group, the id that picks its action,
 * and the text shown.
 */
public class ExpandableObject {

    public String position;
    public String id;
    public String name;

    public ExpandableObject(String position, String id, String name) {
        this.position = position;
        this.id = id;
        this.name = name;
    }
}
